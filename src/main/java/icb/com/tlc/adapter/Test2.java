/*
 * Shows which of twelve choices were picked. Each choice arrives as an intent extra holding "true"
 * or "false" and has a TextView filled from a string resource; any view whose extra lacks "true"
 * is hidden. ManageAlbum and Test3 both open this screen with the same twelve keys, and nothing is
 * sent back.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import icb.com.tlc.R;

public class Test2 extends Activity {
    String pre_nursery;
    String nursery;
    String k1;
    String k2;
    String vasaiE;
    String vasaiW;
    String thane;
    String goregoan;
    String malad;
    String chembur;
    String virar;
    String kandivali;

    TextView pre_nursery_text;
    TextView nursery_text;
    TextView k1_text;
    TextView k2_text;

    TextView vasaiE_text;
    TextView vasaiW_text;
    TextView thane_text;
    TextView goregoan_text;
    TextView malad_text;
    TextView chembur_text;
    TextView virar_text;
    TextView kandivali_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R.layout.frag must contain all twelve TextView ids looked up below, or the setText calls
        // that follow fail.
        setContentView(R.layout.frag);

        // getStringExtra gives null for a missing key; both senders put all twelve keys from
        // String.valueOf of a boolean, so each value read here is set.
        Intent n = getIntent();
        //getting data from previous activity:
        pre_nursery = n.getStringExtra("pre_nursery");
        nursery = n.getStringExtra("nursery");
        k1 = n.getStringExtra("k1");
        k2 = n.getStringExtra("k2");
        vasaiE = n.getStringExtra("vasaiE");
        vasaiW = n.getStringExtra("vasaiW");
        thane = n.getStringExtra("thane");
        goregoan = n.getStringExtra("goregoan");
        malad = n.getStringExtra("malad");
        chembur = n.getStringExtra("chembur");
        virar = n.getStringExtra("virar");
        kandivali = n.getStringExtra("kandivali");

//ALL THE TEXTVIEWS:
        pre_nursery_text = (TextView) findViewById(R.id.pre_nursery_text);
        // Each text is set before any visibility change, so a row that stays visible always shows
        // its resource string.
        nursery_text = (TextView) findViewById(R.id.nursery_text);
        k1_text = (TextView) findViewById(R.id.k1_text);
        k2_text = (TextView) findViewById(R.id.k2_text);

        vasaiE_text = (TextView) findViewById(R.id.ve_text);
        vasaiW_text = (TextView) findViewById(R.id.vw_text);
        thane_text = (TextView) findViewById(R.id.th_text);
        goregoan_text = (TextView) findViewById(R.id.ge_text);
        malad_text = (TextView) findViewById(R.id.ml_text);
        chembur_text = (TextView) findViewById(R.id.ch_text);
        virar_text = (TextView) findViewById(R.id.vr_text);
        kandivali_text = (TextView) findViewById(R.id.kv_text);

//SETTING THE TEXTS FROM STRING RESOURCES:

        pre_nursery_text.setText(getResources().getString(R.string.PreNurseryTEXT));
        nursery_text.setText(getResources().getString(R.string.NurseryTEXT));
        k1_text.setText(getResources().getString(R.string.K1TEXT));
        k2_text.setText(getResources().getString(R.string.K2TEXT));

        vasaiE_text.setText(getResources().getString(R.string.VasaiETEXT));
        vasaiW_text.setText(getResources().getString(R.string.VasaiWTEXT));
        // The view for the thane extra is filled from the ManpadaTEXT resource, so that is the
        // label shown for this choice.
        thane_text.setText(getResources().getString(R.string.ManpadaTEXT));
        goregoan_text.setText(getResources().getString(R.string.GoregaonTEXT));
        malad_text.setText(getResources().getString(R.string.MaladTEXT));
        chembur_text.setText(getResources().getString(R.string.ChemburTEXT));
        virar_text.setText(getResources().getString(R.string.VirarTEXT));
        kandivali_text.setText(getResources().getString(R.string.KandivaliTEXT));

//SETTING THE INVISIBILITY FOR THOSE YOU GOT FALSE RETURNED FROM PREVIOUS ACTIVITY
        if (!pre_nursery.contains("true")) {
            // The test uses contains rather than equals; with the senders' values "true" keeps the
            // row and "false" reaches here, where GONE also removes the row's space from the
            // layout.
            pre_nursery_text.setVisibility(View.GONE);
        }
        if (!nursery.contains("true")) {
            nursery_text.setVisibility(View.GONE);
        }
        if (!k1.contains("true")) {
            k1_text.setVisibility(View.GONE);
        }
        if (!k2.contains("true")) {
            k2_text.setVisibility(View.GONE);
        }
        if (!vasaiE.contains("true")) {
            vasaiE_text.setVisibility(View.GONE);
        }
        if (!vasaiW.contains("true")) {
            vasaiW_text.setVisibility(View.GONE);
        }
        if (!thane.contains("true")) {
            thane_text.setVisibility(View.GONE);
        }
        if (!goregoan.contains("true")) {
            goregoan_text.setVisibility(View.GONE);
        }
        if (!malad.contains("true")) {
            malad_text.setVisibility(View.GONE);
        }
        if (!chembur.contains("true")) {
            chembur_text.setVisibility(View.GONE);
        }
        if (!virar.contains("true")) {
            virar_text.setVisibility(View.GONE);
        }
        if (!kandivali.contains("true")) {
            kandivali_text.setVisibility(View.GONE);
        }

    }
}
