/*
 * Binds a list of Circular entries to list rows, each showing the entry's name and an icon loaded
 * with Picasso, and narrows the shown rows by a search text. The constructor keeps the caller's
 * list as the live row source and a private copy as the full set. filter rewrites the live list
 * from that copy and triggers a redraw, after which getView binds the new rows. getView also walks
 * the RootObject model from session 0 through student sPos and module mPos to the row's item, so
 * those indexes must fit the model passed in.
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import icb.com.tlc.R;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapter12 extends BaseAdapter {


    Context mContext;
    LayoutInflater inflater;
    private List<Circular> Circularlist = null;
    private ArrayList<Circular> arraylist;
    /**
     * Never assigned in this class, so it stays null; inflate then has no parent, returns the
     * inflated row itself and ignores attachToRoot.
     */
    private ListView listView;
    /**
     * Public flag set by callers. getView resets it to "" at the first offline bind where it holds
     * another value, so it spares the cached icon for that one bind only.
     */
    public String isFilter="";
    /**
     * Model tree read by getView; only its SessionArray entry 0 is used.
     */
    RootObject objICampusBuddy;
    int i2Pos;
    int sPos,mPos,iPos;
    /**
     * Circularlist is the list shown and is changed in place by filter. arraylist is a separate
     * ArrayList filled here, so filter always rebuilds from the items present at construction.
     * studentPos, modulePos and itemPos become sPos, mPos and iPos.
     */
    public ListAdapter12(Context context, List<Circular> Circularlist,RootObject objnewICampusBuddy,int studentPos,int modulePos,int itemPos) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Circular>();
        // Copy taken once: entries added to the caller's list later are not in it, and filter's
        // clear of Circularlist leaves it intact.
        this.arraylist.addAll(Circularlist);
        objICampusBuddy=objnewICampusBuddy;
        sPos=studentPos;
        mPos=modulePos;
        iPos=itemPos;
    }

    public class ViewHolder {
        public TextView txtgTitle; // Text View to show Title of Common List
        public ImageView imgICon; // Item icon
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so it drops after filter and is 0 when nothing matches.
        return Circularlist.size();
    }

    @Override
    public Object getItem(int position) {
        return Circularlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row position, so an entry's ID changes when filter removes rows above it.
        return position;
    }

    // Will Display Each Item Into List View
    @Override
    public View getView(final int position, View view, ViewGroup parent) {


        final ViewHolder holder;
        // Only a fresh row pays for inflation and findViewById; a recycled row brings its
        // ViewHolder in its tag.
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.circularlistview, listView, true);

            holder.txtgTitle = (TextView) view.findViewById(R.id.txtTitle);
            holder.imgICon=(ImageView) view.findViewById(R.id.imgICon);


            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }
        // An exception while binding the name or icon is printed, and the row is still returned.
        try{
            holder.txtgTitle.setText(Circularlist.get(position).getitemName()); // Will Display Item Name in List Item
            String strURl=Circularlist.get(position).getitemImg();  // Icon image bound with Picasso


            // When offline and isFilter differs from "", isFilter is reset and the cached image is
            // kept. In every other case the URL's cache entry is dropped before the load below.
            if(!isNetworkAvailable() && isFilter!="")
            {
                isFilter="";
            }
            else {
                Picasso.with(mContext).invalidate(strURl);    //Invalidate the cache
            }
            // NO_CACHE makes Picasso skip its disk cache and go to the network; whether the memory
            // cache can answer depends on the invalidate above.
            Picasso.with(mContext).load(strURl).networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(holder.imgICon);
        }catch(Exception e){
            System.out.println("Image Exception : " + e);
        }

        // Assign Array According to Single List and Student Wise
        ArrayList<Detail> arrDetail=new ArrayList<>();
        ArrayList<Item> arrItems=new ArrayList<>();
        // With singleList the row position indexes the module's ItemArray directly; otherwise it
        // indexes the nested ItemArray of item iPos. These lookups sit outside the try, so the
        // model needs at least as many items as there are rows.
        if(UserSessionManager.singleList)
        {
            arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).DetailArray;

        }
        else
        {
            arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).DetailArray;
        }

        if(UserSessionManager.singleList)
        {
            arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).DetailArray;

        }
        else{

            arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).DetailArray;

        }
        // Follows the same path but takes the item's own ItemArray instead of its DetailArray.
        if(UserSessionManager.singleList)
        {
            arrItems=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).ItemArray;
        }else{

            arrItems=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).ItemArray;
        }

        return view;
    }

    public void filter(String charText) {
        // The query and both fields are lower-cased with the device locale, so matching ignores
        // case: "ma" keeps an entry named "Maths" and one dated "12 Mar".
        charText = charText.toLowerCase(Locale.getDefault());
        Circularlist.clear();
        // An empty query restores every entry in its original order.
        if (charText.length() == 0) {
            Circularlist.addAll(arraylist);
        } else {
            for (Circular wp : arraylist) {
                if (wp.getitemName().toLowerCase(Locale.getDefault())
                        .contains(charText) || wp.getdate().toLowerCase(Locale.getDefault()).contains(charText)) {
                    Circularlist.add(wp);
                }
            }
        }
        // Makes the attached list view ask getCount and getView again for the new contents.
        notifyDataSetChanged();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
