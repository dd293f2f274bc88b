/*
 * Attendance month view shown as a fixed image under the custom dark action bar. Tapping the image
 * switches to Hardcoded_YearView, which links back here, so the two views alternate. The back
 * arrow and the layout around it leave through onBackPressed.
 */
package icb.com.tlc.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icb.com.tlc.R;

public class Hardcoded_MonthView extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardcoded_attendance_monthview);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Installing the custom layout first makes txtActionTitle and the back views reachable
        // through findViewById.
        getSupportActionBar().setCustomView(R.layout.actionbar);


        TextView txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Month View");


        ImageView month=(ImageView)findViewById(R.id.month_view);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If a Hardcoded_YearView is already lower in the task, FLAG_ACTIVITY_CLEAR_TOP
                // finishes everything above it, this screen included, so toggling views does not
                // grow the back stack. Without FLAG_ACTIVITY_SINGLE_TOP, that instance is
                // recreated.
                Intent i=new Intent(Hardcoded_MonthView.this,Hardcoded_YearView.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });



        // Both back targets call onBackPressed; exceptions are printed to standard output and the
        // screen stays open.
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
