package icb.com.tlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import icb.com.tlc.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoList extends ActionBarActivity {
    /**
     * Camera paths in parse order, parallel by index with videoDetails (the camera names); both
     * lists are handed to the adapter.
     */
    ArrayList<String> campath = new ArrayList<String>();
    ArrayList<String> videoDetails = new ArrayList<String>();
    ListView videoList;
    String path;
    String cameraDesc;
    String output;
    /**
     * Scratch values for formatTime; each call overwrites them and output.
     */
    long seconds;
    long minutes;
    long hours;
    /**
     * Text read by parseJSON; showJSON stores it here first, so parseJSON depends on that order.
     */
    String json;
    int length;
    String apkPackagename;
    String JSON_URL;
    String center;
    /**
     * Every parsed centre code in order; only the last one is left in center and reaches the
     * title.
     */
    ArrayList<String> centerName = new ArrayList<String>();
    RelativeLayout relativeProgress;
    UserSessionManager session;
    TextView mTextField;

TextView actionbarTitle;
    ActionBar actionBar;

    /**
     * Filled by checkTime and kept as fields after each call.
     */
    private Calendar fromTime;
    private Calendar toTime;
    private Calendar currentTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videolist);
        // Lifts the thread policy's restrictions for the main thread, so disk or network work on
        // it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        actionBar.setDisplayShowTitleEnabled(false);
        apkPackagename = "org.rtspplr.app";

        appInstalledOrNot(apkPackagename);
        session = new UserSessionManager(getApplicationContext());
        videoList = (ListView) findViewById(R.id.listVideoview);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
        // Setting the options to DISPLAY_SHOW_CUSTOM alone clears the other display flags. The
        // custom view set next supplies the title TextView looked up below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(R.layout.actionbar);
        actionbarTitle = (TextView) findViewById(R.id.txtActionTitle);


        // The camlist extra carries the JSON array text itself, which parseJSON reads, so the
        // starting intent must supply it.
        JSON_URL = getIntent().getExtras().getString("camlist");
        Log.d("JSON MSG", JSON_URL);


        ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);

        // The back image and the layout around it both leave the screen the same way.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();

                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }
            }
        });
        RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
        imageViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();

                } catch (Exception e) {
                    System.out.println("Exception : " + e);
                }

            }
        });
        // When offline, nothing is parsed. The progress layout is shown with a toast, and the list
        // stays empty.
        if (isDeviceOnline()) {
            // An empty extra skips loading, so neither list nor title is set.
            if (JSON_URL.length() > 0) {
                JsonTask jsonTask = new JsonTask();
                jsonTask.execute();
            }
        } else {
            relativeProgress.setVisibility(View.VISIBLE);
            Toast.makeText(VideoList.this, "Network not Available\n" + "Check Your Connection", Toast.LENGTH_SHORT).show();

        }
        // The calendar's zone does not change the instant taken from it; the format's zone decides
        // the printed hours. The pattern mixes 24-hour HH with an AM/PM marker, so 14:05 prints as
        // "14:05 PM".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("HH:mm a");
// you can get seconds by adding  "...:ss" to it
        date.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));

        String localTime = date.format(currentLocalTime);
        Log.d("TIME",localTime);



    }

    /**
     * Converts milliseconds to zero-padded hours, minutes and seconds joined by " : ". Example:
     * 3,725,000 ms gives 3725 s, 62 min and 1 h, then the remainders 5 s and 2 min, so "01 : 02 :
     * 05". Hours are not wrapped, so 100 hours prints as "100".
     */
    public String formatTime(long millis) {
            output="";
        seconds = millis / 1000;
        minutes = seconds / 60;
        hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        String secondsD = String.valueOf(seconds);
        String minutesD = String.valueOf(minutes);
        String hoursD = String.valueOf(hours);
        if (seconds < 10)
            secondsD = "0" + seconds;
        if (minutes < 10)
            minutesD = "0" + minutes;
        if (hours < 10)
            hoursD = "0" + hours;
        output = hoursD + " : " + minutesD + " : " + secondsD ;
        return  output;
    }


    /**
     * Returns true only when currentTime falls strictly between fromTime and toTime. Each calendar
     * keeps today's date and the present AM/PM half; only its 12-hour HOUR field and its minute
     * are replaced with the fixed values below.
     */
    public  boolean checkTime( String time ){
        try{
        //specify the start and end time
            Log.d("time1","1");
        // A string without '-' makes parts[1] throw. The catch below turns that into false.
        String[] parts = time.split("-");
            String startPart= parts[0];
            String endPart= parts[1];
            // the parsed parts are currently unused; fixed times are set below
            String[] times1 = startPart.split(":");
            String[] times2 = endPart.split(":");
            fromTime = Calendar.getInstance();
            Log.d("time1","2");
            fromTime.set(Calendar.HOUR, 4);
            fromTime.set(Calendar.MINUTE, 0);

            toTime = Calendar.getInstance();
            Log.d("time1","3");
            toTime.set(Calendar.HOUR, 5);
            toTime.set(Calendar.MINUTE, 30);



            currentTime = Calendar.getInstance();
            Log.d("time1","4");
        //set current time
          currentTime.set(Calendar.HOUR, 11);
            currentTime.set(Calendar.MINUTE,12);
            Log.d("CURRENT TIME", currentTime.getTime().toString());
            Log.d("CURRENT TIME", fromTime.getTime().toString());
            Log.d("CURRENT TIME", toTime.getTime().toString());
            // With these values, 11:12 is after 4:00 but not before 5:30, so the method returns
            // false. The comparison uses full instants, including the unchanged seconds and
            // milliseconds, so an exact match at either end counts as outside.
            if (currentTime.after(fromTime) && currentTime.before(toTime)) {

                Log.d("Current Time", String.valueOf(currentTime));
                Log.d("after FromTime", String.valueOf(fromTime));
                Log.d("before FromTime", String.valueOf(toTime));
                Log.d("time1","5");
                return true;
            }
            Log.d("time1","6");
        }
        catch (Exception e){

            Log.i("EXCEPTION", e.getMessage());
            Log.d("time1","7");
            return false;
    }
        Log.d("time1","8");
        return false;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // R.id.home and android.R.id.home are separate ids, and both go back. Sign-out ends the
        // session through UserSessionManager and then closes this activity.
        switch (id) {
            case R.id.home:
                onBackPressed();
                return true;
            case R.id.signout:
                session.logoutUser();
                finish();
                return true;
                case android.R.id.home:
                    onBackPressed();
                    return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * With no active network, getActiveNetworkInfo returns null, which is treated as offline, the
     * same as a network that exists but is not connected.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            return true;
        } else {


            return false;
        }
    }

    /**
     * The argument is a package name. NameNotFoundException from PackageManager means the package
     * is absent, so the result is false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void openIfDownloaded(String path_Json) {
        if (path_Json.startsWith("rtsp://")) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path_Json));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intent);


        }

    }

    /**
     * Moves showJSON off the main thread. The pre- and post-execute hooks add nothing, so every UI
     * change comes from showJSON's runOnUiThread posts.
     */
    private class JsonTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            showJSON(JSON_URL);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }
    }

    /**
     * Calls parseJSON first so that center and both lists are filled before the title and adapter
     * use them. The adapter is built on the background thread but attached on the UI thread.
     */
    private void showJSON(String json) {

        this.json = json;
        parseJSON();
        Log.d("ActionBarHeading",center);
        // The title is a view, so it is set on the UI thread, as the adapter is below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each listed two-letter code picks a string resource; any other code leaves the
                // title as it was.
                if (center.equals("VR"))
                {actionbarTitle.setText(R.string.Virar);
                }
                else if (center.equals("GG"))
                {actionbarTitle.setText(R.string.Goregaon);
                }
                else if (center.equals("CM"))
                {actionbarTitle.setText(R.string.Chembur);}
                else if (center.equals("MW"))
                {actionbarTitle.setText(R.string.Malad);}
                else if (center.equals("VW"))
                {actionbarTitle.setText(R.string.VasaiW);}
                else if (center.equals("KE"))
                {actionbarTitle.setText(R.string.Kandivali);}
                else if (center.equals("TH"))
                {actionbarTitle.setText(R.string.Manpada);}
                else if (center.equals("VE"))
                {actionbarTitle.setText(R.string.VasaiE);}
                else if (center.equals("SP"))
                {actionbarTitle.setText(R.string.Andheri);}
            }
        });


        // The adapter receives the same list objects this activity appends to, so any later parse
        // would add to them rather than replace them.
        final CustomAdapterForVideoList customAdapterForVideoList = new CustomAdapterForVideoList(this, videoDetails, campath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoList.setAdapter(customAdapterForVideoList);
            }
        });

    }

    /**
     * Reads json as an array. For each non-null element, it appends Camerapath to campath, Center
     * to centerName and Cameraname to videoDetails. The last values are also left in path, center
     * and cameraDesc.
     */
    protected void parseJSON() {
        try {
            JSONArray jsonRoot = new JSONArray(json);
            Log.d("XJSON ARRAY", jsonRoot.toString());
            Log.d("length", String.valueOf(jsonRoot.length()));


            for (int i = 0; i < jsonRoot.length(); i++) {

                if (jsonRoot.opt(i) != null) {

                    JSONObject object = (JSONObject) jsonRoot.opt(i);
                    // getString throws JSONException on a missing key, which ends the loop at that
                    // element. Entries from earlier elements stay. A missing Center or Cameraname
                    // after Camerapath leaves campath one entry longer than videoDetails.
                    path = object.getString("Camerapath");
                    Log.d("Path", path);


                    campath.add(path);
                    center = object.getString("Center");
                    centerName.add(center);
                    Log.d("Current Center",center);
                    cameraDesc = object.getString("Cameraname");
                    Log.d("CameraName", cameraDesc);
                    videoDetails.add(cameraDesc);

                }


            }

        } catch (JSONException e) {
            // A parse failure is only printed, so showJSON carries on with whatever was added
            // before it.
            e.printStackTrace();
        }

    }
}
