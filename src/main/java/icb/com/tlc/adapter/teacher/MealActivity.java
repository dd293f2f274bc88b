/*
 * Builds a teacher screen where a batch and a meal are picked from two spinners, after which a
 * list of students appears. Each student row holds a nested list of menu items whose plus and
 * minus buttons step a quantity by 0.25. onCreate fills the spinners, creates fixed student and
 * menu data and hands it to MealListAdapter. The search button reveals the list and the save
 * button only once both spinners are past their placeholder at position 0. MealListAdapter builds
 * one BreakFastList per student row, all sharing the same menu titles and image array, and each
 * menu row keeps its own count in its view holder; saving only shows a toast.
 */
package icb.com.tlc.adapter.teacher;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import icb.com.tlc.R;
import icb.com.tlc.adapter.ExpandableHeightListView;

import java.util.ArrayList;

public class MealActivity extends AppCompatActivity {

    /**
     * Position 0 of each array is a placeholder, and the search listener rejects a selection left
     * at that position.
     */
    String[] courses = {"Select Batch", "Primary", "Secondary", "K1", "K2"};
    String[] meal = {"Select Meal", "Breakfast", "Lunch", "Dinner"};
    ArrayList<ArrayList<Integer>> breakfastMenuImages;
    /**
     * Parallel to breakfastMenuText1: entry i is the picture for title i, because
     * BreakFastList.getView indexes this array with the title's position, so it needs at least as
     * many entries as there are titles.
     */
    int[] breakfastMenuImages1;
    ArrayList<ArrayList<String>> breakfastMenuText;
    ArrayList<String> breakfastMenuText1;
    ArrayList<String> studentNames;
    MealListAdapter mealListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_meal);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50a041")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so only
        // the custom actionbar1 view shows, and txtActionTitle is looked up after setCustomView so
        // that view already exists.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);

        TextView txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Meal");

        final Spinner batchDropDown = (Spinner) findViewById(R.id.teacher_meal_batchNo_SPINNER);
        ArrayAdapter batchDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, courses);
        batchDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        batchDropDown.setAdapter(batchDropDownAdapter);

        final Spinner mealDropDown = findViewById(R.id.teacher_meal_mealList_SPINNER);
        ArrayAdapter mealDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, meal);
        mealDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mealDropDown.setAdapter(mealDropDownAdapter);

        final ExpandableHeightListView mealList = findViewById(R.id.teacher_meal_studentList_LISTVIEW);
        mealList.setExpanded(true);

        final Button saveBtn = findViewById(R.id.teacher_meal_saveBtn_BUTTON);

        breakfastMenuText1 = new ArrayList<>();
        breakfastMenuText1.add("Rava Uthappa");
        breakfastMenuText1.add("Batata Poha");
        breakfastMenuText1.add("Masala Dosa");

        breakfastMenuImages1 = new int[]{R.drawable.uthappa, R.drawable.poha, R.drawable.masaladosa};

        studentNames = new ArrayList<>();
        studentNames.add("Asha Verma");
        studentNames.add("Aarav Bose");

        // The adapter keeps these same list and array references, so each student row shows the
        // same three menu items.
        mealListAdapter = new MealListAdapter(this, studentNames, breakfastMenuText1, breakfastMenuImages1);

        Button searchBtn = findViewById(R.id.teacher_meal_searchBtn_BUTTON);

        mealList.setAdapter(mealListAdapter);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a batch and a meal have to be chosen before the list is shown
                if (batchDropDown.getSelectedItemPosition() == 0 || mealDropDown.getSelectedItemPosition() == 0) {
                    Toast.makeText(MealActivity.this, "Please Select from Batch and Meal", Toast.LENGTH_LONG).show();
                } else {
                    // The shown rows do not depend on which batch or meal was chosen; any valid
                    // pair reveals the same students and menu.
                    saveBtn.setVisibility(View.VISIBLE);
                    mealList.setVisibility(View.VISIBLE);
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Meal has been saved", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Supplies one row per student name; getItem returns the name string and getItemId is just the
     * position.
     */
    class MealListAdapter extends BaseAdapter {
        ArrayList<String> studName = new ArrayList<>();
        ArrayList<String> breakfastMenu = new ArrayList<>();
        int[] breakfastImg;
        private ListView listView;
        Activity activity;
        BreakFastList breakFastList;

        public MealListAdapter(Activity activity, ArrayList<String> studName, ArrayList<String> brkfastTitle, int[] imgs) {
            this.activity = activity;
            this.studName = studName;
            this.breakfastMenu = brkfastTitle;
            this.breakfastImg = imgs;
        }

        @Override
        public int getCount() {
            return studName.size();
        }

        @Override
        public Object getItem(int i) {
            return studName.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListContent holder;

            // A row view is inflated once and its holder stored in the tag, so a recycled view
            // skips the findViewById lookups.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.activity_teacher_meal_listview_elements, null);
                holder = new ListContent();
                holder.text = (TextView) view.findViewById(R.id.teacher_meal_listview_elements_studName_TEXTVIEW);
                holder.listView = (ExpandableHeightListView) view.findViewById(R.id.teacher_meal_listview_elements_breakfastList_LISTVIEW);
                view.setTag(holder);
            } else {
                holder = (ListContent) view.getTag();
            }

            holder.listView.setExpanded(true);
            // A fresh BreakFastList is built on every call, so each student row gets its own inner
            // adapter and the breakFastList field keeps only the latest one.
            breakFastList = new BreakFastList(activity, breakfastMenu, breakfastImg);
            holder.listView.setAdapter(breakFastList);
            holder.listView.setClickable(false);
            holder.text.setText(studName.get(i));

            return view;
        }

        /**
         * Lists the menu titles and pictures inside one student row, wiring plus and minus taps to
         * a per-row quantity.
         */
        class BreakFastList extends BaseAdapter {
            ArrayList<String> breakfastMenu = new ArrayList<>();
            int[] breakfastImg;
            private ListView listView;
            Activity activity;
            /**
             * Read only by increaseInteger and decreaseInteger; each menu row counts in its own
             * ListContent. Steps of 0.25 are exact in binary, so three plus taps print "0.75".
             */
            double minteger = 0;

            public BreakFastList(Activity activity, ArrayList<String> breakfastMenu, int[] breakfastImg) {
                this.breakfastMenu = breakfastMenu;
                this.breakfastImg = breakfastImg;
                this.activity = activity;
            }

            @Override
            public int getCount() {
                return breakfastMenu.size();
            }

            @Override
            public Object getItem(int i) {
                return breakfastMenu.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Inside BreakFastList the bare name ListContent resolves to this nested class,
                // not MealListAdapter.ListContent, so the holder built below has the plus, minus
                // and quantity fields.
                BreakFastList.ListContent holder;

                if (view == null) {
                    view = activity.getLayoutInflater().inflate(R.layout.activity_teacher_meal_breakfast_listview_elements, null);
                    holder = new ListContent();
                    holder.text = (TextView) view.findViewById(R.id.teacher_meal_breakfastList_elements_breakfastTitle_TEXTVIEW);
                    holder.imgs = (ImageView) view.findViewById(R.id.teacher_meal_breakfastList_elements_breakfastImg_IMAGVIEW);
                    holder.plus = (ImageView) view.findViewById(R.id.teacher_meal_breakfastList_elements_plus_IMAGEVIEW);
                    holder.minus = (ImageView) view.findViewById(R.id.teacher_meal_breakfastList_elements_minus_IMAGEVIEW);
                    holder.quantity_text = view.findViewById(R.id.teacher_meal_breakfastList_elements_mealQunty_TEXTVIEW);
                    view.setTag(holder);
                } else {
                    holder = (BreakFastList.ListContent) view.getTag();
                }
                holder.text.setText(breakfastMenu.get(i));
                // Throws ArrayIndexOutOfBoundsException if the image array is shorter than the
                // menu list.
                holder.imgs.setImageResource(breakfastImg[i]);

                ListContent content = holder;
                // Listeners are set again on every getView call and capture this row's holder, so
                // taps change the count stored with that row view only.
                holder.plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        content.minteger += 0.25;
                        // String concatenation of a double uses Double.toString: from 0, one tap
                        // shows "0.25", two show "0.5", and a plus followed by a minus shows
                        // "0.0".
                        content.quantity_text.setText("" + content.minteger);
                    }
                });

                holder.minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        content.minteger -= 0.25;
                        content.quantity_text.setText("" + content.minteger);
                    }
                });
                return view;
            }

            public void increaseInteger(View view) {
                minteger += 0.25;
            }

            public void decreaseInteger(View view) {
                minteger -= 0.25;
            }

            /**
             * Holder for one menu row; minteger is that row's quantity and starts at 0 when the
             * row view is first inflated.
             */
            public class ListContent {
                ImageView plus, minus, imgs;
                TextView quantity_text, text;
                double minteger = 0;
            }
        }

        /**
         * Holder for a student row: the name text and the nested menu list.
         */
        class ListContent {
            TextView text;
            ExpandableHeightListView listView;
        }
    }

}
