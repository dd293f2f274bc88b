/*
 * Runs a milestone-rating screen with filter spinners for center, course, template, domain, month,
 * week and session, plus a search button that reveals a ViewPager holding one page per student
 * name, each with two rating spinners. Arrow images step the pager one page at a time, and
 * onPageSelected hides the left arrow on the first page and the right arrow on the last. A
 * select-all checkbox writes its state into the string field isChecked, swaps the individual save
 * button for a shared rating panel and calls notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, the pages are then rebuilt and instantiateItem enables or disables their spinners
 * from isChecked. The apply-all button only checks that the shared spinner is past its placeholder
 * and shows a toast.
 */
package icb.com.tlc.adapter.teacher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import icb.com.tlc.R;

public class Milestones extends AppCompatActivity {
    Spinner centerDropDown, courseDropDown, monthDropDown, weekDropDown, sessionDropDown, templateDropDown, develpDomainDropDown;
    Spinner forselectAll;
    CheckBox selectAll;
    String[] center = {"Select Center", "Andheri", "Malad", "Kandivali", "Goregaon", "Thane", "Vasai East", "Vasai West", "Virar"};
    String[] courses = {"Select Course", "Primary", "Secondary", "K1", "K2"};
    String[] template = {"Assessment Sheet 2017-18", "Assessment Sheet 2018-19", "Assessment Sheet 2019-20", "Assessment Sheet 2021-22", "Nursery", "PreNursery"};
    String[] development_domain = {"PSED", "PD", "CMD", "LD", "CD"};
    String[] months = {"M1", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "M11", "M12"};
    String[] weeks = {"W1", "W2", "W3", "W4", "W5"};
    String[] session = {"S1", "S2", "S3", "S4", "S5", "S6", "S7"};
    /**
     * Its length sets both the page count, through the adapter's getCount, and the last-page test
     * in onPageSelected, so the two always agree.
     */
    String[] studNames = {"Asha Verma", "Kiran Mehta", "Priya Nair", "Meera Joshi", "Arjun Rao", "Rohan Das", "Tara Sen", "Dev Kapoor", "Nikhil Iyer", "Leela Menon"};
    /**
     * Index 0 "Select" is a placeholder; the apply-all listener treats position 0 as no choice
     * made.
     */
    String[] parameter1_elements = {"Select", "Not applicable/interested", "Showed little interest in activity", "Developing interest in activity", "Strong interest in activity", "Mastered the activty"};
    PagerAdapter adapter;
    ViewPager studentRatngs_viewPager;
    /**
     * Holds "true" or "false" from String.valueOf on the checkbox state; written by the checkbox
     * listener and read by instantiateItem when a page is built.
     */
    String isChecked;
    int visibility = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_milestones);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1275d3")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);

        TextView txtActionTitle = findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Milestone ratings");

        centerDropDown = findViewById(R.id.teacher_milestone_center_SPINNER);
        ArrayAdapter centerDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, center);
        centerDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        centerDropDown.setAdapter(centerDropDownAdapter);

        courseDropDown = findViewById(R.id.teacher_milestone_course_SPINNER);
        ArrayAdapter courseDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, courses);
        courseDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseDropDown.setAdapter(courseDropDownAdapter);

        templateDropDown = findViewById(R.id.teacher_milestone_template_SPINNER);
        ArrayAdapter templateDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, template);
        templateDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateDropDown.setAdapter(templateDropDownAdapter);

        develpDomainDropDown = findViewById(R.id.teacher_milestone_devlopmetDomain_SPINNER);
        ArrayAdapter devlpDomainDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, development_domain);
        devlpDomainDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        develpDomainDropDown.setAdapter(devlpDomainDropDownAdapter);

        monthDropDown = findViewById(R.id.teacher_milestone_month_SPINNER);
        ArrayAdapter monthDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, months);
        monthDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthDropDown.setAdapter(monthDropDownAdapter);

        weekDropDown = findViewById(R.id.teacher_milestone_week_SPINNER);
        ArrayAdapter weekDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weeks);
        weekDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weekDropDown.setAdapter(weekDropDownAdapter);

        sessionDropDown = findViewById(R.id.teacher_milestone_session_SPINNER);
        ArrayAdapter sessionDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, session);
        sessionDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sessionDropDown.setAdapter(sessionDropDownAdapter);

        forselectAll = findViewById(R.id.teacher_milestone_milestoneParamter_SPINNER);
        ArrayAdapter forAllDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, parameter1_elements);
        forAllDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        forselectAll.setAdapter(forAllDropDownAdapter);

        RelativeLayout selectAllLayout = findViewById(R.id.teacher_milestone_selectAllLayout_RELATIVELAYOUT);
        studentRatngs_viewPager = findViewById(R.id.teacher_milestones_studentsRatings_VIEWPAGER);
        final ScrollView scrollView = findViewById(R.id.teacher_milestone_scrollLayout_SCROLLVIEW);
        final Button saveIndividually = findViewById(R.id.teacher_milestone_save_BUTTON);

        Button search = findViewById(R.id.teacher_milestone_search_BUTTON);

        final ImageView leftArrow = findViewById(R.id.teacher_milestone_leftArrow_IMAGEVIEW);
        // Hidden from the start because the pager begins on page 0.
        leftArrow.setVisibility(View.GONE);
        final ImageView rightArrow = findViewById(R.id.teacher_milestone_rightArrow_IMAGEVIEW);

        // Search does not read any of the filter spinners; it only reveals the pager, the
        // select-all row and the save button.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentRatngs_viewPager.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.VISIBLE);
                saveIndividually.setVisibility(View.VISIBLE);
                // Arrows are reset to the first-page state: no left arrow, a right arrow.
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);

                final Handler handler = new Handler();
                // The scroll is posted 100 ms later rather than run at once, so it can take into
                // account the views that have just been made visible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 100);
            }
        });

        adapter = new ImagePagerAdapter_ForMilEStones(this, studNames);
        studentRatngs_viewPager.setAdapter(adapter);
        // Page 0 matches the arrow state set above, left hidden and right shown.
        studentRatngs_viewPager.setCurrentItem(0);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentRatngs_viewPager.setCurrentItem(studentRatngs_viewPager.getCurrentItem() - 1, true);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentRatngs_viewPager.setCurrentItem(studentRatngs_viewPager.getCurrentItem() + 1, true);
            }
        });

        studentRatngs_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With the ten names in studNames, page 0 hides the left arrow, page 9 hides the
                // right arrow, and pages 1 to 8 show both.
                if (position == 0) {
                    leftArrow.setVisibility(View.GONE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }

                if (position == studNames.length - 1) {
                    rightArrow.setVisibility(View.GONE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final LinearLayout common = findViewById(R.id.teacher_milestone_common_LINEARLAYOUT);
        selectAll = findViewById(R.id.teacher_milestone_selectAll_CHECKBOX);
        // Set here so isChecked already holds a value when the pager builds its first pages, since
        // instantiateItem logs and compares it.
        isChecked = String.valueOf(selectAll.isChecked());
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read on each click because isChecked is a string copy, not a live view of the
                // checkbox.
                isChecked = String.valueOf(selectAll.isChecked());
                if (isChecked.equals("true")) {
                    saveIndividually.setVisibility(View.GONE);
                    common.setVisibility(View.VISIBLE);
                } else if (isChecked.equals("false")) {
                    common.setVisibility(View.GONE);
                    saveIndividually.setVisibility(View.VISIBLE);
                }
                // Makes the pager drop and rebuild its pages, so their spinners pick up the new
                // isChecked state.
                adapter.notifyDataSetChanged();
            }
        });

        Button applyAll = findViewById(R.id.teacher_milestone_applyAll_BUTTON);
        applyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a selection past the "Select" placeholder counts as a milestone choice.
                if (forselectAll.getSelectedItemPosition() != 0) {
                    Toast.makeText(getApplicationContext(), "Milestones Applied", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select Milestone first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds each student page fresh on every instantiateItem call; no page view is reused, and
     * the page view itself is the key the pager tracks.
     */
    public class ImagePagerAdapter_ForMilEStones extends PagerAdapter {
        String[] names;
        Activity activity;
        String[] stringArray;

        public ImagePagerAdapter_ForMilEStones(Activity act, String[] names) {
            this.names = names;
            this.activity = act;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        /**
         * Inflates a page, shows names[position], fills both rating spinners from the same choice
         * list, and adds the page to the pager.
         */
        @Override
        public Object instantiateItem(View collection, int position) {

            LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout;
            layout = inflater.inflate(R.layout.teacher_activity_milestone_viewpager_elements, null);

            // Same entries as the field of that name; both spinners get their own ArrayAdapter
            // over this one array.
            String[] parameter1_elements = {"Select", "Not applicable/interested", "Showed little interest in activity", "Developing interest in activity", "Strong interest in activity", "Mastered the activty"};

            TextView studentName = layout.findViewById(R.id.teacher_milestone_viewPager_elements_StudentName_TEXTVIEW);
            studentName.setText(names[position]);

            Spinner parameter1 = layout.findViewById(R.id.teacher_milestone_viewPager_elements_parameter1_SPINNER);
            ArrayAdapter parameter1DropDownAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, parameter1_elements);
            parameter1DropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            parameter1.setAdapter(parameter1DropDownAdapter);

            Spinner parameter2 = layout.findViewById(R.id.teacher_milestone_viewPager_elements_parameter2_SPINNER);
            ArrayAdapter parameter2DropDownAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, parameter1_elements);
            parameter2DropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            parameter2.setAdapter(parameter2DropDownAdapter);

            Log.d("isChkd", isChecked);
            // With "select all" checked, the per-student spinners are locked
            if (isChecked.equals("true")) {
                parameter1.setEnabled(false);
                parameter1.setClickable(false);
                parameter2.setClickable(false);
                parameter2.setEnabled(false);
            } else {
                parameter1.setEnabled(true);
                parameter1.setClickable(true);
                parameter2.setClickable(true);
                parameter2.setEnabled(true);
            }

            ((ViewPager) collection).addView(layout, 0);

            // The page view itself is returned as the key, which isViewFromObject then compares by
            // identity.
            return layout;
        }

        // Forces pages to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            // Each select-all click therefore recreates the current pages, and the new spinners
            // start again at "Select".
            return POSITION_NONE;
        }

        /**
         * Removes the same view that instantiateItem added for this page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved; pages are rebuilt only from names and isChecked.
            return null;
        }
    }
}
