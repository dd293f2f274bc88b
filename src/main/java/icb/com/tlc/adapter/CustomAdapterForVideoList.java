package icb.com.tlc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.model.RootObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Extends the raw ArrayAdapter type and hands details to super, but getCount reads paths, so
 * details must hold at least as many entries as paths or getView throws IndexOutOfBoundsException.
 */
public class CustomAdapterForVideoList extends ArrayAdapter {
    Activity activity;
    int[] icon;
    ArrayList<String> details;
    ArrayList<String> paths;
    /**
     * The fields from session through mPos are reassigned on every getView call, so they hold
     * whatever the most recently built row loaded; postStartStatus reads them at the moment it
     * runs.
     */
    UserSessionManager session;
    Gson gson;
    public String xml, xmlList, name, xmlGallery, xmlCirculars, cd;
    RootObject objICampusBuddy;
    ProgressDialog progressDialog;
    String sPosValue, mPosValue;
    int sPos, mPos;
    /**
     * Sent to the server as the Search7 form field of every start record.
     */
    String GLOBAL_VERSION = "V1";

    /**
     * Raw profile JSON read from the session key ICampusObj, before Gson turns it into
     * objICampusBuddy.
     */
    String json = null;

    public CustomAdapterForVideoList(Activity context, ArrayList<String> details,
                                     ArrayList<String> paths) {
        super(context, R.layout.videolistadapter, details);

        this.activity = context;
        this.details = details;
        this.paths = paths;
    }

    /**
     * Ids and items are the row position itself, so getItem returns an autoboxed Integer, not the
     * label or the path.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row count follows paths, not the details list handed to the superclass.
     */
    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is never reused, so each row gets
        // its own listeners bound to its final position.
        View rowView = inflater.inflate(R.layout.videolistadapter, null, true);

        session = new UserSessionManager(activity);
        gson = new Gson();
        progressDialog = new ProgressDialog(activity);

        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

        json = user.get("ICampusObj");
        name = user.get("username");
        cd = user.get("code");
        sPosValue = user.get("sPos");
        // parseInt throws NumberFormatException when sPos is missing or not a number, unlike mPos
        // below, which falls back to 0.
        sPos = Integer.parseInt(sPosValue);
        // The module whose tile opened the list, as the profile stored it. The live-video button
        // can open the list before any tile tap, when the profile itself posts module 0.
        mPosValue = user.get("mPos");
        mPos = mPosValue == null ? 0 : Integer.parseInt(mPosValue);

        // The profile is parsed again for every row, and the result is the tree that
        // postStartStatus walks as SessionArray[0].studentArray[sPos].moduleArray[mPos].
        objICampusBuddy = gson.fromJson(json,
                RootObject.class);

        TextView txtView = (TextView) rowView.findViewById(R.id.textforvideos);

        txtView.setText(details.get(position));

        ImageView icon = (ImageView) rowView.findViewById(R.id.iconforvideos);
        // The label only checks connectivity and opens the stream; unlike the row layout below, it
        // posts no start record.
        txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // The null check must come before openIfDownloaded, which calls startsWith on
                    // the path.
                    if (paths.get(position) != null) {
                        openIfDownloaded(paths.get(position));
                    } else {
                        Toast.makeText(activity, "Data not Ready.. Please Wait", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("No Internet Connection")
                            .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                            .setPositiveButton("OK", null).show();
                }
            }
        });

        LinearLayout linearLayoutList = (LinearLayout) rowView.findViewById(R.id.relativeLayoutList);
        linearLayoutList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {

                    if (paths.get(position) != null) {

                        // The device clock is formatted as dd/MM/yyyy HH:mm:ss in the default time
                        // zone and is sent as the datetime field.
                        Date currentTime = Calendar.getInstance().getTime();
                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        final String currentDAte = df.format(currentTime);
                        Log.d("CurrentTime", currentDAte);
                        Log.d("CameraName", details.get(position));
                        Log.d("CameraPath", paths.get(position));
                        // The start record is queued on a background thread, and the player is
                        // launched right after without waiting for the post to finish.
                        new SendStartStream(activity, currentDAte, details.get(position), paths.get(position), "start").execute();
                        openIfDownloaded(paths.get(position));
                    } else {
                        Toast.makeText(activity, "Data not Ready.. Please Wait", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // getContext() returns the same Activity that was given to the constructor, so
                    // this dialog appears where the label's dialog does.
                    new AlertDialog.Builder(getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("No Internet Connection")
                            .setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.")
                            .setPositiveButton("OK", null).show();
                }
            }
        });


        return rowView;

    }


    /**
     * Reports whether a package with the given name is installed; getPackageInfo throws
     * NameNotFoundException when it is not, which maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Posts a "start" record for one camera. postStartStatus runs on the worker thread and closes
     * the dialog itself, not onPostExecute.
     */
    public class SendStartStream extends AsyncTask<Void, Void, Void> {

        /**
         * Copied from the tapped row at click time, so the background post uses that camera's
         * values.
         */
        String cameraName, cameraPath, currentTimeDAte, tag;
        Activity activity;

        public SendStartStream(Activity activity, String currentDAte, String cameraName, String cameraPath, String tag) {
            this.activity = activity;
            this.currentTimeDAte = currentDAte;
            this.cameraName = cameraName;
            this.cameraPath = cameraPath;
            this.tag = tag;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // camvxgid and cap go out as empty strings in every record this task sends.
            postStartStatus(currentTimeDAte, cameraName, cameraPath, tag, "", "");
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the adapter's shared progressDialog on the UI thread before the post begins;
            // postStartStatus dismisses whichever dialog the field holds when the request ends,
            // whether it succeeded or not.
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }


    /**
     * Builds and sends the form POST synchronously: the anonymous Runnable is invoked with run(),
     * so it executes on the caller's thread, which for SendStartStream is the AsyncTask worker.
     * Any exception is caught below, including an index outside SessionArray, studentArray or
     * moduleArray, so a failed post is only printed.
     */
    public void postStartStatus(final String currentDeviceDateTime, final String cameraName, final String cameraPath, final String tag, final String camvxgid, final String cap) {
        new Runnable() {
            @Override
            public void run() {
                try {
                    // The endpoint is the first session entry's actionurl, followed by a fixed
                    // action=camcalled query.
                    String URL = objICampusBuddy.SessionArray.get(0).actionurl + "?action=camcalled";

                    // Logs the selected module's action value; the request itself does not use
                    // that value.
                    Log.d("URLEncoded 1 home ",
                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(sPos).moduleArray.get(mPos).action);

                    HttpClient httpclient = new DefaultHttpClient();
                    // encode everything except the URL structure characters
                    URL = Uri.encode(URL, ":/.?=_");
                    Log.d("URLEncoded 2 home ", URL);

                    HttpPost httppost = new HttpPost(URL);

                    // The form carries the session code, the username under user, psw and nam,
                    // three tokens taken from the session, student and module entries, the
                    // module's view, and the camera details.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
                    nameValuePairs
                            .add(new BasicNameValuePair("code", cd));
                    nameValuePairs
                            .add(new BasicNameValuePair("user", name));
                    nameValuePairs
                            .add(new BasicNameValuePair("psw", name));
                    nameValuePairs.add(new BasicNameValuePair("tokan1",
                            objICampusBuddy.SessionArray.get(0).token));
                    nameValuePairs.add(new BasicNameValuePair("tokan2",
                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(sPos).token));
                    nameValuePairs.add(new BasicNameValuePair("view",
                            objICampusBuddy.SessionArray.get(0).studentArray
                                    .get(sPos).moduleArray.get(mPos).view));
                    nameValuePairs
                            .add(new BasicNameValuePair("tokan3",
                                    objICampusBuddy.SessionArray.get(0).studentArray
                                            .get(sPos).moduleArray.get(mPos).ID));
                    nameValuePairs
                            .add(new BasicNameValuePair("datetime",
                                    currentDeviceDateTime));
                    nameValuePairs
                            .add(new BasicNameValuePair("camn",
                                    cameraName));
                    nameValuePairs
                            .add(new BasicNameValuePair("cam",
                                    cameraPath));
                    nameValuePairs
                            .add(new BasicNameValuePair("cap",
                                    cap));
                    nameValuePairs
                            .add(new BasicNameValuePair("tag",
                                    tag));
                    nameValuePairs.add(new BasicNameValuePair(
                            "camvxgid", camvxgid));
                    nameValuePairs.add(new BasicNameValuePair(
                            "nam", name));
                    nameValuePairs.add(new BasicNameValuePair("Search6",
                            "app_android"));
                    nameValuePairs.add(new BasicNameValuePair("Search7",
                            GLOBAL_VERSION));

                    // The pairs are encoded as application/x-www-form-urlencoded using the
                    // entity's default charset.
                    httppost.setEntity(new UrlEncodedFormEntity(
                            nameValuePairs));


                    HttpResponse RegisterStudentresponse = httpclient
                            .execute(httppost);

                    InputStream is = RegisterStudentresponse.getEntity()
                            .getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        // Every line is re-terminated with \n, so the logged body ends in a
                        // newline even if the server's body did not.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        // A read failure is rethrown unchecked and lands in the outer catch, which
                        // still dismisses the dialog.
                        throw new RuntimeException(e);
                    } finally {
                        try {
                            // Closing in finally runs whether or not reading succeeded, and a
                            // failure to close is ignored.
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    // The response is only logged; nothing in the adapter parses it or shows it.
                    Log.d("New Response ", sb.toString());
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();

                }

            }
        }.run();
    }

    public void openIfDownloaded(String path_Json) {
        if (path_Json.startsWith("rtsp://")) {
            Intent intentPlay = new Intent(activity,
                    VideoViewMainActivity.class);
            intentPlay.putExtra("RTSP", path_Json);
            activity.startActivity(intentPlay);
        } else {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Invalid")
                    .setMessage("Sorry, Incorrect Stream.\nPlease try again later.")
                    .setPositiveButton("OK", null).show();
        }

    }


    /**
     * True only when an active network exists and reports that it is connected;
     * getActiveNetworkInfo returns null when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
