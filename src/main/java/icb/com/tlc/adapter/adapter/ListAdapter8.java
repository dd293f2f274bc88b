/*
 * Binds a list of Circular entries to list rows. Each row shows the entry's name and an image that
 * Picasso fetches and sets as the image view's background. The adapter displays and filters a list
 * it shares with its caller, and keeps a copy made at construction that filter rebuilds from.
 * getView reuses rows through a ViewHolder stored in the row's tag, and it cancels a row's
 * previous image load before starting the next one. It also walks the RootObject tree from session
 * 0 through the student, module and item indexes given at construction, and
 * UserSessionManager.singleList picks the path.
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import icb.com.tlc.R;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapter8 extends BaseAdapter {

    private ListView listView;
    Context mContext;
    LayoutInflater inflater;
    /**
     * The list shown and counted by the adapter. It is the caller's own list, so filter clears and
     * refills it in place.
     */
    private List<Circular> Circularlist = null;
    /**
     * Copy of every entry taken in the constructor and not changed afterwards. filter draws all
     * matches from it, so entries added to the shared list after construction drop out on the next
     * filter call.
     */
    private ArrayList<Circular> arraylist = new ArrayList<Circular>();
    RootObject objICampusBuddy;
    /**
     * sPos, mPos and iPos index the student, the module and, when singleList is false, the parent
     * item inside objICampusBuddy for getView's lookups.
     */
    int sPos;
    int mPos;
    int iPos;
    /**
     * Public so that code outside the adapter can set it. getView resets it to empty when it finds
     * it set while offline.
     */
    public String isFilter="";
    public ListAdapter8(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int sPos, int mPos,int iPos) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy = objICampusBuddy;
        this.sPos = sPos;
        this.mPos = mPos;
        this.iPos = iPos;

    }

    /**
     * Row views are looked up once at inflation and kept in the row's tag, so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        public TextView txtgTitle;
        public ImageView imgICon;
        public Target target; // Picasso holds a target only weakly: the row keeps it until it loads
    }

    @Override
    public int getCount() {
        return Circularlist.size();
    }

    @Override
    public Object getItem(int position) {
        return Circularlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int i2Pos;

    /**
     * Reuses the holder when a row is recycled, sets the name, starts the image load, then walks
     * the RootObject tree for the same position. Exceptions from the text and image steps are
     * caught and printed, so the row is still returned, just without its image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();


            convertView = inflater.inflate(R.layout.activity_curriculum_listitems, listView, true);

            view.txtgTitle = (TextView) convertView.findViewById(R.id.txtGTitle);
            view.imgICon = (ImageView) convertView.findViewById(R.id.imgGICon);
            convertView.setTag(view);
        } else {

            view = (ViewHolder) convertView.getTag();
        }
        try {

            view.txtgTitle.setText(Circularlist.get(position).getitemName());


            String url = Circularlist.get(position).getitemImg();

            // isFilter is compared with != on String, which compares references, not contents.
            // Otherwise the cached copy of url is dropped so the load below fetches it again.
            if (!isNetworkAvailable() && isFilter != "") {
                isFilter = "";
            } else {
                Picasso.with(mContext).invalidate(url);
            }

            // Only spaces are encoded: "week 1.png" becomes "week%201.png", and every other
            // character passes through unchanged.
            final String temp = url.replaceAll(" ", "%20");
            Log.d("spaceUrl", temp);


            final ViewHolder holder = view;
            // A recycled row's earlier load is cancelled, so it can't land on the new row.
            Picasso.with(mContext).cancelRequest(holder.target);
            Picasso.with(mContext).load(temp).into(holder.target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    holder.imgICon.setBackground(new BitmapDrawable(mContext.getResources(),bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                // Until the row's image arrives, no image shows: not the one the row showed before.
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    holder.imgICon.setBackground(placeHolderDrawable);
                }
            });


        } catch (Exception ex) {
            System.out.println("Image Exception : " + ex);
        }
        // These lookups sit outside the try. If the tree has no entry at sPos, mPos, iPos or
        // position, the index error propagates out of getView.
        ArrayList<icb.com.tlc.adapter.model.Module> moduleArray = new ArrayList<>();
        ArrayList<Item> ItemArray = new ArrayList<>();
        // With singleList, the rows are the module's own items, so position indexes them directly;
        // otherwise they are the children of item iPos. For sPos 1, mPos 2, iPos 0 and position 3,
        // the path is session 0, student 1, module 2, item 0, child 3.
        if (UserSessionManager.singleList) {
            moduleArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray;
            ItemArray = moduleArray.get(mPos).ItemArray;
            ArrayList<Detail> DetailArray = ItemArray.get(position).DetailArray;
        } else {
            moduleArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray;
            ItemArray = moduleArray.get(mPos).ItemArray;
            ItemArray = ItemArray.get(iPos).ItemArray;
            ArrayList<Detail> DetailArray = ItemArray.get(position).DetailArray;

        }

        // The same two paths are walked again from the root, first to the entry's DetailArray and
        // then to its child ItemArray.
        if (UserSessionManager.singleList)
        {
           ArrayList<Detail>  DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).DetailArray;


        }
        else
        {
           ArrayList<Detail>  DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).DetailArray;
        }
        if (UserSessionManager.singleList)
        {
            ItemArray =objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).ItemArray;


        }
        else
        {
           ItemArray =objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).ItemArray;
        }

        return convertView;
    }

    /**
     * Lowercases the text in the default locale and keeps each entry whose name or date contains
     * it. With "mar", an entry named "Maths" fails, but one dated "12 Mar" matches. An empty
     * string restores every entry, and a null text, name or date throws.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        Circularlist.clear();
        if (charText.length() == 0) {
            Circularlist.addAll(arraylist);
        } else {
            for (Circular wp : arraylist) {
                if (wp.getitemName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getdate().toLowerCase(Locale.getDefault()).contains(charText)) {
                    Circularlist.add(wp);

                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
