/*
 * Fills list rows from Circular entries, each with a title, message, icon and a watermark shown
 * only for entries with a message status, and filters the rows by a search text. A non-blank
 * status swaps in status images built from session 0's host and icon path and allows the entry's
 * colour as row background. The background is decided in three passes: alternating tint, custom
 * colour, then an offline highlight based on the row's item in the RootObject model. The caller's
 * list is the live row source; the constructor copies it, and filter refills the live list from
 * the copy before asking for a redraw.
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class ListAdapter2_Activity_MileStones extends BaseAdapter {


    Context mContext;
    LayoutInflater inflater;
    private List<Circular> Circularlist = null;
    private ArrayList<Circular> arraylist;
    /**
     * Never assigned here, so it is null; inflate then returns the new row unattached and
     * attachToRoot is ignored.
     */
    private ListView listView;
    /**
     * Public flag set by callers that only affects watermark loading; getView clears it at the
     * first offline watermark bind where it holds another value.
     */
    public String isFilter="";
    /**
     * Model tree read by getView; every lookup starts at SessionArray entry 0.
     */
    RootObject objICampusBuddy;
    int i2Pos;
    int sPos,mPos,iPos;
    String[] colorcodes;
    /**
     * Circularlist is the displayed list that filter rewrites. arraylist is a copy taken here and
     * is the source filter rebuilds from. studentPos, modulePos and itemPos index student, module
     * and item in the model. colorcode is only logged.
     */
    public ListAdapter2_Activity_MileStones(Context context, List<Circular> Circularlist,RootObject objNewICampusBuddy,int studentPos,int modulePos,int itemPos, String[] colorcode) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Circular>();
        // This copy is what filter rebuilds from, so clearing Circularlist never loses entries.
        this.arraylist.addAll(Circularlist);

        objICampusBuddy=objNewICampusBuddy;
        sPos=studentPos;
        mPos=modulePos;
        iPos=itemPos;
        colorcodes=colorcode;

    }

    public class ViewHolder {
        public ImageView imgICon,watermark; // Item icon and watermark image
        public RelativeLayout colorRelative;
        public TextView txtTitle,txtDescription;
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
        // The ID is the row position, so an entry's ID changes once filter removes rows above it.
        return position;
    }

    // Will Display Each Item Into List View
    @Override
    public View getView(final int position, View view, ViewGroup parent) {


        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so inflation and findViewById
        // happen only for new rows.
        if (view == null) {
            holder = new ViewHolder();

            // findViewById gives null for an id missing from this layout, so the layout must
            // define every id used below.
            view = inflater.inflate(R.layout.circularlistview2_activity_milestones, listView, true);
            //Image Related
            holder.imgICon=(ImageView) view.findViewById(R.id.imgICon);
            holder.watermark=(ImageView) view.findViewById(R.id.watermarkImg);//WaterMark
            holder.colorRelative=(RelativeLayout)view.findViewById(R.id.custom_colors_relativeLayout);//Custom Color
            holder.txtTitle=(TextView)view.findViewById(R.id.txtTitle);
            holder.txtDescription=(TextView)view.findViewById(R.id.txtDescription);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }
         // The entry's own icon URL stays in use when the message status is null or blank.
         String strURl = Circularlist.get(position).getitemImg();  // Icon image bound with Picasso

        String strURl2 = "";        //Watermark Related
        String myColor = "";        //Custom Color Related
        // A null status is logged as "null" and fails the null test before trim() is reached.
        Log.d("Circu.getMsgStatus()",String.valueOf(Circularlist.get(position).getMsgStatus()));
        // A message status selects the icon and watermark images on the server
        if((Circularlist.get(position).getMsgStatus() != null) && (!Circularlist.get(position).getMsgStatus().trim().equals(""))) {
            // A status value X yields host + iconpath + "Img/X_i1.png" for the icon and
            // "Img/X_i2.jpg" for the watermark, both from session 0.
            strURl = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + "Img/" + Circularlist.get(position).getMsgStatus() + "_i1.png";
            strURl2 = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + "Img/" + Circularlist.get(position).getMsgStatus() + "_i2.jpg";        //Watermark Related
            // The colour is read only inside the status branch, so an entry without a status never
            // gets a custom background.
            if((Circularlist.get(position).getClr() != null) && (!Circularlist.get(position).getClr().trim().equals("")))
            {
                myColor = Circularlist.get(position).getClr();
            }
        }
        Log.d("URL",strURl);
        Log.d("URL2",strURl2);
        Log.d("URL",myColor);

        // The icon is never invalidated, so its memory-cache copy can still be shown; NO_CACHE
        // only skips the disk cache.
        Picasso.with(mContext).load(strURl).networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(holder.imgICon);


        // strURl2 is still the "" literal unless a status built a URL, and a built URL is a new
        // string, so this reference test separates the two.
        if(strURl2 != ""){       //Watermark Related
            holder.watermark.setVisibility(View.VISIBLE);
            // Offline with isFilter set, the watermark keeps its memory-cache entry and the flag
            // is cleared; otherwise the entry is removed so the load goes past memory.
            if(!isNetworkAvailable() && isFilter!=""){
                isFilter="";
            }else {
                Picasso.with(mContext).invalidate(strURl2);    //Invalidate the cache
            }
            Picasso.with(mContext).load(strURl2).networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(holder.watermark);
        }
        else
        {
            // GONE hides a watermark left from the row's earlier use and removes its space.
            holder.watermark.setVisibility(View.GONE);
        }

        Log.d("Position: ListAdapter 2", String.valueOf(position));
        Log.d("Position:COlor 2(1)", String.valueOf(colorcodes));
        holder.txtTitle.setText(Circularlist.get(position).getitemName());
        holder.txtDescription.setText(Circularlist.get(position).getMsg());
        Log.d("Chk Desc",Circularlist.get(position).getdate());
        // An empty date sets the title to the black colour resource; other dates do not touch the
        // title colour.
        if (Circularlist.get(position).getdate().equals("")) {
            Log.d("Color Changed", "Single Entry");
            holder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Alpha byte 20 keeps both tints faint: white on odd rows, grey on even rows.
        if(position%2==1)
            view.setBackgroundColor(Color.parseColor("#20FFFFFF"));
        else
            view.setBackgroundColor(Color.parseColor("#20c1c1c1"));

        // Custom color overrides the alternating background
        Log.d("CLR NEW ", "1111");
        Log.d("CLR NEW ", myColor);
        // parseColor takes forms like #RRGGBB, #AARRGGBB or a colour name and throws
        // IllegalArgumentException otherwise; no handler catches it here.
        if ((myColor != "") && (myColor != null)) {
            view.setBackgroundColor(Color.parseColor(myColor));
        }

        // Assign Array According to Single List and Student Wise
        ArrayList<Detail> arrDetail=new ArrayList<>();
        ArrayList<Item> arrItems=new ArrayList<>();
        // The shown list may be sorted or filtered, so the row's item is the first in the model's
        // ItemArray with the row's ID (its position when none has it). Only SessionArray entry 0
        // is read. With singleList false, item iPos holds the nested items.
        ArrayList<Item> rowItems = UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray;
        // Every lookup below indexes the model with tPos rather than the row position.
        int tPos = Item.indexOf(rowItems, Circularlist.get(position).getIdString(), position);
        // With singleList the details come from the module's ItemArray; otherwise they come from
        // the nested ItemArray of item iPos.
        if(UserSessionManager.singleList)
        {
            arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos).DetailArray;

        }
        else
        {   arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(tPos).DetailArray;
        }

        if(UserSessionManager.singleList)
        {
            arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos).DetailArray;
        }
        else{
            arrDetail=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(tPos).DetailArray;
        }
        // The item's own ItemArray is read along the same path as its details.
        if(UserSessionManager.singleList)
        {   arrItems=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos).ItemArray;
        }else{
            arrItems=objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(tPos).ItemArray;
        }

        // Highlight rows that have details while offline
        if(!isNetworkAvailable())
        {
            // Applied last, so offline it replaces both the stripe and the custom colour. Only
            // null is tested, so an empty list still highlights. With singleList either list
            // qualifies; otherwise only details do.
            if (UserSessionManager.singleList) {
                // The single | evaluates both sides, and either non-null list is enough.
                if (arrDetail!=null | arrItems!=null) {
                    view.setBackgroundColor(Color.parseColor("#A2DBFD"));
                }
            } else {
                if (arrDetail != null) {
                    view.setBackgroundColor(Color.parseColor("#A2DBFD"));
                }
            }

        }
        return view;
    }

    public void filter(String charText) {
        // Query and both fields are lower-cased with the device locale, so "ma" keeps an entry
        // named "Maths" and one dated "12 Mar".
        charText = charText.toLowerCase(Locale.getDefault());
        Circularlist.clear();
        // An empty query brings back every entry in its original order.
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
        // Makes the list view re-read getCount and rebind rows from the new contents.
        notifyDataSetChanged();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which is treated as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
