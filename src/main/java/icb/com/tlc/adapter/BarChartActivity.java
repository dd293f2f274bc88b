/*
 * Shows five subject scores as a bar chart, with a colored list of the same scores and a
 * grand-total row below it. onCreate styles the action bar with a custom view and fills list_prix
 * with the scores followed by their total. getDataSet builds the chart data from every entry
 * except the last. The full list, the six labels from getXAxisValues and two parallel color arrays
 * go into the ToalList adapter. Rows are matched to labels, scores and colors by index, so these
 * lists must keep the same length and order.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import icb.com.tlc.R;

import java.util.ArrayList;

/**
 * The type Bar chart activity.
 */

public class BarChartActivity extends AppCompatActivity {

    /**
     * The List prix.
     */
    ArrayList<String> list_prix;

    TextView txtActionTitle;

    /**
     * The Totall txt view.
     */
    TextView total_txtView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barchart_activity);

        ActionBar actionBar = getSupportActionBar();
        // Replaces the action bar's default background with a solid color parsed from the hex
        // string.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));

        // Hiding the default title and switching to DISPLAY_SHOW_CUSTOM lets the inflated
        // actionbar layout supply the back image and title text that are looked up later in this
        // method.
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        BarChart barChart = (BarChart) findViewById(R.id.chart);

        ExpandableHeightListView listView2 =(ExpandableHeightListView) findViewById(R.id.sum);
        total_txtView = (TextView) findViewById(R.id.total_txt);

        // the last entry holds the grand total
        list_prix = new ArrayList<>();
        // The five subject scores come first and the grand total last: 2 + 13 + 4 + 6 + 8 = 33.
        // The total is written in by hand, not computed, so changing a score means updating the
        // last entry too.
        list_prix.add("2");
        list_prix.add("13");
        list_prix.add("4");
        list_prix.add("6");
        list_prix.add("8");
        list_prix.add("33");

        // chart axis labels, without the grand total
        ArrayList<String> xAxis = new ArrayList<>();
        // Five labels for the five bars; the label at index i goes with the BarEntry built with x
        // index i in getDataSet.
        xAxis.add("CD");
        xAxis.add("LD");
        xAxis.add("MD");
        xAxis.add("PD");
        xAxis.add("PSED");

        BarData data = new BarData(xAxis, getDataSet());
        barChart.setData(data);
        barChart.setDescription("");
        // Animates both axes over 2000 milliseconds each.
        barChart.animateXY(2000, 2000);
        barChart.invalidate();

        // The last list entry, "33", becomes the total text.
        total_txtView.setText(list_prix.get(list_prix.size()-1));

                //get color
        int[] bg_color = {getResources().getColor(R.color.learning_bg), getResources().getColor(R.color.att_green), getResources().getColor(R.color.att_yellow), getResources().getColor(R.color.att_red),getResources().getColor(R.color.att_blue),getResources().getColor(R.color.learning_bg)};
        // Each array has six entries, one per list row, and is passed with the labels and
        // list_prix to the ToalList adapter. bg_color holds resolved color values, used for the
        // title background and the score text. nos_bg holds color resource ids, used for the score
        // background. The last entry of each goes with the Grand Total row.
        int[] nos_bg = {R.color.light_green,R.color.light_green,R.color.light_yellow,R.color.light_red,R.color.light_blue,R.color.light_green};

        //sum of total
        ToalList totalAdapter = new ToalList(BarChartActivity.this,getXAxisValues(),list_prix, bg_color, nos_bg);

        listView2.setExpanded(true);
        listView2.setAdapter(totalAdapter);

        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);

        // The back image in the custom action bar acts like the system back button. Any exception
        // from onBackPressed is printed to standard output and not passed on.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception exception) {
                    System.out.println("Exception : " + exception);
                }
            }
        });

        // This is null when the launching intent carries no such extra.
        String learning_title = getIntent().getStringExtra("bar_chart_title");

        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);

        txtActionTitle.setText(learning_title);

    }

    /**
     * The float array gets one slot fewer than list_prix, so the six strings give five values: 2,
     * 13, 4, 6 and 8. Each value becomes a BarEntry whose second argument is its position, 0 to 4.
     * Float.parseFloat throws NumberFormatException on a string that is not a number.
     */
    private ArrayList<BarDataSet> getDataSet() {

        float[] prix_list = new float[list_prix.size() - 1];

        for (int i = 0; i < list_prix.size()-1; i++) {
            prix_list[i] = Float.parseFloat(list_prix.get(i));
            Log.d("FloatValues",String.valueOf(prix_list));
        }

        ArrayList<BarEntry> valueSet1 = new ArrayList<>();

        for (int i = 0; i < prix_list.length; i++) {
          BarEntry v1e1 = new BarEntry(prix_list[i], i);
            valueSet1.add(v1e1);
        }

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Subjects");

        // Five colors for five bars; setColors applies them to the entries in order.
        int[] bg_color = {getResources().getColor(R.color.learning_bg), getResources().getColor(R.color.att_green), getResources().getColor(R.color.att_yellow), getResources().getColor(R.color.att_red),getResources().getColor(R.color.att_blue)};

        barDataSet1.setColors(bg_color);


        ArrayList<BarDataSet> dataSets = new ArrayList<>();

        dataSets.add(barDataSet1);

        return dataSets;

    }
    /**
     * Returns the same five codes as the chart axis plus a "Grand Total" label, giving the six
     * rows of the totals list.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
                xAxis.add("CD");
                xAxis.add("LD");
                xAxis.add("MD");
                xAxis.add("PD");
                xAxis.add("PSED");
                xAxis.add("Grand Total");


        return xAxis;
    }

    /**
     * Each row shows a full name expanded from its label code, the sum-list entry at the same
     * index as text, and two background colors taken from the color arrays at that row index.
     */
    public class ToalList extends BaseAdapter{

        private ListView listView;

        ArrayList<String> raw =new ArrayList<String>();
        ArrayList<String> sum =new ArrayList<String>();
        int[] bgColors;
        int[] txtColors;
        Activity activity;
        LayoutInflater inflater;

        /**
         * rawList gives the row labels and row count; sumList, bgColor and nosBg are read at the
         * same index, so each must be at least as long as rawList.
         */
        public ToalList(Activity activity, ArrayList<String> rawList,ArrayList<String> sumList, int[] bgColor, int[] nosBg) {
            this.activity = activity;
            this.raw = rawList;
            inflater=LayoutInflater.from(activity);
            this.sum = sumList;
            this.bgColors = bgColor;
            this.txtColors = nosBg;
        }
        @Override
        public int getCount() {
            return raw.size();
        }

        @Override
        public Object getItem(int position) {
            return raw.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int index, View cell, ViewGroup parent) {
            ViewHolder mHolder;
            // A new row is inflated and its four views are cached in a holder set as the tag; a
            // recycled row gets its holder back.
            if(cell == null){
                mHolder = new ViewHolder();
                cell=inflater.inflate(R.layout.sumoftotal_chart, listView, true);
                mHolder.raw= (TextView) cell.findViewById(R.id.rawLabels);
                mHolder.title_bg = ( RelativeLayout) cell.findViewById(R.id.sumofTotal_title_bgColor_RELATIVELAYOUT);
                mHolder.nos_bg = ( RelativeLayout) cell.findViewById(R.id.sumofTotal_nos_bgColor_RELATIVELAYOUT);
                mHolder.total= (TextView) cell.findViewById(R.id.total);

                cell.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) cell.getTag();

            }
            // Each check maps one code to its full name; for example, "PSED" becomes "Personal,
            // Social & Emotional Development", and "Grand Total" keeps its own text.
            if( raw.get(index).equals("CD")) {
                mHolder.raw.setText("Cognitive Development");
            }
            if( raw.get(index).equals("LD")) {
                mHolder.raw.setText("Language Development");
            }
            if( raw.get(index).equals("MD")) {
                mHolder.raw.setText("Cognitive and Mathematical Development");
            }
            if( raw.get(index).equals("PD")) {
                mHolder.raw.setText("Physical Development");
            }
            if( raw.get(index).equals("PSED")) {
                mHolder.raw.setText("Personal, Social & Emotional Development");
            }
            if( raw.get(index).equals("Grand Total")) {
                mHolder.raw.setText("Grand Total");
            }
            // When the row's color value equals one of these five color resources, the score text
            // is given that same color.
            if( bgColors[index]==getResources().getColor(R.color.learning_bg)) {
                mHolder.total.setTextColor(getResources().getColor(R.color.learning_bg));
            }
            if( bgColors[index]==getResources().getColor(R.color.att_green)) {
                mHolder.total.setTextColor(getResources().getColor(R.color.att_green));
            }
            if( bgColors[index]==getResources().getColor(R.color.att_yellow)) {
                mHolder.total.setTextColor(getResources().getColor(R.color.att_yellow));
            }
            if( bgColors[index]==getResources().getColor(R.color.att_red)) {
                mHolder.total.setTextColor(getResources().getColor(R.color.att_red));
            }
            if( bgColors[index]==getResources().getColor(R.color.att_blue)) {
                mHolder.total.setTextColor(getResources().getColor(R.color.att_blue));
            }

            // The title strip takes the color value directly, while nos_bg is set from a resource
            // id, which is why the two arrays hold different kinds of int.
            mHolder.title_bg.setBackgroundColor( bgColors[index]);

            mHolder.nos_bg.setBackgroundResource( txtColors[index]);
            // For example, row 5 shows "33" beside the Grand Total label.
            mHolder.total.setText( sum.get(index));
            // The score text ends up in the row's own color value whether or not that value
            // matched one of the checks above.
            mHolder.total.setTextColor( bgColors[index]);

            return cell;
        }

        public class ViewHolder {
            public TextView raw;
            public TextView total;
            public RelativeLayout title_bg;
            public RelativeLayout nos_bg;

        }
    }
}
