/*
 * Fills views inflated from activity_attendance_grid_items with Circular records, one record per
 * view. getView writes four record fields into four text views and logs each one. It then reads
 * the details and sub-items of an Item in objICampusBuddy's session tree, chosen by student sPos,
 * module mPos and, outside singleList mode, item iPos. filter() narrows Circularlist, the caller's
 * own list object, against the full copy kept in arraylist and asks the view to redraw.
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

import icb.com.tlc.R;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Detail;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.RootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

///////////List Adapter for Attendance Circulars/////

public class ListAdapter4 extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * Holds the records shown. It is the caller's list object, so filter() clearing and refilling
     * it changes the caller's list.
     */
    private List<Circular> Circularlist = null;
    private ArrayList<Circular> arraylist;
    private ListView listView;
    RootObject objICampusBuddy;

    int sPos,mPos,iPos;
    int i2Pos;
    public String isFilter = "";

    /**
     * Circularlist must not be null; its contents are copied into arraylist, which filter() uses as
     * the full set.
     */
    public ListAdapter4(Context context,
                        List<Circular> Circularlist,RootObject objICampusBuddy,int sPos,int mPos,int iPos) {
        mContext = context;
        this.Circularlist = Circularlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<Circular>();
        this.arraylist.addAll(Circularlist);
        this.objICampusBuddy=objICampusBuddy;
        this.sPos=sPos;
        this.mPos=mPos;
        this.iPos=iPos;
    }

    public class ViewHolder {
        public ImageView imgICon;
        public TextView txtTitle,txtCirno,txtmsg,txtsmallDesc;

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
        // Inflates only when there is no recycled view. The holder keeps the four text views in
        // the tag so later binds skip the lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_attendance_grid_items, listView, true);
            // Locate the TextViews in activity_attendance_grid_items.xml
            holder.txtTitle = (TextView) view.findViewById(R.id.att_months_grid_txt);
            holder.txtCirno = (TextView) view.findViewById(R.id.att_cirno_grid_txt);
            holder.txtmsg = (TextView) view.findViewById(R.id.att_msg_grid_txt);
            holder.txtsmallDesc = (TextView) view.findViewById(R.id.att_smalldesc_grid_txt);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.txtTitle.setText(Circularlist.get(position).getitemName());
        Log.d("Name_tv", holder.txtTitle.getText().toString());
        holder.txtCirno.setText(Circularlist.get(position).getMsgStatus());
        Log.d("Cirno_tv", holder.txtCirno.getText().toString());
        holder.txtmsg.setText(Circularlist.get(position).getClr());
        Log.d("Msg_tv", holder.txtmsg.getText().toString());
        holder.txtsmallDesc.setText(Circularlist.get(position).getMsg());
        Log.d("smallDEsc_tv", holder.txtsmallDesc.getText().toString());

        ArrayList<Detail> DetailArray = new ArrayList<Detail>();
        ArrayList<Item> ItemArray = new ArrayList<Item>();
        // The tree is indexed by the raw row position, not by an ID. The chosen level must hold at
        // least getCount() items, or get throws IndexOutOfBoundsException. After filter() shrinks
        // the list, row N still reads item N of that level.
        if (UserSessionManager.singleList) {
            DetailArray = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position)).DetailArray;
        } else {
            DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos)
                    .ItemArray.get(position).DetailArray;
        }
        if (UserSessionManager.singleList) {
            DetailArray = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position)).DetailArray;
        } else {
            DetailArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos)
                    .ItemArray.get(position).DetailArray;
        }
        if (UserSessionManager.singleList) {
            ItemArray = (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(position)).ItemArray;
        } else {
            ItemArray = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.get(iPos)
                    .ItemArray.get(position).ItemArray;
        }
        return view;
    }

    /**
     * Keeps records whose name or date contains the query, compared case-insensitively with the
     * default locale, for example "mar" matching "March". An empty query restores every record
     * from arraylist in order.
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
     * Reports offline when getActiveNetworkInfo returns null, meaning there is no default network,
     * or when that network is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
