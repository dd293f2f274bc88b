/*
 * Shows a one-month leave calendar as a grid of coloured day cells. onCreate fills two parallel
 * lists: the cell labels and a status string for each cell. It passes both lists to the inner
 * adapter, and the GridView asks that adapter for one cell view per position. getView reads the
 * same index from both lists, so the lists must keep equal length and stay aligned by position,
 * not by day number. Cells with an empty label hide their coloured panel, which leaves the padding
 * cells blank.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

public class LeaveCalendar extends AppCompatActivity {

    TextView txtActionTitle,calendar_monthHeader;
    String monthHeader;
    GridView calendarGridView;
    ArrayList<String> listOfDays;
    ArrayList<String> daysIndication;
    LeaveCalendarViewAdapter leaveCalendarViewAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave_calendar);

        ActionBar actionBar = getSupportActionBar();
        // Sets the bar colour, then switches the display options to the custom view only, so the
        // layout inflated by setCustomView replaces the default title.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        // The title view lives in the custom action bar layout, so this lookup only finds it after
        // setCustomView has run.
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Leave");

        calendar_monthHeader = (TextView) findViewById(R.id.activity_leave_calendar_monthHeading_TEXTVIEW);


        // The heading text is fixed and is not derived from the grid lists, so changing the month
        // means editing this text and both lists together.
        monthHeader = "August";
        calendar_monthHeader.setText(monthHeader);

        // Grid cells: leading/trailing blanks pad the month to full weeks
        listOfDays = new ArrayList<>();
        // Five blanks, then days 1 to 31, then six blanks give 42 cells, which is six rows of
        // seven. Position k holds day k - 4, so day 1 sits at position 5.
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("1");
        listOfDays.add("2");
        listOfDays.add("3");
        listOfDays.add("4");
        listOfDays.add("5");
        listOfDays.add("6");
        listOfDays.add("7");
        listOfDays.add("8");
        listOfDays.add("9");
        listOfDays.add("10");
        listOfDays.add("11");
        listOfDays.add("12");
        listOfDays.add("13");
        listOfDays.add("14");
        listOfDays.add("15");
        listOfDays.add("16");
        listOfDays.add("17");
        listOfDays.add("18");
        listOfDays.add("19");
        listOfDays.add("20");
        listOfDays.add("21");
        listOfDays.add("22");
        listOfDays.add("23");
        listOfDays.add("24");
        listOfDays.add("25");
        listOfDays.add("26");
        listOfDays.add("27");
        listOfDays.add("28");
        listOfDays.add("29");
        listOfDays.add("30");
        listOfDays.add("31");
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("");
        listOfDays.add("");



        // Per-cell status: "leave", "app", "ntApp", "up", otherwise no marking
        daysIndication = new ArrayList<>();
        // This list must also hold 42 entries matching listOfDays. For example, position 16 is day
        // 12 in listOfDays and "leave" here, so day 12 is drawn red. Entries that match no status,
        // such as "15", leave the cell grey.
        daysIndication.add("");
        daysIndication.add("");
        daysIndication.add("");
        daysIndication.add("");
        daysIndication.add("");

        daysIndication.add("1");
        daysIndication.add("2");
        daysIndication.add("3");
        daysIndication.add("4");
        daysIndication.add("5");
        daysIndication.add("6");
        daysIndication.add("7");
        daysIndication.add("8");
        daysIndication.add("9");
        daysIndication.add("10");
        daysIndication.add("11");

        daysIndication.add("leave");
        daysIndication.add("leave");
        daysIndication.add("app");
        daysIndication.add("15");
        daysIndication.add("16");
        daysIndication.add("leave");
        daysIndication.add("18");
        daysIndication.add("ntApp");
        daysIndication.add("20");
        daysIndication.add("app");
        daysIndication.add("22");
        daysIndication.add("23");
        daysIndication.add("24");
        daysIndication.add("25");
        daysIndication.add("26");
        daysIndication.add("up");
        daysIndication.add("28");
        daysIndication.add("29");
        daysIndication.add("leave");
        daysIndication.add("31");
        daysIndication.add("");
        daysIndication.add("");
        daysIndication.add("");
        daysIndication.add("");
        daysIndication.add("");
        daysIndication.add("");





        calendarGridView = (GridView)findViewById(R.id.activity_leave_calendar_calendarview_GRIDVIEW);
        // The adapter keeps references to these lists rather than copies, so any later change to
        // them would only show after the grid redraws.
        leaveCalendarViewAdapter = new LeaveCalendarViewAdapter(LeaveCalendar.this,listOfDays,daysIndication);
        calendarGridView.setAdapter(leaveCalendarViewAdapter);
    }
    /**
     * Adapter that turns each grid position into a cell view, using days for the label and
     * indication for the colour at the same index.
     */
    public class LeaveCalendarViewAdapter extends BaseAdapter {

        Activity activity;
        ArrayList<String> days = new ArrayList<>();
        ArrayList<String> indication = new ArrayList<>();
        private GridView gridView;

        public LeaveCalendarViewAdapter(Activity activity, ArrayList<String> days , ArrayList<String> indication) {
            this.activity  = activity;
            this.days = days;
            this.indication = indication;
        }

        @Override
        public int getCount() {
            // The cell count comes from days alone, so indication must be at least this long or
            // getView fails at the higher positions.
            return days.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the label string, which is empty for padding cells.
            return days.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every position reports id 0, so item ids cannot tell cells apart.
            return 0;
        }

        @Override
        public View getView(int i, View rowView, ViewGroup viewGroup) {

            LayoutInflater inflator = activity.getLayoutInflater();

            ViewHolder viewHolder;

            if (rowView == null) {
                viewHolder = new ViewHolder();

                // attachToRoot is false because the GridView adds the returned view itself.
                rowView = inflator.inflate(R.layout.activity_leave_caledar_gridelement, gridView,false);

                viewHolder.daysTextView = (TextView) rowView.findViewById(R.id.activity_leave_calendar_gridElemt_day_TEXTVIEW);
                viewHolder.indicationLayout = (LinearLayout)rowView.findViewById(R.id.activity_leave_calendar_gridElemt_LINEARLAYOUT);

                // Storing the holder in the tag saves the findViewById lookups when this view is
                // recycled.
                rowView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) rowView.getTag();

            }
            // Any exception, such as an index past the end of indication, is printed and
            // swallowed. The cell is then returned with whatever state it had reached.
            try {
                if (days.size() != 0) {
                    if (days.get(i) != null) {
                    viewHolder.daysTextView.setText(days.get(i));
                    if (days.get(i).equals(""))
                    {
                        // INVISIBLE rather than GONE keeps the panel's space, so padding cells
                        // stay the same size as day cells.
                        viewHolder.indicationLayout.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        viewHolder.indicationLayout.setVisibility(View.VISIBLE);
                    }

                    // Resets to grey first, so a recycled cell that was coloured for another
                    // status does not carry that colour over.
                    viewHolder.indicationLayout.setBackgroundColor(getResources().getColor(R.color.clanedar_grey));

                    // The status checks are exact, case-sensitive string matches on distinct
                    // values, so at most one applies. "leave" gives red, "app" green, "ntApp"
                    // black and "up" blue, each with white text.
                    if (indication.get(i).equals("leave")) {
                        viewHolder.daysTextView.setTextColor(getResources().getColor(R.color.white));
                        viewHolder.indicationLayout.setBackgroundColor(getResources().getColor(R.color.att_red));

                    }

                    if (indication.get(i).equals("app")) {
                        viewHolder.daysTextView.setTextColor(getResources().getColor(R.color.white));
                        viewHolder.indicationLayout.setBackgroundColor(getResources().getColor(R.color.att_green));

                    }
                    if (indication.get(i).equals("ntApp")) {
                        viewHolder.daysTextView.setTextColor(getResources().getColor(R.color.white));
                        viewHolder.indicationLayout.setBackgroundColor(getResources().getColor(R.color.black));

                    }
                    if (indication.get(i).equals("up")) {
                        viewHolder.daysTextView.setTextColor(getResources().getColor(R.color.white));
                        viewHolder.indicationLayout.setBackgroundColor(getResources().getColor(R.color.att_blue));

                    }
                }
                }
            } catch (Exception ex) {
                System.out.println("IDCARDS Exception : " + ex);
            }
            return rowView;

        }
        /**
         * Caches the two child views of one cell so getView can reach them again without
         * searching.
         */
        public class ViewHolder {

            public TextView daysTextView;
            public LinearLayout indicationLayout;
        }
    }
}
