/*
 * Runs the login screen: it asks for storage permission, shows the logo, fills the three fields
 * from the saved session, and starts a Login task from the Done key or the button. Login shows a
 * blocking overlay and turns off back-press handling, then calls login() on a background thread.
 * login() checks the input and the network, gets a messaging registration id, and posts the
 * credentials as a form. If the reply contains a session tag, it saves the credentials and a JSON
 * copy of RootObject to shared preferences and opens HomeActivity; otherwise it shows an alert.
 * Alerts and spinner hiding are posted to the UI thread because login() runs off it.
 */
package icb.com.tlc.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.model.RootObject;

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

public class LoginActivity extends AppCompatActivity {

    /**
     * Sent as the Appversion form field with every login request.
     */
    String GLOBAL_VERSION = "V1";
    UserSessionManager session;
    EditText Username;
    EditText Password;
    EditText Code;

    Gson gson;
    Button btnLogin;
    /**
     * Set to true only when the server reply contains a session tag.
     */
    Boolean loginStatus = false;
    Context applicationContext;
    GoogleCloudMessaging gcmObj;
    /**
     * Filled by NotificationIdentifier and kept across attempts; when registration is skipped or
     * fails it keeps its earlier value, which may be null.
     */
    String regId;
    /**
     * Millisecond time of the last back press that showed the exit toast; starting at 0 makes the
     * first press always show the toast.
     */
    private long lastBackPressTime;
    String json;
    ProgressBar mainSpinner;
    RelativeLayout relativeProgress;
    protected static final String MyPREFERENCES = "EDUPREF";
    RootObject objICampusBuddy;
    /**
     * Raw body of the last login reply; login() searches it for a session tag and passes it to
     * RootObject.Login.
     */
    public String xml;
    String name;
    String pass;
    String cd;
    /**
     * Used to build the package: URI that opens this app's settings page.
     */
    public String packageName;
    private Toast toast;
    /**
     * Matched in onRequestPermissionsResult to know which request the result belongs to.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        json = null;
        regId = null;

        lastBackPressTime = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        packageName = getApplicationContext().getPackageName();

        // If storage write is not granted, a request is always made at once; when no rationale is
        // due, an OK dialog is also shown, and tapping OK requests the permission again.
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                showMessageOKCancel("This application needs access to Storage for proper functioning.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(LoginActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // ARGB_8888 decodes the logo with full colour and alpha rather than a reduced format.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tcl_logo, opts);
        ImageView view = (ImageView) findViewById(R.id.login_head_icon);
        view.setImageBitmap(bmp);
        applicationContext = getApplicationContext();
        session = new UserSessionManager(getApplicationContext());
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout) findViewById(R.id.relativeProgressBar);
        // This empty listener consumes taps on the progress overlay, so the views under it get no
        // clicks while a login runs.
        relativeProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        gson = new Gson();
        Username = (EditText) findViewById(R.id.txtUsername);
        Password = (EditText) findViewById(R.id.txtPassword);
        Code = (EditText) findViewById(R.id.txtCode);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // The map holds the credentials saved by createUserLoginSession after an earlier
        // successful login, under the keys username, password and code.
        HashMap<String, String> user = session.getUserDetails();
        name = user.get("username");
        pass = user.get("password");
        cd = user.get("code");
        if (name != "null") {
            Username.setText(name);
            Password.setText(pass);
            Code.setText(cd);
        }
        //handling the Keypad "Done" key
        Code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Code.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Each press creates a new task, because an AsyncTask instance can be executed
                    // only once.
                    new Login().execute();
                    handled = true;
                }
                return handled;
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Code.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                new Login().execute();

            }
        });

    }


    /**
     * Returns true once the current time is past the fixed cutoff date; if parsing fails, the
     * exception is swallowed and the result stays false.
     */
    public boolean isoutdate() {
        boolean app_outdated = false;
        final String valid_until  = "30/04/2017";
        Calendar.getInstance();

        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate = sdf.parse(valid_until);
            if (new Date().after(strDate)) {
                app_outdated = true;
            }

        }
        catch (Exception e)
        {
        }
        return app_outdated;
    }
    /**
     * Shows a dialog with only an OK button; a tap outside does not close it, so the user must
     * press OK and run okListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
    /**
     * A denial of the storage request shows a dialog whose Settings button opens this app's
     * details page. An empty grantResults array, as from a cancelled request, shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // This uses the framework AlertDialog, unlike showMessageOKCancel, which uses
                    // the support library one.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("This app will not function properly. You can change this option manually from settings.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + packageName);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    android.app.AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on the Login task's background thread, so it may block on the network, and every piece
     * of UI work goes through showAlert or SpinnerGone, which post to the UI thread. When the main
     * check fails, the else-if chain reports the first problem in this order: username, password,
     * code, network.
     */
    public void login() {
        String message;
        Log.e("Login1","Login1");
        if (Username.length() > 0 && Password.length() > 0 && Code.length() > 0 && isNetworkAvailable()) {
        Log.e("Login1","Login2");
            try {
                Log.e("Login1","Login3");
                // Blocking registration call; the returned id becomes the first part of
                // deviceinfo.
                regId = NotificationIdentifier(Username.getText().toString());
                Log.e("Login1","Login4");
                String OS_VERSION = android.os.Build.VERSION.RELEASE;
                Log.e("Login1","Login5");
                String ANDROID_ID = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.e("Login1","Login6");
                HttpClient httpclient = new DefaultHttpClient();
                Log.e("Login1","Login7");
                HttpPost httppost = new HttpPost("http://app.example/apptarcker/onlmainservice.aspx");
                Log.e("Login1","Login8");
                // The capacity of 7 matches the seven form fields added below.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
                Log.e("Login1","Login9");
                nameValuePairs.add(new BasicNameValuePair("action", "dologin"));
                Log.e("Login1","Login10");
                nameValuePairs.add(new BasicNameValuePair("user", Username.getText().toString()));
                Log.e("Login1","Login11");
                nameValuePairs.add(new BasicNameValuePair("psw", Password.getText().toString()));
                Log.e("Login1","Login12");
                nameValuePairs.add(new BasicNameValuePair("code", Code.getText().toString()));
                Log.e("Login1","Login13");
                // Pipe-separated device string: registration id, OS release, the literal text
                // null, then ANDROID_ID. For example, a null regId, release 7.0 and id abc give
                // "null|7.0|null|abc".
                nameValuePairs.add(new BasicNameValuePair("deviceinfo", regId + "|" + OS_VERSION + "|null|" + ANDROID_ID));
                Log.e("Login1","Login14");
                nameValuePairs.add(new BasicNameValuePair("Apptype", "app_android"));
                Log.e("Login1","Login15");
                nameValuePairs.add(new BasicNameValuePair("Appversion", GLOBAL_VERSION));
                Log.e("Login1","Login16");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("Login1","Login17");
                HttpResponse response = httpclient.execute(httppost);
                Log.e("Login1","Login18");
                HttpEntity entity = response.getEntity();
                Log.e("Login1","Login19");
                xml = EntityUtils.toString(entity);
                Log.e("Login1","Login20");
                Log.d("device_info", xml);
                Log.e("Login1","Login21");

                // Success is judged only by whether the reply contains a session tag; any other
                // body counts as invalid credentials.
                if (xml.contains("<session")) {
                    Log.e("Login1","Login22");
                    loginStatus = true;
                    Log.e("Login1","Login23");
                    // The stored values are trimmed, although the values posted above were sent
                    // untrimmed.
                    session.createUserLoginSession(Username.getText().toString().trim(),  //We will locally store username and password
                            Password.getText().toString().trim(), Code.getText().toString().trim(),  //to use them to populate login next time
                            "", "");
                    Log.e("Login1","Login24");
                    // The existing object is read back so RootObject.Login updates earlier saved
                    // state; a new RootObject is used when nothing usable is stored.
                    String json = session.pref.getString("ICampusObj", "");
                    Log.e("Login1","Login25");
                    objICampusBuddy = gson.fromJson(json, RootObject.class);
                    Log.e("Login1","Login26");
                    if (objICampusBuddy == null) {
                        Log.e("Login1","Login27");
                        objICampusBuddy = new RootObject();
                        Log.e("Login1","Login28");
                    }
                    Log.e("Login1","Login29");
                    objICampusBuddy.Login(xml);
                    Log.e("Login1","Login30");
                    json = gson.toJson(objICampusBuddy);        //Convert it to a JSON string with Gson
                    Log.e("Login1","Login31");
                    // The updated object is written back as JSON under the same key it was read
                    // from.
                    session.editor.putString("ICampusObj", json);
                    Log.e("Login1","Login32");
                    session.editor.commit();
                    Log.e("Login1","Login33");
                    // Uses the first session entry filled by Login(xml). If SessionArray is empty,
                    // get(0) throws and control reaches the generic catch below, after ICampusObj
                    // was saved but before the next screen opens.
                    session.editor.putString(session.KEY_DATE, objICampusBuddy.SessionArray.get(0).dt);
                    Log.e("Login1","Login34");
                    session.editor.commit();
                    Log.e("Login1","Login35");
                    Intent nextScreen = new Intent(getApplicationContext(), HomeActivity.class);
                    Log.e("Login1","Login36");
                    // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity instance in the
                    // task instead of stacking a new one.
                    nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Log.e("Login1","Login37");
                    startActivity(nextScreen);
                    Log.e("Login1","Login38");
                    // Finishing here takes the login screen off the back stack once the home
                    // screen starts.
                    finish();
                    Log.e("Login1","Login39");
                    Log.e("Login1","Login40");
                } else {
                    message = "Your Username Or Password Or Code Is Invalid";
                    showAlert(message);
                    SpinnerGone();
                }

            } catch (ClientProtocolException e) {
                System.out.println("ClientProtocolException : " + e);
            } catch (IOException e) {
                System.out.println("IOException : " + e);
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
        else if (Username.length() == 0) {
            message = "Please Enter Your Username";
            showAlert(message);
            SpinnerGone();

        } else if (Password.length() == 0) {
            message = "Please Enter Your Password";
            showAlert(message);
            SpinnerGone();
        } else if (Code.length() == 0) {
            message = "Please Enter Your Code";
            showAlert(message);
            SpinnerGone();
        } else if (!isNetworkAvailable()) {
            message = "No Internet Connection. Please reconnect and try again.";
            showAlert(message);
            SpinnerGone();
        } else {
            message = "Please Enter Your Username Or Password Or Code";
            showAlert(message);
            SpinnerGone();
        }
    }

    /**
     * The builder is set up on the calling thread, and only create and show are posted to the UI
     * thread, so this can be called from login() in the background.
     */
    public void showAlert(String message) {

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle("Login Failure!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i)
            {
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Needs two presses to exit. A press more than 4000 ms after the last recorded one shows a
     * toast and records the time; a later press within that window opens an exit dialog. For
     * example, presses at 10000 and 12500 ms give 12500 - 4000 = 8500, and since 10000 is not less
     * than 8500 the dialog opens. While a login runs, backAllowed is false and presses do nothing.
     */
    public void onBackPressed() {
        if (UserSessionManager.backAllowed) {
            if (this.lastBackPressTime < System.currentTimeMillis() - 4000) {
                toast = Toast.makeText(this, "Press again to Exit", Toast.LENGTH_LONG);
                toast.show();
                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                if (toast != null) {
                    toast.cancel();
                }
                new android.app.AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("Do you want to Exit?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();

            }
        }
    }

    /**
     * The Username argument is not used. It registers only when Play Services is available and
     * returns the regId field, so after a skipped or failed registration the caller gets whatever
     * the field held before.
     */
    public String NotificationIdentifier(String Username) {
        if (checkPlayServices()) {
            try {
                // The messaging instance is created once and reused on later attempts.
                if (gcmObj == null) {
                    gcmObj = GoogleCloudMessaging.getInstance(applicationContext);
                }
                regId = gcmObj.register("YOUR_GCM_SENDER_ID");
            } catch (IOException ex) {
                System.out.println("Exception : " + ex);
            }
        }
        return regId;
    }

    /**
     * Any status other than SUCCESS counts as unavailable; no dialog is offered to fix it.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Posts the hide to the UI thread, so it can be called from the background login() as well as
     * from onPostExecute.
     */
    void SpinnerGone() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainSpinner.setVisibility(View.GONE);
            }
        });

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Wraps login(). onPreExecute and onPostExecute run on the UI thread and show or hide the
     * overlay and spinner and turn back-press handling off or on; doInBackground runs login() off
     * the UI thread.
     */
    class Login extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            // A static flag, so while this is false onBackPressed ignores back presses for the
            // whole login.
            UserSessionManager.backAllowed = false;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                // Exceptions from login() are only printed, so onPostExecute always runs and
                // restores the screen.
                login();
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            relativeProgress.setVisibility(View.GONE);
            UserSessionManager.backAllowed = true;
            // The spinner may already be hidden by login(); hiding it again is harmless and covers
            // the paths that did not hide it.
            SpinnerGone();
        }


    }


}
