/*
 * Shows payment rows as four cells (number, due date, amount and status) coloured from hex strings
 * carried in each Circular, plus a totals strip that only some rows show. getView fills the cells,
 * applies the colours in a fixed order inside one try block, then maps the row back to its Item in
 * the RootObject tree so that, while offline, rows holding stored details get a highlight. filter
 * refills the caller's list from a snapshot taken at construction and redraws the rows. Circular's
 * fields are reused: the image field holds the amount, the URL field holds the status, and the ID,
 * message status, colour and message fields hold colour codes.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icb.com.tlc.R;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapter11 extends BaseAdapter {
    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    /**
     * The displayed list is the caller's own object, which filter empties and refills.
     */
    private List<Circular> Circularlist = null;
    /**
     * The snapshot taken at construction, which filter matches against.
     */
    private ArrayList<Circular> arraylist;
    String colorcodes[];

    private ListView listView;
    RootObject objICampusBuddy;
    int sPos, mPos, iPos, i2Pos;
    public String isFilter = "";

    public ListAdapter11(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int spos, int mPos, int iPos, String[] res) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Circular>();
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy = objICampusBuddy;
        this.sPos = spos;
        this.mPos = mPos;
        this.iPos = iPos;
        this.colorcodes = res;
    }

    public class ViewHolder {
        public TextView sr_number, due_date, amt, status_,total_dueDateLabel,total_dueDateAmt;
        public RelativeLayout sr_number_relative,due_date_relative,amt_relative,status_relative,total_relative_visiblity;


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
    public View getView(final int position, View convertview, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertview == null) {
            viewHolder = new ViewHolder();
            convertview=inflater.inflate(R.layout.circularlistview_forpayment_listitems, listView, true);




            viewHolder.sr_number=(TextView)convertview.findViewById(R.id.sr_no_ItemName_TEXTVIEW);
            viewHolder.due_date=(TextView)convertview.findViewById(R.id.due_date_Date_TEXTVIEW);
            viewHolder.amt=(TextView)convertview.findViewById(R.id.amount_ItemImg_TEXTVIEW);
            viewHolder.status_=(TextView)convertview.findViewById(R.id.status_UrlString_TEXTVIEW);

            viewHolder.sr_number_relative = (RelativeLayout)convertview.findViewById(R.id.sr_no_bgcolor_RELATIVELAYOUT);
            viewHolder.due_date_relative = (RelativeLayout)convertview.findViewById(R.id.due_date_bgcolor_RELATIVELAYOUT);
            viewHolder.amt_relative = (RelativeLayout)convertview.findViewById(R.id.amount_bgcolor_RELATIVELAYOUT);
            viewHolder.status_relative = (RelativeLayout)convertview.findViewById(R.id.status_bgcolor_RELATIVELAYOUT);
            viewHolder.total_relative_visiblity=(RelativeLayout)convertview.findViewById(R.id.total_duedate_visible_RELATIVELAYOUT);

            viewHolder.total_dueDateLabel=(TextView)convertview.findViewById(R.id.total_dueDate_txt_TEXTVIEW);
            viewHolder.total_dueDateAmt=(TextView)convertview.findViewById(R.id.total_dueDate_amount_TEXTVIEw);

            convertview.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertview.getTag();
        }

        // Any exception, such as Color.parseColor rejecting a string, ends this block. The rest of
        // the row then keeps whatever it had before, including values left from a recycled view.
        try {
            viewHolder.sr_number.setText(Circularlist.get(position).getitemName());
            viewHolder.due_date.setText(Circularlist.get(position).getdate());
            viewHolder.amt.setText(Circularlist.get(position).getitemImg());
            viewHolder.status_.setText(Circularlist.get(position).getUrlString());

            /******** color code *********/
            String idStr = Circularlist.get(position).getIdString();
            String msgStats = Circularlist.get(position).getMsgStatus();
            String clr = Circularlist.get(position).getClr();
            String msg = Circularlist.get(position).getMsg();

            Log.e("ListAdapter11_idStr", idStr);
            Log.e("ListAdapter11_msgStats", msgStats);
            Log.e("ListAdapter11_clr", clr);
            Log.e("ListAdapter11_msg", msg);

            // Order matters. The ID colours all four cell backgrounds and message status then
            // overrides only the status cell; likewise clr colours all four texts and msg then
            // overrides only the status text. For example, with ID A and message status B, the
            // number, due date and amount cells get A and the status cell gets B.
            if (!idStr.equals("") && idStr!=null){
                viewHolder.sr_number_relative.setBackgroundColor(Color.parseColor(idStr));
                viewHolder.due_date_relative.setBackgroundColor(Color.parseColor(idStr));
                viewHolder.amt_relative.setBackgroundColor(Color.parseColor(idStr));
                viewHolder.status_relative.setBackgroundColor(Color.parseColor(idStr));
            }

            if (!msgStats.equals("") && msgStats!=null){
                viewHolder.status_relative.setBackgroundColor(Color.parseColor(msgStats));
            }

            if (!clr.equals("") && clr!=null){
                viewHolder.sr_number.setTextColor(Color.parseColor(clr));
                viewHolder.due_date.setTextColor(Color.parseColor(clr));
                viewHolder.amt.setTextColor(Color.parseColor(clr));
                viewHolder.status_.setTextColor(Color.parseColor(clr));
            }

            if (!msg.equals("") && msg!=null){
                viewHolder.status_.setTextColor(Color.parseColor(msg));
            }

            // Only a row named "showtotal" shows the totals strip. Every other row hides it, which
            // also clears a strip left visible by a recycled view.
            if (Circularlist.get(position).getitemName().equals("showtotal")){
                Log.d("inShowTotal","yea");
                viewHolder.total_relative_visiblity.setVisibility(View.VISIBLE);
            }else
            {
                Log.d("inShowTotal","no");
                viewHolder.total_relative_visiblity.setVisibility(View.GONE);
            }

            // The totals strip reuses the date and amount. Its label is coloured by clr and its
            // amount by msg, so if either string cannot be parsed as a colour, parseColor throws
            // here and the catch skips the rest of the block.
            viewHolder.total_dueDateLabel.setText(Circularlist.get(position).getdate());
            viewHolder.total_dueDateAmt.setText(Circularlist.get(position).getitemImg());

            viewHolder.total_dueDateLabel.setTextColor(Color.parseColor(clr));
            viewHolder.total_dueDateAmt.setTextColor(Color.parseColor(msg));

        } catch (Exception e) {
            System.out.println("Image Exception : " + e);
        }

        // The row's item is in the module's ItemArray when singleList is true, or under item iPos
        // otherwise. The shown list may be sorted or filtered, so the row's item is the first there
        // with the row's ID and name (its position when none has them): a payment's ID is its
        // colour, which rows share.
        ArrayList<Item> rowItems = UserSessionManager.singleList ? objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray : objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray;
        // tPos starts at the row's position as the fallback. Scanning from the end and overwriting
        // on each match leaves the lowest matching index: if items 0 and 2 both match, t=2 sets
        // tPos to 2 and then t=0 sets it to 0.
        int tPos = position;
        for (int t = rowItems.size() - 1; t >= 0; t--) {
            // Items with a null ID or a null name never match.
            if (rowItems.get(t).ID != null && rowItems.get(t).ID.equals(Circularlist.get(position).getIdString()) && rowItems.get(t).name != null && rowItems.get(t).name.equals(Circularlist.get(position).getitemName())) tPos = t;
        }
        ArrayList<Detail> arrDetail;
        ArrayList<Item> arrItems;
        if (UserSessionManager.singleList) {
            arrDetail = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(tPos).DetailArray;
        } else {
            arrDetail = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos).ItemArray.get(tPos).DetailArray;
        }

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
        // An empty query restores every snapshot row. Otherwise a row stays when its number or its
        // due date contains the text, with both sides lowercased in the default locale.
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
     * Returns true only when an active network exists and reports itself connected; getView checks
     * this once per row.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
