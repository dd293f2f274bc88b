/*
 * Shows a placeholder screen titled "No Data Available" under the same custom action bar, with the
 * back icon and its surrounding layout both calling onBackPressed.
 */
package icb.com.tlc.adapter;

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

public class NoDataActivity extends AppCompatActivity{

    ActionBar actionBar;
    TextView txtActionTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodata);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM, so the custom
        // action bar layout stands in for the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("No Data Available");
        ImageView imageViewBack = (ImageView)findViewById(R.id.imgBack);
        // Both the icon and its enclosing layout go back, so a tap anywhere in that area works; an
        // exception from onBackPressed is printed and not passed on.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    onBackPressed();
                } catch (Exception e){
                    System.out.println("Exception : " + e);
                }
            }
        });

        RelativeLayout imageViewLayout = (RelativeLayout)findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    onBackPressed();
                } catch (Exception e){
                    System.out.println("Exception : " + e);
                }
            }
        });


    }
}
