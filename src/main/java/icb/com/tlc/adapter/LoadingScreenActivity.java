/*
 * Splash screen that shows the logo, waits SPLASH_TIME_OUT milliseconds, then runs the Login task,
 * whose background step loginCheck picks the next screen. A user who is not logged in goes to
 * LoginActivity. A logged-in user who is online must pass both the server check in isAppActive and
 * the expiry date check in isoutdate to reach HomeActivity. When offline, only the expiry date is
 * checked. If a check fails, session.logoutUser() is called and this screen finishes. The static
 * flag UserSessionManager.backAllowed is false while the task runs and true again when it ends.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.ImageView;

import icb.com.tlc.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LoadingScreenActivity extends Activity {

    Thread splashTread;
    /**
     * 2000 ms, so the logo stays on screen about two seconds before the login check starts.
     */
    private static int SPLASH_TIME_OUT = 2000;
    UserSessionManager session;
    public String xml;
    String xml1;
    String regId = null;
    /**
     * Sent to the server as Appversion in the version check.
     */
    String GLOBAL_VERSION = "V1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        setContentView(R.layout.loading_screen);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes the logo at full 32-bit colour, four bytes per pixel.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.tcl_logo,opts);
        ImageView view=(ImageView)findViewById(R.id.imgLogo);
        view.setImageBitmap(bmp);

        session = new UserSessionManager(getApplicationContext());


        // The Handler is created on the main thread, so the delayed run and the AsyncTask execute
        // call both happen on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                new Login().execute();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Makes a blocking network request through isAppActive, so it must run off the main thread,
     * which is why the Login task calls it from doInBackground.
     */
    public void loginCheck() {

        // This local session shadows the field, while isoutdate and isAppActive read the field;
        // both are built from the application context.
        UserSessionManager session = new UserSessionManager(getApplicationContext());

        if (session.isUserLoggedIn()) {
            Log.d("isUSerLogIn", "YES");
            if (isNetworkAvailable()) {
                try {
                    Log.d("isNetwrk", "YES");
                    // isAppActive runs first, so if the server check fails, isoutdate is never
                    // evaluated.
                    if (isAppActive() && !isoutdate()) {
                        Log.d("isAppActive", "YES");
                        Log.d("t111", "t111");
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        // Starts the home screen and finishes the splash, so Back does not return
                        // here.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        Log.d("t112 error ", "t112");
                        Log.d("isAppActive", "NO");
                        session.logoutUser();
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("isAppActive error ", e.getStackTrace().toString());
                }

            } else {
                Log.d("t114", "t114");
                Log.d("isNetwok", "NO");
                Log.d("ISOUTDATE", String.valueOf(isoutdate()));
                if (!isoutdate()) {
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                } else {
                    Log.d("t112 error ", "t112");
                    Log.d("isAppActive", "NO");
                    session.logoutUser();
                    finish();
                }
            }
        } else {
            Log.d("t115", "t115");
            Log.d("isUSerLogIn", "NO");
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isoutdate() {
        boolean app_outdated = false;
        HashMap<String, String> user = session.getUserDetails();
        // Reads the stored expiry date, which is expected in the form dd/MM/yyyy.
        String valid_until = user.get(UserSessionManager.KEY_DATE);
        Log.d("isValidUntil", valid_until);
        Calendar.getInstance();

        try {
            // For example, "31/12/2030" parses to midnight at the start of that day, so from 00:00
            // on the 31st onward the app counts as outdated. If parsing fails, the exception is
            // caught and the method returns false.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate = sdf.parse(valid_until);
            if (new Date().after(strDate)) {
                app_outdated = true;
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return app_outdated;
    }

    public boolean isAppActive() {
        HashMap<String, String> user = session.getUserDetails();
        Log.d("t1", "t1");
        String cd = user.get("code");
        Log.d("t2", "t2");
        boolean loginStatus = false;

        String OS_VERSION = Build.VERSION.RELEASE;
        Log.d("t3", "t3");
        // Combined with the OS version into deviceinfo. For example, release "9" gives "9|null|"
        // followed by this id.
        final String ANDROID_ID = Settings.Secure.getString(getBaseContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("t4", "t4");

        try

        {
            HttpClient httpclient = new DefaultHttpClient();

            // Making HTTP Request
            HttpPost httppost = new HttpPost(
                    "http://app.tracker.example/apptarcker/onlmainservice.aspx");

            // defining NameValuePair Array parameters
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            Log.d("t7", "t7");
            nameValuePairs.add(new BasicNameValuePair("action", "vercheck"));
            Log.d("t8", "t8");
            nameValuePairs.add(new BasicNameValuePair("code", cd));
            Log.d("t9", "t9");
            nameValuePairs.add(new BasicNameValuePair("deviceinfo", OS_VERSION
                    + "|null|" + ANDROID_ID));
            Log.d("t10", "t10");
            nameValuePairs.add(new BasicNameValuePair("Apptype", "app_android"));
            Log.d("t11", "t11");
            nameValuePairs.add(new BasicNameValuePair("Appversion",
                    GLOBAL_VERSION));
            Log.d("t12", "t12");
            httppost

                    .setEntity(new UrlEncodedFormEntity(nameValuePairs));
            Log.d("t13", "t13");
            // Getting Response
            HttpResponse response = httpclient.execute(httppost
            );
            Log.d("t5", "t5");
            HttpEntity entity = response.getEntity();
            Log.d("t6", "t6");
            xml1 = EntityUtils.toString(entity);
            Log.d("device_info2", xml1);

            // Success is any response body containing the substring code='200'. A network error or
            // any other exception leaves loginStatus false.
            if (xml1.contains("code='200'")) {

                loginStatus = true;

            }

        } catch (ClientProtocolException e) {
            System.out.println("ClientProtocolException : " + e);


        } catch (IOException e) {
            System.out.println("IOException : " + e);

        } catch (Exception e) {
            System.out.println("Exception : " + e);

        }

        return loginStatus;
    }

    /**
     * Runs loginCheck off the UI thread. The backAllowed flag is cleared before the check and set
     * again afterwards, and both changes happen on the UI thread.
     */
    class Login extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            UserSessionManager.backAllowed = false;
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                loginCheck();
            } catch (Exception ex) {
                System.out.println("Exception : " + ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            UserSessionManager.backAllowed = true;
        }
    }


}
