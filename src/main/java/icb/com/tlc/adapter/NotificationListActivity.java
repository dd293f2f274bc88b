/*
 * Shows a fixed list of four sample notifications built in onCreate. Five parallel lists are
 * filled in the same order: new-item flags, titles, descriptions, time texts and icon resource
 * ids. Index i in each list therefore describes row i, and NotificationListAdapter reads all five
 * by row position. Rows flagged "y" show a new-item marker, and title colours alternate by row.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

public class NotificationListActivity extends AppCompatActivity {

    ActionBar actionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);
        ((TextView)findViewById(R.id.txtActionTitle)).setText("Notifications");

        final ListView notificationListView = (ListView)findViewById(R.id.listCirculars);

        // One flag per row. "y" shows the new-item marker and any other value hides it, so here
        // only the first two rows are marked.
        ArrayList<String> showIndication = new ArrayList<>();
        showIndication.add("y");
        showIndication.add("y");
        showIndication.add("n");
        showIndication.add("n");

        // The title list sets the row count; the other four lists must be at least this long.
        ArrayList<String> NOTIFICATION_TITLE = new ArrayList<>();
        NOTIFICATION_TITLE.add("Cameras");
        NOTIFICATION_TITLE.add("Newsletter");
        NOTIFICATION_TITLE.add("Circulars");
        NOTIFICATION_TITLE.add("Payments");

        ArrayList<String> NOTIFICATION_DESC = new ArrayList<>();
        NOTIFICATION_DESC.add("New CAmeras have been updated. Camera 1, Camera 10 & Camera 12.");
        NOTIFICATION_DESC.add("New newsletter have been uploaded. Regarding terminal examination to be scheduled on month end.");
        NOTIFICATION_DESC.add("New circular have been uploaded. Kindly read the circular.");
        NOTIFICATION_DESC.add("Due Payment is about to arrive. Please make the payment to school before the due date to avoid penalty fees. Kindly read it.");

        ArrayList<String> NOTIFICATION_TIME = new ArrayList<>();
        NOTIFICATION_TIME.add("25 Oct 2017");
        NOTIFICATION_TIME.add("14 Aug 2017");
        NOTIFICATION_TIME.add("25 Sept 2017");
        NOTIFICATION_TIME.add("12 May 2017");

        // Icon drawable ids, in the same row order as the titles.
        ArrayList<Integer> NOTIFICATION_ICONS = new ArrayList<>();

        NOTIFICATION_ICONS.add(R.drawable.icon_cam);
        NOTIFICATION_ICONS.add(R.drawable.icon_message);
        NOTIFICATION_ICONS.add(R.drawable.icon_status);
        NOTIFICATION_ICONS.add(R.drawable.icon_payment);

        // Called on the UI thread from onCreate, so runOnUiThread attaches the adapter at once.
        final NotificationListAdapter notificationListAdapter = new NotificationListAdapter(this,NOTIFICATION_TITLE,NOTIFICATION_DESC,NOTIFICATION_TIME,NOTIFICATION_ICONS,showIndication);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notificationListView.setAdapter(notificationListAdapter);
            }
        });

    }

    class NotificationListAdapter extends BaseAdapter {

        Activity activity;

        ArrayList<String> notification_TITLE = new ArrayList<>();
        ArrayList<String> notification_DESC = new ArrayList<>();
        ArrayList<String> notification_TIME = new ArrayList<>();
        ArrayList<String> showIndication = new ArrayList<>();
        ArrayList<Integer> notification_ICONS = new ArrayList<>();
        private ListView listView;

        /**
         * Keeps the given lists rather than copying them. getView reads index i from all five
         * lists, so each must have an entry for every title.
         */
        public NotificationListAdapter(Activity activity, ArrayList<String> notification_TITLE, ArrayList<String> notification_DESC, ArrayList<String> notification_TIME, ArrayList<Integer> notification_ICONS, ArrayList<String> indication) {
            this.activity = activity;
            this.notification_TITLE = notification_TITLE;
            this.notification_DESC = notification_DESC;
            this.notification_TIME = notification_TIME;
            this.notification_ICONS = notification_ICONS;
            this.showIndication = indication;
        }

        @Override
        public int getCount() {
            // The row count comes from the titles list alone.
            return notification_TITLE.size();
        }

        @Override
        public Object getItem(int i) {
            return notification_TITLE.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder viewHolder;
            if (view == null) {

                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.notification_list_items3, listView, true);
                viewHolder.titleNoti = (TextView)view.findViewById(R.id.notificationList_Title_TEXTVIEW);
                viewHolder.descNoti = (TextView)view.findViewById(R.id.notificationList_Desc_TEXTVIEW);
                viewHolder.timeNoti = (TextView)view.findViewById(R.id.notificationList_Time_TEXTVIEW);
                viewHolder.iconNoti = (ImageView) view.findViewById(R.id.notificationList_Icon_IMAGEVIEW);
                viewHolder.cardViewBg1 = (LinearLayout)view.findViewById(R.id.notificationList_cardBgColor_CARDVIEW);
                viewHolder.showNewInd = (RelativeLayout) view.findViewById(R.id.notificationList_showNewIndication_RELATIVELAYOUT);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            viewHolder.titleNoti.setText(notification_TITLE.get(i));
            viewHolder.descNoti.setText(notification_DESC.get(i));
            viewHolder.timeNoti.setText(notification_TIME.get(i));

            viewHolder.iconNoti.setImageResource(notification_ICONS.get(i));

            // The comparison is exact and case-sensitive, so "Y" hides the marker.
            if(showIndication.get(i).equals("y")){
                viewHolder.showNewInd.setVisibility(View.VISIBLE);
            } else {
                viewHolder.showNewInd.setVisibility(View.GONE);
            }

            // Even positions get Brown_dark titles and odd positions orange_dark, so row 1,
            // "Newsletter", is orange. The colour is set on every bind, so a recycled view never
            // keeps the previous row's colour.
            for(int j=0;j< notification_TITLE.size();j++) {
                if (i % 2 == 0) {
                    viewHolder.titleNoti.setTextColor(getResources().getColor(R.color.Brown_dark));
                } else {
                    viewHolder.titleNoti.setTextColor(getResources().getColor(R.color.orange_dark));
                }
            }

            return view;
        }

        /**
         * Holds a row's views after their first lookup, so a recycled row needs no new
         * findViewById calls.
         */
        class ViewHolder{
            public TextView titleNoti, descNoti, timeNoti;
            public ImageView iconNoti;
            public CardView cardViewBg;
            public LinearLayout cardViewBg1;
            public RelativeLayout showNewInd;
        }
    }
}
