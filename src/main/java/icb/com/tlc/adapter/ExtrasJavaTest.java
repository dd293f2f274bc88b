/*
 * Shows the daily status screen under a custom action bar titled Status. Both the back image and
 * the layout around it act as the back button, and the screen keeps references to the five
 * activity tiles of extras_status_layout.
 */
package icb.com.tlc.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icb.com.tlc.R;

public class ExtrasJavaTest extends AppCompatActivity {
    /**
     * Tiles for learning, breakfast, playing, painting and sleeping, looked up from the layout at
     * the end of onCreate.
     */
    RelativeLayout learning_rel,breakfast_rel,playing_rel,painting_rel,sleeping_rel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.extras_status_layout);
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone, which hides
        // the title and home so only the custom view shows.
        getSupportActionBar().setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // txtActionTitle lives in the custom action bar layout, so it can only be found after
        // setCustomView has inflated that layout.
        TextView actionBarTitle = (TextView) findViewById(R.id.txtActionTitle);
        actionBarTitle.setText("Status");
        ImageView actionBarImageView = (ImageView) findViewById(R.id.imgBack);
        actionBarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Any exception from onBackPressed is caught and printed, so a back tap does
                    // not crash the screen.
                    onBackPressed();
                } catch (Exception ex) {
                    System.out.println("Exception : " + ex);
                }


            }
        });
        // The layout around the back image gets the same handler, which widens the tap target.
        RelativeLayout actionBarImageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        actionBarImageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    onBackPressed();

                } catch (Exception ex) {
                    System.out.println("Exception : " + ex);
                }


            }
        });

        learning_rel = (RelativeLayout)findViewById(R.id.learning_relative);
        breakfast_rel = (RelativeLayout)findViewById(R.id.breakfast_relative);
        playing_rel = (RelativeLayout)findViewById(R.id.playing_relative);
        painting_rel = (RelativeLayout)findViewById(R.id.painting_relative);
        sleeping_rel = (RelativeLayout)findViewById(R.id.sleeping_relative);

    }
}
