/*
 * Shows Circular rows as notifications, each with an icon, a title, the message text and a date,
 * and offers a filter over title and date. The caller's list is displayed directly; filter empties
 * it and refills it from a snapshot copied at construction, and notifyDataSetChanged then redraws
 * the rows. Each row's icon is reloaded by Picasso through the network, and the isFilter flag
 * controls whether the image's memory-cache entry is evicted first.
 */
package icb.com.tlc.adapter.adapter;

import android.content.Context;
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
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapter10 extends BaseAdapter {
    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    /**
     * The displayed list is the caller's own object, so filter also changes the list the caller
     * holds.
     */
    private List<Circular> Circularlist = null;
    /**
     * The snapshot taken at construction, which is the only source that filter draws rows from.
     */
    private ArrayList<Circular> arraylist;

    private ListView listView;
    RootObject objICampusBuddy;
    int sPos, mPos, iPos, i2Pos;
    public String isFilter = "";

    public ListAdapter10(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int spos, int mPos, int iPos) {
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
        public TextView txtTitle, txtDescription, txtDate;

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
        // The ID equals the row's current position, so it shifts after filtering.
        return position;
    }


    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertview == null) {
            viewHolder = new ViewHolder();
            convertview = inflater.inflate(R.layout.notification_list_items3, listView, true);


            viewHolder.imgICon = (ImageView) convertview.findViewById(R.id.imgICon);
            viewHolder.txtTitle = (TextView) convertview.findViewById(R.id.txtTitle);
            viewHolder.txtDescription = (TextView) convertview.findViewById(R.id.txtDescription);
            viewHolder.txtDate=(TextView) convertview.findViewById(R.id.txtDate);


            convertview.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertview.getTag();
        }


        String theUrl = Circularlist.get(position).getitemImg();
        // When offline with isFilter set, the flag is cleared on the first row drawn and that row
        // keeps its memory-cached image. All later rows, and all rows while online, evict the URL
        // before loading.
        if (isNetworkAvailable() == false && isFilter != "") {
            isFilter = "";
        } else {
            Picasso.with(mContext).invalidate(theUrl);
        }

        // NO_CACHE makes Picasso skip its disk cache and fetch the icon over the network.
        Picasso.with(mContext).load(theUrl).networkPolicy(NetworkPolicy.NO_CACHE).noFade()
                .into(viewHolder.imgICon);

        viewHolder.txtTitle.setText(Circularlist.get(position).getitemName());
        // The description view shows the message, while the date has its own view.
        viewHolder.txtDescription.setText(Circularlist.get(position).getMsg());
        Log.d("Chk Desc", Circularlist.get(position).getdate());
        viewHolder.txtDate.setText(Circularlist.get(position).getdate());
        // A row with an empty date gets a black title.
        if (Circularlist.get(position).getdate().equals("")) {
            Log.d("Color Changed", "Single Entry");
            viewHolder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));

        }

        return convertview;
    }

    // Filters the list by item name or date
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        Circularlist.clear();
        // An empty query brings back every snapshot row. Otherwise matching is a case-insensitive
        // substring test on title or date only, so text that appears only in the message never
        // keeps a row.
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
     * Returns true only when there is an active network that reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
