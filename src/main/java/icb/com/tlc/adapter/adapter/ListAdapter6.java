/*
 * Shows Circular records as calendar day cells, each with the item name as its text and an image
 * loaded by Picasso from the record's getitemImg URL as its background. The caller's list is what
 * the cells show. filter() rebuilds that list from a private copy taken in the constructor. The
 * row holder keeps the current Picasso target so the load stays alive and can be cancelled when
 * the row is recycled. getView also indexes into the shared RootObject tree with the stored sPos,
 * mPos and iPos.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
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

public class ListAdapter6 extends BaseAdapter {
    public String isFilter = "";
    Context mContext;
    LayoutInflater inflater;
    /**
     * Kept by reference: filter() clears and refills it, which also changes the list object the
     * caller passed in.
     */
    private List<Circular> Circularlist = null;
    /**
     * Copy of every record made once in the constructor; filter() only reads it.
     */
    private ArrayList<Circular> arraylist = new ArrayList<Circular>();

    RootObject objICampusBuddy;
    int sPos, mPos, iPos, i2Pos;
    private ListView listView;


    public ListAdapter6(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int sPos, int mPos, int iPos) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy = objICampusBuddy;
        this.sPos = sPos;
        this.mPos = mPos;
        this.iPos = iPos;


    }

    public class ViewHolder {
        public TextView dayNum;
        public LinearLayout calendar_dayBg;
        public Target target; // Picasso holds a target only weakly: the row keeps it until it loads
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder view;
        // A new cell is inflated only when there is no recycled one; its views are then found once
        // and kept in the holder stored as its tag.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_att_calendarview_items, listView, true);

            // Locate the views in the row layout
            view.dayNum = (TextView) convertView.findViewById(R.id.activity_att_calendarView_item_txt);
            view.calendar_dayBg = (LinearLayout) convertView.findViewById(R.id.calendar_day_bg);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // Cells are recycled, so both the text and the background must be set on every bind, or a
        // cell would keep the previous day's values.
        view.dayNum.setText(Circularlist.get(position).getitemName());
        final String url = Circularlist.get(position).getitemImg();
        Log.d("Calendar Bg", url);

        // NO_CACHE skips the disk cache, so every bind fetches the image from the network again.
        // noFade sets the image without an animation. A recycled row's earlier load is cancelled,
        // so it can't land on the new day.
        Picasso.with(mContext).cancelRequest(view.target);
        Picasso.with(mContext)
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .noFade()
                .into(view.target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Use the loaded image as the day's background
                        view.calendar_dayBg.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                    }

                    // On failure the row keeps the plain background that onPrepareLoad set.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    // Until the day's image arrives, the row shows the layout's plain background,
                    // not the image of the day it showed before.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        view.calendar_dayBg.setBackgroundResource(R.color.ListNormalColor);
                    }
                });

        ArrayList<Detail> DetailList = new ArrayList<>();
        ArrayList<Item> ItemList = new ArrayList<>();

        // When singleList is true, position picks an item of module mPos directly; otherwise it
        // picks a sub-item of item iPos. For example, with iPos 2 and position 0, the nested path
        // reads item 2, sub-item 0. Every index must be within its list.
        if (UserSessionManager.singleList) {
            DetailList = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).DetailArray;
            ItemList = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position).ItemArray;

        } else {
            DetailList = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).DetailArray;
            ItemList = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(position).ItemArray;

        }

        return convertView;
    }

    // Filters the list by item name or date
    public void filter(String charText) {
        // Query and fields are lower-cased with the default locale, so "JAN" matches the name "Jan
        // 5". A null query throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means each call filters all records, not the last result.
        Circularlist.clear();
        if (charText.length() == 0) {
            // An empty query restores every record in its original order.
            Circularlist.addAll(arraylist);
        } else {
            for (Circular wp : arraylist) {
                if (wp.getitemName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getdate().toLowerCase(Locale.getDefault()).contains(charText)) {
                    Circularlist.add(wp);
                }
            }
        }
        // Makes the ListView call getCount and getView again for the new contents.
        notifyDataSetChanged();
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
        // Ids are row positions, so they shift when filtering changes the list.
        return position;
    }

    //Check Internet Connectivity
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // False when no network is active, or when one is active but not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
