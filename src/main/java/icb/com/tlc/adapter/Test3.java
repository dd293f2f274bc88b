/*
 * Keeps twelve checkboxes in step with SharedPreferences: each box's starting state is read under
 * a short key, and each later toggle writes that key back at once, so choices survive leaving the
 * screen. The done button turns the current states into "true" or "false" strings, keeps them in
 * static fields and starts Test2 with them as extras. The key a box loads in onCreate must be the
 * key it saves under in onCheckedChanged, or the box would reload a value it never stored.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import icb.com.tlc.R;

/**
 * Single-screen version of the course and centre picker. Checkbox states are restored from the
 * "GRANT_ALBUMS" preferences, and done opens Test2 with the same extras ManageAlbum sends.
 */
public class Test3 extends Activity implements CompoundButton.OnCheckedChangeListener {
    public CheckBox preNursery_checkbox;
    public CheckBox nursery_checkbox;
    public CheckBox k1_checkbox;
    public CheckBox k2_checkbox;
    public CheckBox vasaiE_checkbox;
    public CheckBox vasaiW_checkbox;
    public CheckBox thne_checkbox;
    public CheckBox goregoan_checkbox;
    public CheckBox malad_checkbox;
    public CheckBox chembur_checkbox;
    public CheckBox virar_checkbox;
    public CheckBox kandivali_checkbox;
    /**
     * Last states sent to Test2; static, so shared across instances, and ValidateData overwrites
     * all twelve on each press.
     */
    static String pre_nursery;
    static String nursery;
    static String k1;
    static String k2;
    static String vasaiE;
    static String vasaiW;
    static String thane;
    static String goregoan;
    static String malad;
    static String chembur;
    static String virar;
    static String kandivali;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_activitya);

        TextView courseFrag_heading = (TextView) findViewById(R.id.fragCourse_Heading);
        // Html.fromHtml turns the b tags into bold text inside each heading.
        courseFrag_heading.setText(Html.fromHtml("<html>Select the <b>COURSES</b> to which you want to share the album</html>"));
        TextView centerFrag_heading = (TextView) findViewById(R.id.fragCenter_Heading);
        centerFrag_heading.setText(Html.fromHtml("<html>Now, Select the <b>CENTRES</b> to which you want to share the album</html>"));

        preNursery_checkbox = (CheckBox) findViewById(R.id.checkbox_prenursery);
        // getFromSP defaults to false, so on first run, or after the preferences are cleared,
        // every box starts unchecked.
        preNursery_checkbox.setChecked(getFromSP("pre"));
        nursery_checkbox = (CheckBox) findViewById(R.id.checkbox_nursery);
        nursery_checkbox.setChecked(getFromSP("nur"));
        k1_checkbox = (CheckBox) findViewById(R.id.checkbox_k1);
        k1_checkbox.setChecked(getFromSP("k1"));
        k2_checkbox = (CheckBox) findViewById(R.id.checkbox_k2);
        k2_checkbox.setChecked(getFromSP("k2"));


        vasaiE_checkbox = (CheckBox) findViewById(R.id.checkbox_vasaiE);
        vasaiE_checkbox.setChecked(getFromSP("vasE"));
        vasaiW_checkbox = (CheckBox) findViewById(R.id.checkbox_vasaiW);
        vasaiW_checkbox.setChecked(getFromSP("vasW"));
        thne_checkbox = (CheckBox) findViewById(R.id.checkbox_thane);
        thne_checkbox.setChecked(getFromSP("thn"));
        goregoan_checkbox = (CheckBox) findViewById(R.id.checkbox_goregaon);
        goregoan_checkbox.setChecked(getFromSP("gor"));
        malad_checkbox = (CheckBox) findViewById(R.id.checkbox_malad);
        malad_checkbox.setChecked(getFromSP("mal"));

        chembur_checkbox = (CheckBox) findViewById(R.id.checkbox_chembur);
        chembur_checkbox.setChecked(getFromSP("chm"));
        virar_checkbox = (CheckBox) findViewById(R.id.checkbox_virar);
        virar_checkbox.setChecked(getFromSP("vir"));
        kandivali_checkbox = (CheckBox) findViewById(R.id.checkbox_kandivali);
        kandivali_checkbox.setChecked(getFromSP("knd"));
        // The listener is set only after every box is restored, so the setChecked calls above do
        // not fire onCheckedChanged and write the same values straight back.
        for (CheckBox box : new CheckBox[]{preNursery_checkbox, nursery_checkbox, k1_checkbox, k2_checkbox, vasaiE_checkbox, vasaiW_checkbox,
                thne_checkbox, goregoan_checkbox, malad_checkbox, chembur_checkbox, virar_checkbox, kandivali_checkbox}) box.setOnCheckedChangeListener(this);

        button = (Button) findViewById(R.id.done_preview_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ValidateData();

            }
        });

    }

    /**
     * Opens the private "GRANT_ALBUMS" file through the application context on each call; a key
     * never saved reads as false.
     */
    private boolean getFromSP(String key) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("GRANT_ALBUMS", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * commit() writes synchronously on the calling thread, so the value is stored before the next
     * toggle is handled.
     */
    private void saveInSp(String key, boolean value) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("GRANT_ALBUMS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Maps the toggled box's view id to its preference key; for example, unchecking the box with
     * id checkbox_vasaiW stores false under "vasW". An id not listed is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.checkbox_prenursery:
                saveInSp("pre", b);
                break;
            case R.id.checkbox_nursery:
                saveInSp("nur", b);
                break;
            case R.id.checkbox_k1:
                saveInSp("k1", b);
                break;
            case R.id.checkbox_k2:
                saveInSp("k2", b);
                break;
            case R.id.checkbox_vasaiE:
                saveInSp("vasE", b);
                break;
            case R.id.checkbox_thane:
                saveInSp("thn", b);
                break;
            case R.id.checkbox_goregaon:
                saveInSp("gor", b);
                break;
            case R.id.checkbox_malad:
                saveInSp("mal", b);
                break;
            case R.id.checkbox_chembur:
                saveInSp("chm", b);
                break;
            case R.id.checkbox_vasaiW:
                saveInSp("vasW", b);
                break;
            case R.id.checkbox_virar:
                saveInSp("vir", b);
                break;
            case R.id.checkbox_kandivali:
                saveInSp("knd", b);
                break;
        }
    }

    /**
     * Reads the on-screen states rather than the preferences; the two agree because every toggle
     * is saved at once. The extra keys must match the getStringExtra keys in Test2.
     */
    private void ValidateData() {
        Test3.pre_nursery = String.valueOf(preNursery_checkbox.isChecked());
        Test3.nursery = String.valueOf(nursery_checkbox.isChecked());
        Test3.k1 = String.valueOf(k1_checkbox.isChecked());
        Test3.k2 = String.valueOf(k2_checkbox.isChecked());
        Test3.vasaiE = String.valueOf(vasaiE_checkbox.isChecked());
        Test3.vasaiW = String.valueOf(vasaiW_checkbox.isChecked());
        Test3.thane = String.valueOf(thne_checkbox.isChecked());
        Test3.goregoan = String.valueOf(goregoan_checkbox.isChecked());
        Test3.malad = String.valueOf(malad_checkbox.isChecked());
        Test3.chembur = String.valueOf(chembur_checkbox.isChecked());
        Test3.virar = String.valueOf(virar_checkbox.isChecked());
        Test3.kandivali = String.valueOf(kandivali_checkbox.isChecked());
        Intent i = new Intent(this, Test2.class);
        i.putExtra("pre_nursery", pre_nursery);
        i.putExtra("nursery", nursery);
        i.putExtra("k1", k1);
        i.putExtra("k2", k2);
        i.putExtra("vasaiE", vasaiE);
        i.putExtra("vasaiW", vasaiW);
        i.putExtra("thane", thane);
        i.putExtra("goregoan", goregoan);
        i.putExtra("malad", malad);
        i.putExtra("chembur", chembur);
        i.putExtra("virar", virar);
        i.putExtra("kandivali", kandivali);
        startActivity(i);
    }
}
