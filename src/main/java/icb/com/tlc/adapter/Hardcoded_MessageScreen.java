/*
 * Displays a fixed messages layout under the custom dark action bar titled "Messages". The only
 * actions leave the screen: the back arrow and the layout around it both call onBackPressed.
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

public class Hardcoded_MessageScreen extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardcoded_message_screen);


        // getSupportActionBar is null when the theme lacks an action bar, so this screen relies on
        // a theme that has one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The title and back views are inside this custom layout and can be found only after it is
        // installed.
        getSupportActionBar().setCustomView(R.layout.actionbar);



        TextView txtActionTitle = (TextView)findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Messages");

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
        // imgBack1 widens the tap area and behaves exactly like the arrow; a thrown exception is
        // printed, not rethrown.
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
