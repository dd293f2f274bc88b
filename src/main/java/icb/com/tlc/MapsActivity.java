/*
 * Sets up the live-track screen: it inflates the layout, swaps the action bar's title for a custom
 * view whose title reads "Live Track", and sends two back controls to onBackPressed.
 */
package icb.com.tlc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The live-track screen. Google's map library can't be had beside this support library, so a
 * plain placeholder stands where the map goes.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // Passing a single flag to setDisplayOptions clears all the others, so only the custom
        // view shows. The custom view has to be set before txtActionTitle is looked up.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar);
        ((TextView) findViewById(R.id.txtActionTitle)).setText("Live Track");
        // One listener serves both back controls, so both act exactly like the system back key.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        findViewById(R.id.imgBack).setOnClickListener(back);
        findViewById(R.id.imgBack1).setOnClickListener(back);
    }
}
