/*
 * Displays the twelve month abbreviations as a grid of cells. onCreate builds the month list in
 * calendar order, finds the grid view and hands the list to the inner adapter. The adapter reports
 * one cell per list entry and fills each cell's text from the list at the same position. It reuses
 * recycled cells through a holder object stored in the view's tag.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

/**
 * The type Attendance.
 */

public class Attendance extends AppCompatActivity {
    /**
     * The month heading.
     */
    ArrayList<String> monthHeading;

    /**
     * The Att grid view.
     */
    GridView att_gridView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att);

        //get list of months
        monthHeading = new ArrayList<>();
        // Insertion order is the display order, so index 0 is "Jan" and index 11 is "Dec".
        monthHeading.add("Jan");
        monthHeading.add("Feb");
        monthHeading.add("Mar");
        monthHeading.add("Apr");
        monthHeading.add("May");
        monthHeading.add("Jun");
        monthHeading.add("Jul");
        monthHeading.add("Aug");
        monthHeading.add("Sep");
        monthHeading.add("Oct");
        monthHeading.add("Nov");
        monthHeading.add("Dec");

        //set to grid view
        att_gridView = (GridView) findViewById(R.id.att_gridview);
        // The adapter keeps a reference to this same list object, not a copy.
        AttendanceGridViewAdapter adapter=new AttendanceGridViewAdapter(this,monthHeading);
        att_gridView.setAdapter(adapter);
    }

    /**
     * The type Attendance grid view adapter.
     */
    class AttendanceGridViewAdapter extends BaseAdapter {

        /**
         * The Grid.
         */
        private GridView grid;

        /**
         * Starts empty, but the constructor replaces it with the caller's list, so for the list
         * built in onCreate it holds 12 entries.
         */
        ArrayList<String> months =new ArrayList<String>();

        /**
         * The Activity.
         */
        Activity activity;


        /**
         * Instantiates a new Attendance grid view adapter.
         *
         * @param activity     the activity
         * @param monthHeads   the month headings
         */
        public AttendanceGridViewAdapter(Activity activity, ArrayList<String> monthHeads) {
            this.activity=activity;
            months=monthHeads;
        }

        @Override
        public int getCount() {
            // One cell per month entry, which gives 12 cells here.
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int index, View cell, ViewGroup parent) {
            LayoutInflater inflator=activity.getLayoutInflater();

            ViewHolder mHolder;
            // A null cell means the grid has no view to recycle, so a new one is inflated and its
            // text view is cached in a holder set as the tag. A recycled cell instead gets its
            // holder back, which skips the findViewById lookup.
            if(cell == null) {
                mHolder = new ViewHolder();
                cell = inflator.inflate(R.layout.activity_attendance_grid_items, grid, false);
                mHolder.title=(TextView)cell.findViewById(R.id.att_months_grid_txt);

                cell.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) cell.getTag();
            }

            // The text is set on every call, for new and recycled cells alike, so a reused cell
            // never keeps an earlier month. For example, index 3 shows "Apr".
            mHolder.title.setText(months.get(index));


            return cell;
        }


        /**
         * The type View holder.
         */
        public class ViewHolder {
            /**
             * The Title.
             */
            public TextView title;

            /**
             * The Btn.
             */
            public ImageButton btn;
        }
    }
}
