/*
 * Teacher attendance screen with a red action bar and custom title, a date field that opens a
 * DatePickerDialog, and two spinners filled from fixed arrays. It also has a grid that pairs each
 * listed student name with a present or absent marker, and a month pager stepped by previous and
 * next buttons. All the wiring is done in onCreate. The inner adapter reads the name list and the
 * attendance list at the same position, so the two lists must keep the same order and at least
 * matching length. A final button opens Curriculum.
 */
package icb.com.tlc.adapter.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import icb.com.tlc.R;
import icb.com.tlc.adapter.ExpandableHeightGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Attendance extends AppCompatActivity {
    TextView txtActionTitle;
    EditText monthPicker;
    Spinner centerDropDown;
    Spinner courseDropDown;
    MedicalHistoryGridview adapter;
    /**
     * The adapter keeps this same list object, not a copy.
     */
    ArrayList<String> studentList_inAttendance;
    /**
     * getView matches these values by substring: "Pre" shows the present icon and "Abs" shows the
     * absent icon.
     */
    ArrayList<String> attendance_list;
    /**
     * Position 0 is a prompt, so the first real center is at position 1. The same holds for
     * courses.
     */
    String[] center = {"Select Center", "Andheri", "Malad", "Kandivali", "Goregaon", "Thane", "Vasai East", "Vasai West", "Virar"};
    String[] courses = {"Select Course", "Primary", "Secondary", "K1", "K2"};
    /**
     * Twelve entries with indexes 0 to 11. onPageSelected treats 11 as the last page, so the two
     * must change together.
     */
    String[] monthArray = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    /**
     * Both date listeners share this calendar. It starts at the current time and keeps the last
     * picked date, so the dialog reopens on that date.
     */
    private Calendar calendar;
    ViewPager pager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_attendance);

        /*<----------------------------FOR actionbar title and background color change -------------->*/
        // to change action bar color and show custom action bar
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FF0000"));
        actionBar.setBackgroundDrawable(colorDrawable);
        // the below 3 lines of code is to display custom actionbar with hiding the action bar titile and back button
        // DISPLAY_SHOW_CUSTOM
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces the whole option set with DISPLAY_SHOW_CUSTOM alone, which
        // turns off the title and home display. setCustomView has to come before the
        // txtActionTitle lookup, which expects to find the view it inflates.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.actionbar1);
        //to set the actionbar title dynamically for each class who is extending the actionbar1 layout
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Attendance");

        calendar = Calendar.getInstance();


        monthPicker = (EditText) findViewById(R.id.teacher_attendance_month_EDITTEXT);
        centerDropDown = (Spinner) findViewById(R.id.teacher_childcare_center_SPINNER);

        ArrayAdapter centerDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, center);

        centerDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        centerDropDown.setAdapter(centerDropDownAdapter);

        courseDropDown = (Spinner) findViewById(R.id.teacher_childcare_course_SPINNER);
        ArrayAdapter courseDropDownAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, courses);
        courseDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseDropDown.setAdapter(courseDropDownAdapter);

        //gridview
        studentList_inAttendance = new ArrayList<>();
        studentList_inAttendance.add("Anna Berg");
        studentList_inAttendance.add("Ben Carter");
        studentList_inAttendance.add("Clara Dunn");
        studentList_inAttendance.add("David Evans");
        studentList_inAttendance.add("Emma Fox");
        studentList_inAttendance.add("Felix Gray");
        studentList_inAttendance.add("Grace Hill");
        studentList_inAttendance.add("Henry Irwin");
        studentList_inAttendance.add("Iris James");
        studentList_inAttendance.add("Jack King");

        attendance_list = new ArrayList<>();
        attendance_list.add("Pre");
        attendance_list.add("Abs");
        attendance_list.add("Pre");
        attendance_list.add("Pre");
        attendance_list.add("Pre");
        attendance_list.add("Abs");
        attendance_list.add("Abs");
        attendance_list.add("Abs");
        attendance_list.add("Pre");
        attendance_list.add("Pre");

        // monthOfYear is 0-based like Calendar.MONTH, so it is stored unchanged: monthOfYear 2
        // prints as 03 in the MM part of dd-MM-yyyy. Locale.US keeps the digits fixed whatever the
        // device language.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                monthPicker.setText(sdf.format(calendar.getTime()));
                monthPicker.setTextColor(getResources().getColor(R.color.black));

            }

        };
        // TYPE_NULL stops a tap from opening the soft keyboard, so the dialog is what appears.
        monthPicker.setInputType(InputType.TYPE_NULL);
        monthPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacting only to ACTION_UP opens one dialog per tap rather than one on down and
                // another on up. Returning false still lets the EditText handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    new DatePickerDialog(Attendance.this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)).show();
                return false;
            }
        });

        adapter = new MedicalHistoryGridview(this, studentList_inAttendance, attendance_list);
        ExpandableHeightGridView gridModule = (ExpandableHeightGridView) findViewById (R.id.teacher_attendance_studentList_GRIDVIEW);
        gridModule.setExpanded(true);
        gridModule.setAdapter(adapter);


        pager = (ViewPager) findViewById(R.id.teacher_attendance_monthDisplay_VIEWPAGER);
        PagerAdapter monthAdapter = new ImagePagerAdapter(this, monthArray);
        pager.setAdapter(monthAdapter);
        pager.setCurrentItem(0);

        // These are final so the anonymous listeners below can capture them, onPageSelected among
        // them, which toggles both.
        final Button nextMonth = (Button) findViewById(R.id.teacher_attendance_next_BUTTON);
        final Button prevMonth = (Button) findViewById(R.id.teacher_attendance_prev_BUTTON);
        nextMonth.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // ViewPager clamps the index to its page range, so a tap on the last page leaves
                // the pager where it is.
                pager.setCurrentItem(pager.getCurrentItem()+1,true);
            }
        });

        prevMonth.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // On page 0 this asks for page -1, which ViewPager clamps back to 0.
                pager.setCurrentItem(pager.getCurrentItem()-1,true);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each button is disabled at the end it points past: prev on page 0, next on page
                // 11. Moving from page 11 to 10 enables next again.
                if (position == 0) {
                    prevMonth.setEnabled(false);
                } else {
                    prevMonth.setEnabled(true);
                }
                if (position == 11) {
                    nextMonth.setEnabled(false);
                } else {
                    nextMonth.setEnabled(true);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Curriculum is started on top of this activity, which is not finished, so back returns to
        // this screen.
        Button next = (Button) findViewById(R.id.teacher_attendance_default_nextScreen_BUTTON);
        next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent i = new Intent(Attendance.this, Curriculum.class);
                startActivity(i);
            }
        });
    }

    //age calculation
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        Integer ageInt = new Integer(age);
        String ageS = ageInt.toString();

        return ageS;
    }
    /**
     * The count comes from the name list alone, so attendance needs at least as many entries as
     * there are names.
     */
    private class MedicalHistoryGridview extends BaseAdapter {
        Activity c;
        /**
         * These starting lists are replaced in the constructor by the caller's own list objects.
         */
        ArrayList<String> studentTitles = new ArrayList<>();
        ArrayList<String> attendance = new ArrayList<>();
        /**
         * This is never assigned in this class, so inflate below gets a null root and the row is
         * built without layout params from a parent.
         */
        private GridView gridView1;

        public MedicalHistoryGridview(Activity c, ArrayList<String> studentTitles, ArrayList<String> att) {
            this.c = c;
            this.studentTitles = studentTitles;
            attendance = att;
        }

        @Override
        public int getCount() {
            return studentTitles.size();
        }

        @Override
        public Object getItem(int position) {
            return studentTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // LayoutInflater gives a picture of xml file in java + view
            LayoutInflater inflator = c.getLayoutInflater();
            ViewHolder viewHolder;
            // A new row is inflated once and its three child views are cached in a ViewHolder tag.
            // A recycled row reuses the tag and skips the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflator.inflate(R.layout.teacher_attendance_stud_gridview_elements, gridView1, false);

                viewHolder.titles = (TextView) convertView.findViewById(R.id.teacher_childcare_student_TEXTVIEW);
                viewHolder.presentIcon = (ImageView) convertView.findViewById(R.id.teacher_attendance_presentIcon_IMAGEVIEW);
                viewHolder.absentIcon = (ImageView) convertView.findViewById(R.id.teacher_attendance_absentIcon_IMAGEVIEW);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                // show the student's name and the icon matching the attendance
                if ((studentTitles.size() != 0) && (studentTitles.get(position) != null)) {
                    viewHolder.titles.setText(studentTitles.get(position));
                        // Because contains matches substrings, a value holding both markers shows
                        // both icons and one holding neither shows none. Each branch also sets
                        // GONE, since a recycled row keeps the visibility from the item it showed
                        // before.
                        if(attendance.get(position).contains("Pre")){
                            viewHolder.presentIcon.setVisibility(View.VISIBLE);
                        } else viewHolder.presentIcon.setVisibility(View.GONE);

                    if(attendance.get(position).contains("Abs")){
                        viewHolder.absentIcon.setVisibility(View.VISIBLE);
                    } else viewHolder.absentIcon.setVisibility(View.GONE);

            }
            } catch (Exception e) {
                // An attendance list shorter than the name list throws IndexOutOfBoundsException
                // here. The row then shows the new name with the icons left over from its recycled
                // view.
                System.out.println("UploadProfile Exception : " + e);
            }

            return convertView;
        }

        /**
         * Holds the row's name view and two icon views so getView can set them without a
         * findViewById on every bind.
         */
        public class ViewHolder {
            public TextView titles;
            public ImageView presentIcon;
            public ImageView absentIcon;


        }
    }
}
