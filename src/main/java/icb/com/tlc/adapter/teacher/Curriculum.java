/*
 * Sets up the teacher curriculum screen: a custom red action bar with the screen title, and three
 * dropdowns for center, subject and course filled from fixed arrays. The class attaches no
 * selection listeners and reads no choice, so picking an item only changes what the spinner shows.
 */
package icb.com.tlc.adapter.teacher;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import icb.com.tlc.R;

public class Curriculum extends AppCompatActivity {
    /**
     * Entry 0 of each array is a prompt, and each spinner starts on it.
     */
    String[] center = {"Select Center", "Andheri", "Malad", "Kandivali", "Goregaon", "Thane", "Vasai East", "Vasai West", "Virar"};
    String[] courses ={"Select Course", "Primary", "Secondary", "K1", "K2"};
    String[] subj = {"Select Subject","Craft", "English", "Rhymes", "Art"};
    Spinner centerDropDown, courseDropDown, curriculumSubjDropDown;
    TextView txtActionTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_curriculum);

        // Hides the default title and shows the actionbar1 layout in its place. That layout's
        // txtActionTitle is then given this screen's name.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF0000")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);
        txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Curriculum");
        // These spinner ids carry the childcare prefix. They must exist in
        // teacher_activity_curriculum, or findViewById returns null and setAdapter fails.
        centerDropDown = (Spinner)findViewById(R.id.teacher_childcare_center_SPINNER);
        ArrayAdapter centerDropDownAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, center);
        centerDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        centerDropDown.setAdapter(centerDropDownAdapter);

        curriculumSubjDropDown = (Spinner)findViewById(R.id.teacher_childcare_subject_SPINNER);
        ArrayAdapter curriculumSubjDropDownAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, subj);
        curriculumSubjDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        curriculumSubjDropDown.setAdapter(curriculumSubjDropDownAdapter);

        courseDropDown = (Spinner)findViewById(R.id.teacher_childcare_course_SPINNER);
        ArrayAdapter courseDropDownAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, courses);
        courseDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseDropDown.setAdapter(courseDropDownAdapter);

    }
}
