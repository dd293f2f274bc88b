/*
 * Shows a fixed learning screen under a custom dark action bar titled "Learning". Tapping the
 * learning image opens HardCoded1. The back arrow and the layout around it both leave through
 * onBackPressed.
 */
package icb.com.tlc.adapter;

import android.content.Intent;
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

public class HardCoded extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.harcoded_learning_one);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // Setting DISPLAY_SHOW_CUSTOM alone clears every other display option, so only the
        // inflated actionbar layout is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom view holds txtActionTitle, imgBack and imgBack1, so it must be installed
        // before those lookups.
        getSupportActionBar().setCustomView(R.layout.actionbar);
        ImageView learningImage=(ImageView)findViewById(R.id.learning_screen);
        TextView txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);



        learningImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HardCoded1 is started on top of this screen, so back from there returns here.
                Intent intent=new Intent(HardCoded.this, HardCoded1.class);
              startActivity(intent);
            }
        });


        txtActionTitle.setText("Learning");


        // The arrow and its surrounding imgBack1 layout do the same thing, which gives a larger
        // tap area. Any exception is printed to standard output and the screen stays open.
        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                }
                catch (Exception exception){
                    System.out.println("Exception : "+exception);
                }
            }
        });
        RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    onBackPressed();
                }
                catch (Exception exception){
                    System.out.println("Exception : "+exception);
                }
            }
        });

    }

}
