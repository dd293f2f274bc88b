/*
 * Lists named video-call contacts and can hand a Skype URI to the Skype app. onCreate reads text
 * from the "vcall" extra and, only when a network is connected, runs JsonTask. JsonTask's
 * onPostExecute calls showJSON on the UI thread; showJSON stores the text, parseJSON fills the
 * parallel skypeNAME and skypeID lists from it, and both lists feed a CustomAdapterForVideoList2.
 * SkypeUri checks whether the Skype package is installed, and if it is not, opens its store page
 * instead.
 */
package icb.com.tlc.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import icb.com.tlc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallConference extends AppCompatActivity {

    ListView videoList;
    ActionBar actionBar;
    UserSessionManager  session;

    /**
     * skypeNAME and skypeID are parallel lists filled by parseJSON. They are never cleared, so
     * each parse appends to earlier results.
     */
    String skId, skName;
    ArrayList<String> skypeNAME = new ArrayList<String>();
    ArrayList<String> skypeID = new ArrayList<String>();

    String JSON_URL,json;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videolist);
        //actionbar
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.att_blue)));
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);

        TextView txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
        txtActionTitle.setText("Skpe Video Call");

        session = new UserSessionManager(getApplicationContext());

         videoList = (ListView) findViewById(R.id.listVideoview);

        // The "vcall" extra holds the JSON text itself, since it is later passed unchanged to
        // showJSON. getExtras() returns null if the intent carries no extras.
        JSON_URL = getIntent().getExtras().getString("vcall");
        Log.d("JSON MSG", JSON_URL);
      // When offline, only a toast is shown and the list view never gets an adapter.
      if (isDeviceOnline())
              {
                   new JsonTask().execute();
              } else

              {
                   Toast.makeText(VideoCallConference.this, "Network not Available\nCheck Your Connection", Toast.LENGTH_SHORT).show();
              }


    }

    private void showJSON(String json) {
        this.json = json;
        parseJSON();
        CustomAdapterForVideoList2 customAdapterForVideoList = new CustomAdapterForVideoList2(VideoCallConference.this,skypeNAME,skypeID);
        videoList.setAdapter(customAdapterForVideoList);

    }

    protected void parseJSON() {
        try {
            JSONArray jsonArray = new JSONArray(json);


            Log.d("XJSON ARRAY", jsonArray.toString());

            Log.d("length",String.valueOf(jsonArray.length()));

            // Expects an array of objects, each with "name" and "skypeId". For example,
            // [{"name":"A","skypeId":"a1"}] adds one entry to each list, and null slots are
            // skipped.
            for (int i = 0;i < jsonArray.length(); i++) {
                if (jsonArray.opt(i) != null) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

                    // getString throws JSONException on a missing key, which ends the whole loop.
                    // If only skypeId is missing, the name has already been added, so skypeNAME
                    // ends one entry longer than skypeID.
                    skName = jsonObject.getString("name");
                    Log.d("Path", skName);
                    skypeNAME.add(skName);

                    skId = jsonObject.getString("skypeId");
                    skypeID.add(skId);
                    Log.d("Current Center", skId);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground does no work; the task only defers showJSON to onPostExecute, which runs on
     * the UI thread after execute().
     */
    private class JsonTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list view may only be touched on the UI thread
            showJSON(JSON_URL);
        }
    }

    /**
     * Opens the URI in Skype's main activity through an explicit component. FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context start it.
     */
    public void SkypeUri(Context myContext, String mySkypeUri ) {
        if (!isSkypeClientInstalled(myContext)) {
            goToMarket(myContext);
        }
        else {
            Uri skypeUri = Uri.parse(mySkypeUri);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
            myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(myIntent);
        }

    }

    public  boolean isSkypeClientInstalled(Context myContext) {
        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // only path that returns false.
            myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            return (false);
        }
        return (true);
    }

    public  void goToMarket(Context myContext) {
        Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(myIntent);
        return;
    }

    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        return (networkInfo != null && networkInfo.isConnected());
    }
}
