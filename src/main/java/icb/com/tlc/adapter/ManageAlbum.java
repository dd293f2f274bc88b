/*
 * Runs a three-page wizard in a ViewPager: page 0 holds a SelectAlbum, page 1 a ChooseCategoryA
 * and page 2 a ChooseCategoryB. Cancel and Apply step back and forward, and a Done button shows
 * only on the last page. Page changes relabel the buttons and the custom action-bar title. Done
 * reads the checkboxes of the two category fragments, turns each state into the string "true" or
 * "false", keeps it in a static field and sends all twelve as extras to Test2. Back paths go
 * through onBackPressed, which only acts when UserSessionManager.backAllowed is true.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import icb.com.tlc.R;
import icb.com.tlc.adapter.fragments.ChooseCategoryA;
import icb.com.tlc.adapter.fragments.ChooseCategoryB;
import icb.com.tlc.adapter.fragments.SelectAlbum;
import icb.com.tlc.adapter.model.RootObject;

public class ManageAlbum extends AppCompatActivity {

    ActionBar actionBar;
    public TextView txtActionTitle;
    RootObject objICampusBuddy;

    private PagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private SelectAlbum selectAlbumFrag;
    private ChooseCategoryA chooseCategoryAFrag;
    private ChooseCategoryB chooseCategoryBFrag;

    Button cancel;
    Button apply;
    Button done;
    UserSessionManager session;
    int mPos, sPos, gPos;
    TextView txtActionBar;

    /**
     * Last values sent to Test2, each produced by String.valueOf on a checkbox state; being
     * static, they are shared by every instance and outlive the activity.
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

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_album);

        // ActionBar
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));

        actionBar.setDisplayShowTitleEnabled(false);
        // Passing a single flag replaces the whole option set, so only the custom view from
        // R.layout.actionbar is shown in the bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar);

        cancel = (Button) findViewById(R.id.cancel_btn);
        apply = (Button) findViewById(R.id.apply_btn);
        done = (Button) findViewById(R.id.done_preview_btn);
        // Done starts hidden; onPageSelected shows it only on page 2, whose choices complete what
        // it sends.
        done.setVisibility(View.GONE);


        txtActionBar = (TextView) findViewById(R.id.txtActionTitle);
        txtActionBar.setText("Select Albums");


        selectAlbumFrag = new SelectAlbum();
        mSectionsPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem is called to instantiate the fragment for the given page.
                Fragment fragment = null;
                // Pages 1 and 2 keep their fragment in a field because ValidateData reads
                // checkboxes straight from them; page 0's fragment is not kept.
                switch (position) {
                    case 0:
                        fragment = new SelectAlbum();
                        break;
                    case 1:
                        fragment = chooseCategoryAFrag = new ChooseCategoryA();
                        break;
                    case 2:
                        fragment = chooseCategoryBFrag = new ChooseCategoryB();
                        break;

                }

                // A position outside 0 to 2 would return null, but the ViewPager only asks for
                // positions below getCount's value of 3.
                return fragment;


            }

            @Override
            public int getCount() {
                // Show 3 total pages.
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the screen turns, the pages come back from the fragment manager without
                // getItem, so Done's pages are kept here.
                Object fragment = super.instantiateItem(container, position);
                if (position == 1) chooseCategoryAFrag = (ChooseCategoryA) fragment;
                if (position == 2) chooseCategoryBFrag = (ChooseCategoryB) fragment;
                return fragment;
            }


        };


        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);


        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // On pages 1 and 2 Cancel acts as a step back with a smooth scroll, for example
                // from 2 to 1; on page 0 it closes the wizard.
                if (mViewPager.getCurrentItem() == 0) {
                    finishOnboarding();
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Apply never advances past the last page: on page 2 it closes the wizard instead.
                if (mViewPager.getCurrentItem() == 2) {
                    finishOnboarding();
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
            }


        });
        done.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Toast.makeText(ManageAlbum.this, "Wait! Updating..", Toast.LENGTH_LONG).show();
                ValidateData();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 switches the buttons to Previous and the centre step; page 2 only changes
                // the title and shows Done, so its buttons keep the page-1 labels; page 0 restores
                // the starting labels and hides Done.
                if (position == 1) {
                    done.setVisibility(View.GONE);
                    cancel.setText("Previous");
                    apply.setText("To which Center");
                    txtActionBar.setText("Select Courses");
                } else if (position == 2) {
                    txtActionBar.setText("Select Center");
                    done.setVisibility(View.VISIBLE);
                } else {
                    cancel.setText("Cancel");
                    apply.setText("Apply To");
                    txtActionBar.setText("Select Albums");
                    done.setVisibility(View.GONE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        ImageView tblBack = (ImageView) findViewById(R.id.imgBack);
        tblBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back image and its surrounding layout both call onBackPressed, so either tap
                // is still gated by backAllowed; any exception is printed to standard output and
                // swallowed.
                try {

                    onBackPressed();

                } catch (Exception e) {

                    System.out.println("Exception : " + e);
                }
            }

        });
        RelativeLayout imageViewLayout =(RelativeLayout) findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {

                    System.out.println("Exception : " + e);
                }
            }

        });


    }

    /**
     * Reads the checkboxes of the page-1 and page-2 fragments, so both must already exist, as they
     * do once page 2 has been shown and Done is visible. Test2 hides a row unless its value
     * contains "true".
     */
    private void ValidateData() {
        ManageAlbum.pre_nursery=String.valueOf(chooseCategoryAFrag.preNursery.isChecked());
        ManageAlbum.nursery=String.valueOf(chooseCategoryAFrag.nursery.isChecked());
        ManageAlbum.k1=String.valueOf(chooseCategoryAFrag.k1.isChecked());
        ManageAlbum.k2=String.valueOf(chooseCategoryAFrag.k2.isChecked());

        //Centers

        ManageAlbum.vasaiE=String.valueOf(chooseCategoryBFrag.vasaiE.isChecked());
        ManageAlbum.vasaiW=String.valueOf(chooseCategoryBFrag.vasaiW.isChecked());
        ManageAlbum.thane=String.valueOf(chooseCategoryBFrag.thne.isChecked());
        ManageAlbum.goregoan=String.valueOf(chooseCategoryBFrag.goregoan.isChecked());
        ManageAlbum.malad=String.valueOf(chooseCategoryBFrag.malad.isChecked());
        ManageAlbum.chembur=String.valueOf(chooseCategoryBFrag.chembur.isChecked());
        ManageAlbum.virar=String.valueOf(chooseCategoryBFrag.virar.isChecked());
        ManageAlbum.kandivali=String.valueOf(chooseCategoryBFrag.kandivali.isChecked());

        // These extra keys must match the getStringExtra keys in Test2; the thane value comes from
        // the fragment's thne box.
        Intent i = new Intent(this,Test2.class);
        i.putExtra("pre_nursery",pre_nursery);
        i.putExtra("nursery",nursery);
        i.putExtra("k1",k1);
        i.putExtra("k2",k2);

        i.putExtra("vasaiE",vasaiE);
        i.putExtra("vasaiW",vasaiW);
        i.putExtra("thane",thane);
        i.putExtra("goregoan",goregoan);
        i.putExtra("malad",malad);
        i.putExtra("chembur",chembur);
        i.putExtra("virar",virar);
        i.putExtra("kandivali",kandivali);



        startActivity(i);
    }

    /**
     * finish() closes the activity even when backAllowed is false and the onBackPressed call
     * before it does nothing.
     */
    private void finishOnboarding() {


        onBackPressed();
        finish();

    }

    public void onBackPressed() {

        // System back, the action-bar home item and both back views all end here, so clearing
        // backAllowed blocks each of them; only finishOnboarding still closes the screen.
        if (UserSessionManager.backAllowed == true) {
            super.onBackPressed();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here and reported as consumed by returning true; any other item goes to
        // the superclass.
        int id = item.getItemId();


        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;


    }

    public boolean isNetworkAvailable() {
        // No active network gives null and so false; otherwise the result is whether that network
        // reports being connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
