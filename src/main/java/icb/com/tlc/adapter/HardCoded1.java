/*
 * Shows a fixed "Learning Chart" screen under the same custom dark action bar used by the other
 * fixed screens. Tapping the chart image, the back arrow or the layout around it all return to the
 * previous screen through onBackPressed.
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

public class HardCoded1 extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.harcoded_learning_two);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Installing the custom actionbar layout first makes txtActionTitle, imgBack and imgBack1
        // reachable through findViewById.
        getSupportActionBar().setCustomView(R.layout.actionbar);

        ImageView graph=(ImageView)findViewById(R.id.grap);
        graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the two back handlers below, this call has no try block, so an exception
                // from it propagates.
                onBackPressed();

            }
        });


        TextView txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Learning Chart");

        // Exceptions from onBackPressed are printed to standard output rather than ending the
        // activity.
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
