/*
 * Shows a grid of children's names in childcare, lets a teacher tick children one at a time or all
 * at once, and opens a status-and-mood dialog for a tapped child. The select-all checkbox, the
 * grid cells and the dialog share three activity fields: isChecked, visibility and
 * student_click_position. The checkbox writes isChecked and rebinds the grid. A cell tap writes
 * the other two before calling showStatusDialog, which reads them to choose the dialog heading.
 * The center and course dropdowns are filled from fixed arrays, and the button under them starts
 * the Attendance screen.
 */
package icb.com.tlc.adapter.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import icb.com.tlc.R;
import icb.com.tlc.adapter.ExpandableHeightGridView;

import java.util.ArrayList;

public class ChildCareStatus extends AppCompatActivity {
    /**
     * Entry 0 of each array is a prompt. The dialog listeners index status and moods by spinner
     * position, so the two spinner adapters report these same lengths.
     */
    String[] center = {"Select Center", "Andheri", "Malad", "Kandivali", "Goregaon", "Thane", "Vasai East", "Vasai West", "Virar"};
    String[] courses ={"Select Course", "Primary", "Secondary", "K1", "K2"};
    String[] status = {"Select Status", "Sleeping", "Breakfast", "Learning", "Playing", "Painting"};
    String[] moods = {"Select Mood", "Happy", "Sad", "Cranky", "Interactive", "Neutral"};
    Spinner centerDropDown, courseDropDown;
    CheckBox selectAll;
    TextView txtActionTitle;
    /**
     * Holds the text "true" or "false" from the checkbox. getView tests it with contains rather
     * than reading the checkbox itself.
     */
    String isChecked;
    ExpandableHeightGridView studentList_gridView;
    ArrayList<String> studentList_inChildCare;

    MedicalHistoryGridview adapter;
    SpinnerAdapter statusAdapter;
    SpinnerAdapter1 moodAdapter;
    /**
     * visibility is -1 until a cell is tapped or long-pressed; after that it holds View.VISIBLE or
     * View.GONE. student_click_position is an index into studentList_inChildCare, read by
     * showStatusDialog only when visibility is one of those two values.
     */
    int visibility=-1, student_click_position=-1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_childcare_status);
        // Hides the default title and shows the actionbar1 layout instead, whose txtActionTitle is
        // then looked up and given this screen's name.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF0000")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);

        txtActionTitle.setText("ChildCare Status");
        Button selectMultipleStatus = (Button)findViewById(R.id.teacher_childcare_selectStats_BUTTON);

        studentList_gridView = (ExpandableHeightGridView)findViewById(R.id.teacher_childcare_StudentList_GRIDVIEW);
        studentList_gridView.setExpanded(true);


        centerDropDown = (Spinner)findViewById(R.id.teacher_childcare_center_SPINNER);
        ArrayAdapter centerDropDownAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, center);
        centerDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        centerDropDown.setAdapter(centerDropDownAdapter);

        courseDropDown = (Spinner)findViewById(R.id.teacher_childcare_course_SPINNER);
        ArrayAdapter courseDropDownAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, courses);
        courseDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseDropDown.setAdapter(courseDropDownAdapter);

        selectAll = (CheckBox)findViewById(R.id.teacher_childcare_selectAll_TOGGLE);
        // Sets an initial value because getView reads isChecked during the first layout, before
        // any click.
        isChecked= String.valueOf(selectAll.isChecked());

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked= String.valueOf(selectAll.isChecked());
                Log.d("isCheckd",isChecked);
                // Rebinding makes getView run again for the cells on screen, so every tick follows
                // the checkbox and each cell's captured visibility is reset.
                adapter.notifyDataSetChanged();
            }
        });
        studentList_inChildCare = new ArrayList<>();
        studentList_inChildCare.add("Meera Rao");
        studentList_inChildCare.add("Arjun Desai");
        studentList_inChildCare.add("Kavya Iyer");
        studentList_inChildCare.add("Rohan Mehta");
        studentList_inChildCare.add("Priya Nair");
        studentList_inChildCare.add("Dev Kapoor");
        studentList_inChildCare.add("Isha Menon");
        studentList_inChildCare.add("Kabir Shah");
        studentList_inChildCare.add("Tara Joshi");
        studentList_inChildCare.add("Neel Reddy");

        // The adapter keeps this same list object, so entries added to the list later appear after
        // the next notifyDataSetChanged.
        adapter = new MedicalHistoryGridview(this, studentList_inChildCare);
        studentList_gridView.setAdapter(adapter);

        selectMultipleStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visibility = -1;
                showStatusDialog();
            }
        });

        // Replaces the listener above: the button opens the attendance screen
        selectMultipleStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ChildCareStatus.this, Attendance.class);
                startActivity(i);
            }
        });



    }

    private void showStatusDialog() {
        // Builds a fresh dialog, layout and pair of spinner adapters on every call; nothing from
        // an earlier dialog is reused.
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.teacher_childcare_stud_popup_dialoglayout, null);

        dialogBuilder.setView(dialogView);
        // A one-element array lets the anonymous listeners below write a value. Both spinners
        // write the same slot, so it holds the label of whichever spinner reported last, including
        // the position-0 prompt reported when each spinner is first laid out.
        final String[] spinner_item = new String[1];


        statusAdapter = new SpinnerAdapter(this);
        moodAdapter = new SpinnerAdapter1(this);

        Spinner statusDropDown = (Spinner)dialogView.findViewById(R.id.teacher_childcare_popup_status_SPINNER);
        Spinner moodDropDown = (Spinner)dialogView.findViewById(R.id.teacher_childcare_popup_mood_SPINNER);
        final TextView heading = (TextView)dialogView.findViewById(R.id.teacher_childcare_popup_heading_TEXTVIEW) ;


        // -1 means the dialog was opened without a cell, so a generic heading is shown. Example:
        // tapping cell 3 while its tick is hidden sets student_click_position to 3 and visibility
        // to View.GONE, so the heading shows entry 3 of the list.
        if(visibility==View.VISIBLE || visibility==View.GONE){
            heading.setText(studentList_inChildCare.get(student_click_position));
        }else{
            heading.setText("Select Status");}


        statusDropDown.setAdapter(statusAdapter);
        moodDropDown.setAdapter(moodAdapter);

        statusDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                spinner_item[0] = status[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        moodDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                spinner_item[0] = moods[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        final ImageView cancel_dialog = (ImageView) dialogView.findViewById(R.id.cancel_dialog);
        dialogBuilder.show();
        // Only the cancel icon closes the dialog; a touch outside it does nothing. The spinner
        // choices are not stored anywhere when it closes.
        dialogBuilder.setCanceledOnTouchOutside(false);
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogBuilder.dismiss();
            }
        });
    }
    /**
     * Grid adapter over the children's names. Each cell shows a name and a tick icon, and cell
     * clicks drive the shared selection fields.
     */
    private class MedicalHistoryGridview extends BaseAdapter {

        ArrayList<String> studentTitles = new ArrayList<String>();
        private GridView gridView1;
        Activity c;

        public MedicalHistoryGridview(Activity c, ArrayList<String> studentTitles) {
            this.c = c;
            this.studentTitles=studentTitles;

        }

        @Override
        public int getCount() {
            return studentTitles.size();
        }

        @Override
        public Object getItem(int i) {
            return studentTitles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so callers cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            LayoutInflater inflator = c.getLayoutInflater();

            // Inflates and caches a holder only for a new cell. Recycled cells reuse their holder
            // but keep their old tick state until the checks below set it.
            if (view == null) {
                holder = new ViewHolder();
                view = inflator.inflate(R.layout.teacher_childcare_stud_gridview_elements, gridView1, false);
                holder.titles = (TextView) view.findViewById(R.id.teacher_childcare_student_TEXTVIEW);
                holder.longClick = (LinearLayout)view.findViewById(R.id.long_click_layout);
                holder.tick_icon = (ImageView)view.findViewById(R.id.tick_icon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            try {


                if (studentTitles.size() != 0) {
                    if (studentTitles.get(i) != null) {
                        holder.titles.setText(studentTitles.get(i));

                        // If isChecked contains neither word, the tick keeps whatever state the
                        // recycled cell had.
                        if(isChecked.contains("true")){
                            holder.tick_icon.setVisibility(View.VISIBLE);

                        }
                        if(isChecked.contains("false")){
                            holder.tick_icon.setVisibility(View.GONE);

                        }

                        final ViewHolder holder1 = holder;
                        // Takes the tick's visibility at bind time and stores it in an array the
                        // two listeners share. Each bind makes a new array and replaces both
                        // listeners, so state from a cell's earlier position does not carry over.
                        final int[] visible = {holder1.tick_icon.getVisibility()};
                        holder1.longClick.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Long-press shows the tick without opening the dialog. Returning
                                // true consumes the gesture, so no click follows it.
                                holder1.tick_icon.setVisibility(View.VISIBLE);
                                visible[0] = holder1.tick_icon.getVisibility();
                                visibility = visible[0];
                                return true;
                            }
                        });

                        Log.d("visibliy", String.valueOf(visible[0]));


                        holder1.longClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap toggles the cell. If the tick is visible, it is hidden. If
                                // it is hidden, the position is recorded and the dialog opens, and
                                // the tick stays hidden. Example: after select-all, the first tap
                                // on a cell hides its tick and the second tap opens the dialog.
                                if(visible[0]==View.VISIBLE){
                                    holder1.tick_icon.setVisibility(View.GONE);
                                    visible[0] = holder1.tick_icon.getVisibility();
                                    visibility = visible[0];}
                                else if(visible[0]==View.GONE){
                                    student_click_position = i;
                                    visibility=visible[0];
                                    showStatusDialog();

                                }
                            }
                        });




                    }
                }
            } catch (Exception e) {
                System.out.println("UploadProfile Exception : " + e);
            }

            return view;
        }

        public class ViewHolder {
            public TextView titles;
            public LinearLayout longClick;
            public ImageView tick_icon;

        }
    }

    /**
     * Row holder shared by both spinner adapters, caching the single TextView of a dropdown row.
     */
    static class ListContent {
        TextView text;

    }

    /**
     * Supplies the mood spinner's rows from moods. getItem returns the position as an Integer, not
     * the label, so callers map the position back through moods.
     */
    public class SpinnerAdapter1 extends BaseAdapter {
        Context context;
        private android.view.LayoutInflater mInflater;

        public SpinnerAdapter1(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return moods.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ListContent holder;

            View v = view;

            if (v == null) {
                // The inflater is fetched the first time a row is inflated. Rows are inflated
                // without a parent, so the row layout's root layout parameters are not applied.
                mInflater = (android.view.LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = mInflater.inflate(R.layout.row_textview_teacher_childcare_popup_spinner, null);

                holder = new ListContent();

                holder.text = (TextView) v.findViewById(R.id.textView1);

                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }

            holder.text.setText(moods[i]);


            return v;
        }
    }


    /**
     * Same as the mood adapter, but backed by status. The position-to-label mapping in the status
     * listener depends on these rows staying in array order.
     */
    public class SpinnerAdapter extends BaseAdapter {
        Context context;
        private android.view.LayoutInflater mInflater;

        public SpinnerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return status.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ListContent holder;

            View v = view;

            if (v == null) {
                mInflater = (android.view.LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = mInflater.inflate(R.layout.row_textview_teacher_childcare_popup_spinner, null);

                holder = new ListContent();

                holder.text = (TextView) v.findViewById(R.id.textView1);

                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }

            holder.text.setText(status[i]);


            return v;
        }
    }
}
