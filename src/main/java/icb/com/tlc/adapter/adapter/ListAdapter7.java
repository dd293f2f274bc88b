/*
 * Shows a list of Circular records as two-line rows, the item name in one text view and the getClr
 * value in the other. The caller's list is what the rows show. A private copy taken in the
 * constructor lets filter() rebuild it on each query. getView also indexes into the shared
 * RootObject tree using the stored sPos, mPos and iPos.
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

public class ListAdapter7 extends BaseAdapter {
    public String isFilter = "";
    Context mContext;
    LayoutInflater inflater;
    /**
     * Held by reference, so filter() changes the caller's list object too.
     */
    private List<Circular> Circularlist = null;
    /**
     * Copy of all records made in the constructor; it stays the full set filter() searches.
     */
    private ArrayList<Circular> arraylist = new ArrayList<Circular>();

    RootObject objICampusBuddy;
    int sPos, mPos, iPos, i2Pos;
    private ListView listView;


    public ListAdapter7(Context context, List<Circular> Circularlist, RootObject objICampusBuddy, int sPos, int mPos, int iPos) {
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
        public TextView txtTitle, txtmsg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder view;
        // Only a missing convertView leads to inflating; a reused row brings its holder back
        // through the tag.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_messaging_list_items, listView, true);

            // Locate the TextViews in the row layout
            view.txtTitle = (TextView) convertView.findViewById(R.id.message_time_txt);
            view.txtmsg = (TextView) convertView.findViewById(R.id.message_txt);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        view.txtTitle.setText(Circularlist.get(position).getitemName());
        Log.d("Name_tv", view.txtTitle.getText().toString());
        Log.d("Msg", Circularlist.get(position).getClr());
        view.txtmsg.setText(Circularlist.get(position).getClr());
        Log.d("Msg_tv", view.txtmsg.getText().toString());

        ArrayList<Detail> DetailList = new ArrayList<>();
        ArrayList<Item> ItemList = new ArrayList<>();

        // With singleList true, position indexes the module's items; otherwise it indexes the
        // sub-items of item iPos. For example, iPos 1 and position 4 reads item 1, sub-item 4.
        // Every index must be within its list.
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
        // Lower-casing both sides with the same locale makes "Exam" match a name "EXAM day". A
        // null query throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        // Emptying first and rebuilding from the copy means each query searches all records.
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
        // Makes the ListView redraw rows from the updated list.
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
        // The id equals the row position, so it changes when filtering moves a record.
        return position;
    }

    //Check Internet Connectivity
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
