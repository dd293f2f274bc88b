/*
 * Fills a list with Circular rows, each showing an icon, a title and a date on alternating
 * backgrounds, and lets callers narrow the rows with filter. The list on screen is the caller's
 * own list object; filter empties it and refills it from a snapshot taken at construction, and
 * notifyDataSetChanged then redraws the rows. While offline, getView maps each row back to its
 * Item in the RootObject tree, choosing the path by UserSessionManager.singleList, and gives rows
 * that already hold details a highlight background that replaces the stripe.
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

/**
 * Filterable list adapter for Circular rows. It also walks objICampusBuddy by sPos, mPos, iPos and
 * the row's ID to tint rows when offline.
 */
public class ListAdapter extends BaseAdapter {
    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    /**
     * The displayed list is the same object the caller passed in, so filter changes the caller's
     * list as well.
     */
    private List<Circular> Circularlist = null;
    /**
     * A copy made at construction. filter always rebuilds from it, so it alone decides which rows
     * a search can return.
     */
    private ArrayList<Circular> arraylist;

    private ListView listView;
    RootObject objICampusBuddy;
    /**
     * Indexes into objICampusBuddy for the student, the module and, when singleList is false, the
     * parent item.
     */
    int sPos, mPos, iPos, i2Pos;
    /**
     * When it is set while offline, the next row drawn clears it and keeps its cached image
     * instead of evicting it.
     */
    public String isFilter = "";

    public ListAdapter(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int spos, int mPos, int iPos) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Circular>();
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy = objICampusBuddy;
        this.sPos = spos;
        this.mPos = mPos;
        this.iPos = iPos;
    }

    public class ViewHolder {
        public ImageView imgICon;
        public TextView txtTitle, txtDescription;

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
        // The ID is the row's place in the list now shown, so it changes when filter narrows the
        // list.
        return position;
    }


    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertview == null) {
            viewHolder = new ViewHolder();
            convertview = inflater.inflate(R.layout.circularlistview, listView, true);


            viewHolder.imgICon = (ImageView) convertview.findViewById(R.id.imgICon);
            viewHolder.txtTitle = (TextView) convertview.findViewById(R.id.txtTitle);
            viewHolder.txtDescription = (TextView) convertview.findViewById(R.id.txtDescription);


            convertview.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertview.getTag();
        }


        String theUrl = Circularlist.get(position).getitemImg();
        // When offline with isFilter set, only the first row drawn clears the flag and keeps its
        // memory-cached image. Every other row has its URL evicted first, so the load below
        // fetches it again.
        if (isNetworkAvailable() == false && isFilter != "") {
            isFilter = "";
        } else {
            Picasso.with(mContext).invalidate(theUrl);
        }

        Picasso.with(mContext).load(theUrl).networkPolicy(NetworkPolicy.NO_CACHE).noFade()
                .into(viewHolder.imgICon);

        viewHolder.txtTitle.setText(Circularlist.get(position).getitemName());
        viewHolder.txtDescription.setText(Circularlist.get(position).getdate());
        Log.d("Chk Desc", Circularlist.get(position).getdate());
        // A row with an empty date gets a black title.
        if (Circularlist.get(position).getdate().equals("")) {
            Log.d("Color Changed", "Single Entry");
            viewHolder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));

        }
        // Odd and even positions get different backgrounds. The offline highlight further down
        // runs after this and replaces it.
        if (position % 2 == 1) {
            convertview.setBackgroundColor(Color.parseColor("#20FFFFFF"));

        } else {
            convertview.setBackgroundColor(Color.parseColor("#20c1c1c1"));

        }
        // The row's item is in the module's ItemArray when singleList is true, or one level deeper
        // under item iPos otherwise. The shown list may be sorted or filtered, so the row's item
        // is the first there with the row's ID (its position when none has it).
        ArrayList<Item> rowItems = UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray;
        int tPos = Item.indexOf(rowItems, Circularlist.get(position).getIdString(), position);
        ArrayList<Detail> arrDetail;
        ArrayList<Item> arrItems;
        if (UserSessionManager.singleList) {
            arrDetail = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos).DetailArray;
        } else {
            arrDetail = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(tPos).DetailArray;
        }

        // arrItems is the row item's own nested item list. A non-null value counts as cached
        // content in single-list mode.
        if (UserSessionManager.singleList) {
            arrDetail = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos).DetailArray;
            arrItems = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos).ItemArray;
        } else {
            arrDetail = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(tPos).DetailArray;
            arrItems = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(tPos).ItemArray;
        }
        // Offline: highlight rows whose details are already cached
        if (isNetworkAvailable() == false) {
            if (UserSessionManager.singleList) {
                if (arrDetail == null && arrItems == null) {
                } else {
                    convertview.setBackgroundColor(Color.parseColor("#A2DBFD"));
                }
            } else {

                if (arrDetail == null) {
                } else {
                    convertview.setBackgroundColor(Color.parseColor("#A2DBFD"));
                }
            }


        }


        return convertview;
    }

    // Filters the list by item name or date
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        Circularlist.clear();
        // An empty query restores every snapshot row. Otherwise a row stays when its name or its
        // date contains the text, with both sides lowercased in the default locale; for example,
        // "fee" keeps a row named "Fee Notice".
        if (charText.length() == 0) {
            Circularlist.addAll(arraylist);
        } else {
            for (Circular wp : arraylist) {
                if (wp.getitemName().toLowerCase(Locale.getDefault()).contains(charText) || wp.getdate().toLowerCase(Locale.getDefault()).contains(charText)) {
                    Circularlist.add(wp);
                }
            }
        }
        // Makes the list call getView again for the rebuilt rows.
        notifyDataSetChanged();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; getView calls
     * this for every row it draws.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
