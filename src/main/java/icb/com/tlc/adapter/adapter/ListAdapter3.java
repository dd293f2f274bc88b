/*
 * Binds Circular records into striped rows and loads each icon through Picasso with its caches
 * bypassed. Besides the displayed fields, getView walks objICampusBuddy's session tree: student
 * sPos, then module mPos, then item iPos outside singleList mode. There it reads the matched
 * item's details and sub-items, and when the device is offline it highlights rows where those
 * exist. filter() narrows Circularlist against the full copy in arraylist and asks the list to
 * redraw.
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

/**
 * Rows show an icon, a title and a date, and each row is matched by its ID to an item in
 * objICampusBuddy's session tree.
 */
public class ListAdapter3 extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * Holds the rows shown. It is the same object the caller passed, so filter() refills the
     * caller's list in place.
     */
    private List<Circular> Circularlist = null;
    private ArrayList<Circular> arraylist;
    private ListView listView;
    RootObject objICampusBuddy;
    int sPos, mPos, iPos;
    int i2Pos;
    public String isFilter = "";

    /**
     * Circularlist must not be null, and its items are copied once into arraylist; filter() later
     * clears and refills Circularlist itself.
     */
    public ListAdapter3(Context context,
                        List<Circular> Circularlist, RootObject objICampusBuddy, int sPos, int mPos, int iPos) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Circular>();
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy = objICampusBuddy;
        this.sPos = sPos;
        this.mPos = mPos;
        this.iPos = iPos;
    }

    public class ViewHolder {
        public ImageView imgICon;
        public TextView txtTitle, txtDescription;
        public RelativeLayout colorRelative;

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

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when no recycled view is offered. The holder caches child lookups in the
        // tag so recycled rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.circularlistview3, listView, true);
            holder.imgICon = (ImageView) view.findViewById(R.id.imgICon);
            holder.colorRelative = (RelativeLayout) view.findViewById(R.id.custom_colors_relativeLayout);
            holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into the views
        String currentImgUrl = Circularlist.get(position).getitemImg();
        // Invalidating forces a fresh fetch. Offline with isFilter set, it is skipped once and
        // isFilter is reset, so only that load may reuse Picasso's memory copy.
        if (!isNetworkAvailable() && isFilter != "") {
            isFilter = "";
        } else {
            Picasso.with(mContext).invalidate(currentImgUrl);
        }

        // NO_CACHE skips Picasso's disk cache, so together with the invalidation above the icon is
        // fetched from the network.
        Picasso.with(mContext).load(currentImgUrl).networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(holder.imgICon);
        holder.txtTitle.setText(Circularlist.get(position).getitemName());
        holder.txtDescription.setText(Circularlist.get(position).getdate());
        Log.d("Chk Desc", Circularlist.get(position).getdate());
        // A row whose date is empty gets its title text set to the black colour resource.
        if (Circularlist.get(position).getdate().equals("")) {
            Log.d("Color Changed", "Single Entry");
            holder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Alternating translucent stripes by position. The offline highlight further down can
        // replace this colour for the same bind.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.parseColor("#20FFFFFF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#20c1c1c1"));
        }
        // These empty lists are only starting values. The branches below replace them with the
        // matched item's own lists, which can be null.
        ArrayList<Detail> DetailArray = new ArrayList<Detail>();
        ArrayList<Item> ItemArray = new ArrayList<Item>();
        // In singleList mode the row's item sits directly under module mPos; otherwise it sits
        // under item iPos. The displayed list may be sorted or filtered, so the row's item is the
        // first there with the row's ID (its position when none has it).
        ArrayList<Item> rowItems = UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray;
        int tPos = Item.indexOf(rowItems, Circularlist.get(position).getIdString(), position);
        // tPos indexes rowItems, so the same tree level is read here. get throws
        // IndexOutOfBoundsException when the fallback position is beyond that level's size.
        if (UserSessionManager.singleList) {
            DetailArray = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos)).DetailArray;
        } else {
            DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos)
                    .ItemArray.get(tPos).DetailArray;
        }
        if (UserSessionManager.singleList) {
            DetailArray = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos)).DetailArray;
        } else {
            DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos)
                    .ItemArray.get(tPos).DetailArray;
        }
        if (UserSessionManager.singleList) {
            ItemArray = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos)).ItemArray;
        } else {
            ItemArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos)
                    .ItemArray.get(tPos).ItemArray;
        }

        // Offline: highlight rows that carry details or sub-items
        if (!isNetworkAvailable()) {
            // In singleList mode, either details or sub-items being non-null highlights the row;
            // otherwise only details count. The highlight replaces the stripe colour for this
            // bind.
            if(UserSessionManager.singleList) {
                if(DetailArray != null || ItemArray != null) {
                    view.setBackgroundColor(Color.parseColor("#A2DBFD"));
                }
            } else {
                if(DetailArray != null) {
                    view.setBackgroundColor(Color.parseColor("#A2DBFD"));
                }
            }
        }

        return view;
    }

    /**
     * Matches a record when its name or date contains the query, both lowered with the default
     * locale. An empty query restores every record from arraylist in its original order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        Circularlist.clear();
        if (charText.length() == 0) {
            Circularlist.addAll(arraylist);
        } else {
            for (Circular wp : arraylist) {
                if (wp.getitemName().toLowerCase(Locale.getDefault())
                        .contains(charText) || wp.getdate().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    Circularlist.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called on each bind, so a row reflects connectivity at the moment it is drawn. Having no
     * default network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
