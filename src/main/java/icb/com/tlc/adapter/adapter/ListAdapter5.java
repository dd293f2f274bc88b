/*
 * Shows a list of Circular records, one row each, putting the item name, getMsgStatus, getClr and
 * getMsg values into four text views. The caller's list is what the rows show. A private copy
 * taken in the constructor is what filter() searches, so a narrowed search can widen again.
 * getView also indexes into the shared RootObject tree with the stored sPos, mPos and iPos.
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

public class ListAdapter5 extends BaseAdapter {
    public String isFilter = "";
    Context mContext;
    LayoutInflater inflater;
    /**
     * Kept by reference, not copied: filter() clears and refills it, so the caller's own list
     * object changes too.
     */
    private List<Circular> Circularlist = null;
    /**
     * Filled once in the constructor and never changed afterwards, so it stays the full set that
     * filter() searches.
     */
    private ArrayList<Circular> arraylist = new ArrayList<Circular>();

    RootObject objICampusBuddy;
    int sPos, mPos, iPos, i2Pos;
    private ListView listView;


    public ListAdapter5(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int sPos, int mPos, int iPos) {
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
        public TextView txtTitle, txtCirno, txtmsg, txtsundays, txtsmallDesc;
        public ImageView imgICon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder view;
        // With no row to reuse, a new row is inflated and its views are looked up once; otherwise
        // the holder saved as the row's tag is reused.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_attendance_list_items, listView, true);

            // Locate the TextViews in the row layout
            view.txtTitle = (TextView) convertView.findViewById(R.id.att_months_grid_txt);
            view.txtCirno = (TextView) convertView.findViewById(R.id.att_cirno_grid_txt);
            view.txtmsg = (TextView) convertView.findViewById(R.id.att_msg_grid_txt);
            view.txtsmallDesc = (TextView) convertView.findViewById(R.id.att_smalldesc_grid_txt);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        view.txtTitle.setText(Circularlist.get(position).getitemName());
        Log.d("Name_tv", view.txtTitle.getText().toString());
        view.txtCirno.setText(Circularlist.get(position).getMsgStatus());
        Log.d("Cirno_tv", view.txtCirno.getText().toString());
        view.txtmsg.setText(Circularlist.get(position).getClr());
        Log.d("Msg_tv", view.txtmsg.getText().toString());
        view.txtsmallDesc.setText(Circularlist.get(position).getMsg());
        Log.d("smallDEsc_tv", view.txtsmallDesc.getText().toString());

        ArrayList<Detail> DetailList = new ArrayList<>();
        ArrayList<Item> ItemList = new ArrayList<>();

        // When singleList is true, position indexes the module's items directly; otherwise it
        // indexes the sub-items of item iPos. For example, sPos 1, mPos 0, iPos 2 and position 3
        // reads student 1, module 0, item 2, sub-item 3. Every index must lie within its list.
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
        // Query and fields are lower-cased with the same locale, so matching ignores case: "MAR"
        // matches a name "March" or a date holding "mar". A null query throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        // Each call rebuilds from the full copy, not from the previous result.
        Circularlist.clear();
        if (charText.length() == 0) {
            Circularlist.addAll(arraylist);
        } else {
            for (Circular wp : arraylist) {
                if (wp.getitemName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getdate().toLowerCase(Locale.getDefault()).contains(charText)) {
                    Circularlist.add(wp);
                }
            }
        }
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
        // The id is only the row position, so it does not follow a record that filtering moves.
        return position;
    }

    //Check Internet Connectivity
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
