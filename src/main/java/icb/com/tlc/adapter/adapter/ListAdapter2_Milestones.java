/*
 * Adapts a list of Circular records to rows that show an icon, an optional watermark, a star
 * rating and a description, over a striped or per-item background. getView reads each row from
 * Circularlist. When a record has a status, getView builds its image URLs from the first session's
 * host and icon path in objICampusBuddy. Images go through Picasso with its caches bypassed, so
 * every bind fetches them again. filter() narrows Circularlist against the full copy kept in
 * arraylist and asks the list to redraw.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import icb.com.tlc.R;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

///////////List Adapter for Milestones Circulars/////////

public class ListAdapter2_Milestones extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * Holds the rows currently shown. It is the caller's own list object, so when filter() clears
     * and refills it, the caller's list changes too, while arraylist keeps the snapshot taken in
     * the constructor.
     */
    private List<Circular> Circularlist = null;
    private ArrayList<Circular> arraylist;
    private ListView listView;
    RootObject objICampusBuddy;
    String[] colorcodes;
    int sPos, mPos, iPos;
    int i2Pos;
    public String isFilter = "";

    /**
     * Circularlist must not be null: its items are copied into arraylist here, and addAll throws on
     * a null list.
     */
    public ListAdapter2_Milestones(Context context,
                                   List<Circular> Circularlist, RootObject objICampusBuddy, int sPos, int mPos, int iPos, String[] colorcode) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Circular>();
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy = objICampusBuddy;
        this.sPos = sPos;
        this.mPos = mPos;
        this.iPos = iPos;
        this.colorcodes = colorcode;

    }

    public class ViewHolder {
        public ImageView imgICon, watermark;
        public TextView txtTitle, txtDescription;
        public RatingBar ratingBar;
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
        // A row is inflated only when the list offers no recycled view. The holder keeps the child
        // lookups in the view's tag, so recycled rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.circularlistview2_milestones, listView, true);
            holder.imgICon = (ImageView) view.findViewById(R.id.imgICon);
            holder.watermark = (ImageView) view.findViewById(R.id.watermarkImg);
            holder.colorRelative = (RelativeLayout) view.findViewById(R.id.custom_colors_relativeLayout);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            holder.txtDescription = (TextView) view.findViewById(R.id.txtDescription);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into the views
        String currentImgUrl = Circularlist.get(position).getitemImg();
        String currentWatermarkUrl = "";
        String currentColorCode = "";
        Log.d("Circu.getMsgStatus()", String.valueOf(Circularlist.get(position).getMsgStatus()));
        // A non-blank status replaces the record's own image with server files named after it. For
        // example, a status X gives host + iconpath + "Img/X_i1.png" for the icon and
        // "Img/X_i2.jpg" for the watermark. Without a status there is no watermark and no item
        // colour.
        if (Circularlist.get(position).getMsgStatus() != null && !Circularlist.get(position).getMsgStatus().trim().equals("")) {
            currentImgUrl = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + "Img/" + Circularlist.get(position).getMsgStatus() + "_i1.png";
            currentWatermarkUrl = objICampusBuddy.SessionArray.get(0).host + objICampusBuddy.SessionArray.get(0).iconpath + "Img/" + Circularlist.get(position).getMsgStatus() + "_i2.jpg";
            if (Circularlist.get(position).getClr() != null && !Circularlist.get(position).getClr().trim().equals("")) {
                currentColorCode = Circularlist.get(position).getClr();
            }
        }
        if (!isNetworkAvailable() && isFilter != "") {
            isFilter = "";
        } else {
            Picasso.with(mContext).invalidate(currentImgUrl);
        }
        Log.d("URL", currentImgUrl);
        Log.d("URL", currentWatermarkUrl);
        Log.d("URL", currentColorCode);

        // invalidate drops Picasso's memory copy of the URL and NO_CACHE skips its disk cache, so
        // the icon is requested from the network. noFade shows it without the fade-in.
        Picasso.with(mContext).load(currentImgUrl).networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(holder.imgICon);

        String stringRating = Circularlist.get(position).getitemName();
        // The item name carries the rating as text: "3.5" sets three and a half stars. A name that
        // is not a number makes parseFloat throw NumberFormatException.
        Float rating = Float.parseFloat(stringRating);
        holder.ratingBar.setRating(rating);

        // Rows without a status hide the watermark, so a recycled view doesn't keep the image it
        // last showed.
        if (currentWatermarkUrl != "") {
            holder.watermark.setVisibility(View.VISIBLE);

            if (!isNetworkAvailable() && isFilter != "") {
                isFilter = "";
            } else {
                Picasso.with(mContext).invalidate(currentWatermarkUrl);
            }

            Picasso.with(mContext).load(currentWatermarkUrl).networkPolicy(NetworkPolicy.NO_CACHE).noFade().into(holder.watermark);
        } else {
            holder.watermark.setVisibility(View.GONE);
        }

        Log.d("Position: ListAdapter 2", String.valueOf(position));
        Log.d("Position:COlor 2(1)", String.valueOf(colorcodes));
        holder.txtDescription.setText(Circularlist.get(position).getMsg());
        Log.d("Chk Desc", Circularlist.get(position).getdate());
        if (Circularlist.get(position).getdate().equals("")) {
            Log.d("Color Changed", "Single Entry");
        }
        // Odd and even rows alternate between two colours in #AARRGGBB form, both with alpha 0x20.
        // This is set on every bind, before any item colour.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.parseColor("#20FFFFFF"));
        } else {
            view.setBackgroundColor(Color.parseColor("#20c1c1c1"));
        }
        Log.d("CLR NEW ", "1111");
        Log.d("CLR NEW ", currentColorCode);

        // A colour taken from the record overrides the stripe. Color.parseColor accepts forms such
        // as #RRGGBB or #AARRGGBB and throws IllegalArgumentException on other text.
        if (currentColorCode != "" && currentColorCode != null) {
            view.setBackgroundColor(Color.parseColor(currentColorCode));
        }

        return view;
    }

    /**
     * Tests each record with a case-insensitive substring match on its name or its date, lowered
     * with the default locale. For example, "ja" keeps a record dated "JAN". An empty query
     * restores every record in its original order.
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
     * getActiveNetworkInfo returns null when there is no default network. That case counts as
     * offline here, as does a network that exists but is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
