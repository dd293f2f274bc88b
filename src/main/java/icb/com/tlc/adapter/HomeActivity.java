/*
 * Restores the logged-in user's cached data from the session store, shows one grid cell per pupil
 * of the first session, and opens the profile screen for the pupil chosen. home() parses the
 * stored JSON into a RootObject, wires the grid and its click handler, and selects automatically
 * when exactly one pupil exists. Selecting a pupil commits its index (and, on a click, its date)
 * to the session editor before the Loading task starts ProfileActivity. While Loading runs,
 * downloadoff and session.backAllowed are false, so grid clicks and back presses are ignored until
 * it finishes. An expired date, an empty pupil list, sign-out or a failed server check logs the
 * user out and closes the screen.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.HomeGridAdapter;
import icb.com.tlc.adapter.model.RootObject;
import icb.com.tlc.adapter.model.Session;
import icb.com.tlc.adapter.model.Student;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HomeActivity extends ActionBarActivity {
    AlertDialog dialog;
    int sPos;
    String sPosValue;
    Gson gson;
    /**
     * True while no Loading task is running; a grid click is acted on only while both this and
     * session.backAllowed are true.
     */
    boolean downloadoff = true;
    ActionBar actionBar;
    String notification_count;
    UserSessionManager session;
    String msg = null;
    public String cd;
    public String actionurl;
    public String token;
    public String name;
    public String pass;
    public String xml;
    RelativeLayout mainLayout;
    RootObject objICampusBuddy;
    /**
     * Pupils of the first session; a grid position indexes straight into this list, and the click
     * handler reads the same list through objICampusBuddy.
     */
    ArrayList<Student> students;
    ProgressBar mainSpinner;
    RelativeLayout relativeProgress;
    private Toast toast;
    ExpandableHeightGridView gridStudent;
    private HomeGridviewAdapter mAdapter;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);
        mainLayout = (RelativeLayout) findViewById(R.id.relativeData);
        session = new UserSessionManager(getApplicationContext());
        mainSpinner = (ProgressBar) findViewById(R.id.mainSpinner);
        relativeProgress = (RelativeLayout)findViewById(R.id.relativeProgressBar);
        // A clickable view consumes touches, so while this overlay is visible the grid cells under
        // it cannot be tapped.
        relativeProgress.setClickable(true);
        gson = new Gson();
        Log.d(" home called ", "yes");
        // home() needs session, gson and the views looked up above, so it must stay after them.
        home();
    }
    String json=null;
    /**
     * Builds an OK-only dialog and creates and shows it through runOnUiThread, so it can be called
     * from any thread; the shown dialog is kept in the dialog field.
     */
    public void showAlert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle("Login Failure!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = builder.create();
                dialog.show();
            }
        });
    }

    public void home() {
        // If the stored object is missing or has no first session, the exception this causes is
        // caught at the end of the method and only printed, leaving the screen partly set up.
        try{           mainSpinner.setVisibility(View.VISIBLE);
            HashMap<String, String> user = session.getUserDetails();
            // get name
            name = user.get("username");
            pass = user.get("password");
            cd = user.get("code");
            json = user.get("ICampusObj");
            // Only SessionArray[0] is ever read in this class.
            objICampusBuddy = gson.fromJson(json, RootObject.class);
            TextView txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
            // The name comes with the first pupil; with none, the check below logs out.
            if (objICampusBuddy.SessionArray.get(0).studentArray.size() > 0) {
                String welcomeText = "Welcome "+objICampusBuddy.SessionArray.get(0).studentArray.get(0).CurUsername;
                txtActionTitle.setText(welcomeText);
            }
            gridStudent = (ExpandableHeightGridView) findViewById(R.id.gridStudent);

            gridStudent.setExpanded(true);
            Session currSession = objICampusBuddy.SessionArray.get(0);
            students = currSession.studentArray;
            // With no pupils the user is warned, logged out and the activity finishes; the code
            // below still runs, but its size checks skip the adapter and the automatic selection.
            if(students.size()<1){
                Log.w("home_studentSize0", String.valueOf(students.size()));
                showAlert("Data Not Found");
                session.logoutUser();
                finish();
            }
            Log.w("home_studentSize!0", String.valueOf(students.size()));
            if(students.size()!=0){
                final HomeGridAdapter adapter = new HomeGridAdapter(this, students,currSession);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridStudent.setAdapter(adapter);

                    }
                });

            }


            gridStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Clicks are dropped while a Loading task runs or while back navigation is
                    // locked.
                    if (downloadoff && session.backAllowed) {
                        sPos = position;
                        // The pupil's dt must be a dd/MM/yyyy date that isoutdate accepts;
                        // otherwise the click logs the user out instead of opening the profile.
                        if (isoutdate(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).dt) == false) {
                            // The date and the index as a string (position 2 becomes "2") are
                            // committed to the session before Loading starts.
                            session.editor.putString(UserSessionManager.KEY_DATE, objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).dt);
                            session.editor.commit();
                            sPosValue = "" + sPos;
                            session.editor.putString("sPos", sPosValue);
                            session.editor.commit();

                            new Loading().execute();
                        }
                        else {
                            session.logoutUser();
                            finish();
                        }
                    }

                }
            });
            mainSpinner.setVisibility(View.GONE);
            // When the msg extra is present, a single pupil is auto-selected only if the session
            // still reports a login, and the user is logged out otherwise; with several pupils
            // nothing happens.
            msg = getIntent().getStringExtra("msg");
            if (msg != null) {
                if (session.isUserLoggedIn()) {
                    if (students.size() == 1) {
                        sPos = 0;
                        sPosValue = "" + sPos;
                        session.editor.putString("sPos", sPosValue);
                        session.editor.commit();
                        msg = null;
                        new Loading().execute();
                    }
                } else {
                    session.logoutUser();
                    finish();
                }

            } else {
                // Without msg, a single-pupil account skips the grid and opens the profile at
                // index 0 at once; unlike a click, this path neither checks the date nor stores
                // KEY_DATE.
                if (students.size() == 1) {
                    sPos = 0;
                    sPosValue = "" + sPos;
                    session.editor.putString("sPos", sPosValue);
                    session.editor.commit();

                    new Loading().execute();
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception : " + e);
        }
    }

    /**
     * Returns true once the current time is past the start of the given dd/MM/yyyy day in the
     * default time zone, so a date equal to today already counts as outdated. A null or
     * unparseable string throws inside the try, is swallowed and reads as not outdated.
     */
    public boolean isoutdate(String valid_until) {
        boolean app_outdated = false;
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate = sdf.parse(valid_until);

            if (new Date().after(strDate)) {
                app_outdated = true;
            }

        } catch (Exception ex) {

        }
        return app_outdated;
    }

    /**
     * Posts a checklogin request built from the first session's actionurl and token plus the
     * stored code, user name and password as query parameters. The user is logged out unless the
     * response body contains code='200'. It does network I/O on the calling thread, so it must not
     * run on the UI thread, and any exception is only printed without logging out.
     */
    public void backgroundStatus() {
        try{actionurl = objICampusBuddy.SessionArray.get(0).actionurl;
            token = objICampusBuddy.SessionArray.get(0).token;
            HttpClient httpclient = new DefaultHttpClient();
            String urlBack = actionurl + "?action=checklogin&code=" + cd + "&user=" + name + "&psw=" + pass + "&tokan1=" + token;
            // The full URL carries the password and token, so only the base is logged
            Log.d("URLBack", actionurl);
            HttpPost httppost = new HttpPost(urlBack);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            if (EntityUtils.toString(entity).contains("code='200'")) {


            } else {
                session.logoutUser();
                finish();
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception : " + e);
        }

    }

    /**
     * Starts ProfileActivity and forwards this activity's count extra; CLEAR_TOP with SINGLE_TOP
     * brings back an existing ProfileActivity on the stack instead of adding another.
     */
    void goToSelected() {
        mainSpinner.setVisibility(View.VISIBLE);
        notification_count = getIntent().getStringExtra("count");
        Intent nextScreen = new Intent(getApplicationContext(), ProfileActivity.class);
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextScreen.putExtra("count", notification_count);
        startActivity(nextScreen);
        mainSpinner.setVisibility(View.GONE);

    }

    /**
     * Time of the last press that showed the toast; starting at 0 makes the first press always
     * show it.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // While a Loading task has locked back navigation, back presses do nothing at all.
        if (session.backAllowed) {
            // A press more than 4000 ms after the recorded one only shows the toast and resets the
            // timer. For example, presses at 0 and 3000 ms open the exit dialog, while presses at
            // 0 and 5000 ms show the toast twice.
            if (this.lastBackPressTime < System.currentTimeMillis() - 4000) {
                toast = Toast.makeText(this, "Press again to Exit", Toast.LENGTH_LONG);
                toast.show();
                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                if (toast != null) {
                    toast.cancel();

                }


                // Exit only finishes this activity; Cancel closes the dialog and does nothing
                // else.
                new android.app.AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("Do you want to Exit?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                finish();
                                return;
                            }

                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home item is consumed with no action; signout logs out and closes the screen.
            case R.id.home:
                return true;
            case R.id.signout:
                session.logoutUser();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * True only when there is an active network that reports connected; with no default network
     * the info is null and the result is false.
     */
    public boolean isNetworkAvailable() {


        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }
    /**
     * Runs goToSelected as an AsyncTask. onPreExecute shows the overlay and clears both click
     * flags, and onPostExecute hides the overlay and sets them again.
     */
    class Loading extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainSpinner.setVisibility(View.VISIBLE);
            relativeProgress.setVisibility(View.VISIBLE);
            session.backAllowed = false;
            downloadoff = false;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                goToSelected();
            } catch (Exception e) {
                // A failure is only printed; onPostExecute still runs, so the screen is unlocked
                // either way.
                System.out.println("Exception : " + e);
            }
            return null;
        }

        // Runs on the Activity UI thread
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            session.backAllowed = true;
            downloadoff = true;
            relativeProgress.setVisibility(View.GONE);
            mainSpinner.setVisibility(View.GONE);
        }
    }
    /**
     * Grid adapter over parallel string lists read by position. listtxtBoard sets the count, so
     * the other four text lists must hold at least as many entries or getView throws.
     */
    public class HomeGridviewAdapter extends BaseAdapter {

        public ArrayList<String> listtxtBoard;
        public ArrayList<String> listtxtGrade;
        public ArrayList<String> listtxtDiv;
        public ArrayList<String> listtxtEnr;
        public ArrayList<String> listtxtName;
        public ArrayList<String> listStudentNtf;

        public ArrayList<String> itemImg;
        public GridView gridView;
        public Activity activity;


        public HomeGridviewAdapter(Activity act, ArrayList<String> listtxtBoard_1, ArrayList<String> listtxtGrade_2, ArrayList<String> listtxtDiv_3, ArrayList<String> listtxtEnr_4, ArrayList<String> listtxtName_5, ArrayList<String> Image, ArrayList<String> listStudentNtf_7) {

            activity = act;
            listtxtBoard = listtxtBoard_1;
            listtxtGrade = listtxtGrade_2;
            listtxtDiv = listtxtDiv_3;
            listtxtEnr = listtxtEnr_4;
            listtxtName = listtxtName_5;
            itemImg = Image;
            listStudentNtf = listStudentNtf_7;

        }

        @Override
        public int getCount() {
            return listtxtBoard.size();
        }

        @Override
        public String getItem(int position) {
            return listtxtBoard.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = activity.getLayoutInflater();
            ViewHolder view;
            // A new cell is inflated and its child views are cached in a ViewHolder set as its
            // tag, and a recycled cell reuses that tag. The background bitmap is decoded again for
            // each newly inflated cell.
            if (convertView == null) {
                view = new ViewHolder();
                convertView = inflator.inflate(R.layout.home_gridview, gridView, true);
                view.txtBoard = (TextView) convertView.findViewById(R.id.txtBoardValue1);
                view.txtGrade = (TextView) convertView.findViewById(R.id.txtGradeValue1);
                view.txtDiv = (TextView) convertView.findViewById(R.id.txtDivValue1);
                view.txtEnr = (TextView) convertView.findViewById(R.id.txtEnrValue1);
                view.txtName = (TextView) convertView.findViewById(R.id.txtNameValue1);
                view.txtStudenteNtf = (TextView) convertView.findViewById(R.id.txtHomeModNtf);
                view.imageStudentPhoto = (ImageView) convertView.findViewById(R.id.imgStudentPhoto);
                view.linearHomeModNtf = (LinearLayout) convertView.findViewById(R.id.linearHomeModNtf);
                view.bg = (LinearLayout)convertView.findViewById(R.id.newlinear);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_new_one, opts);
                BitmapDrawable ob = new BitmapDrawable(getResources(), bmp);
                view.bg.setBackgroundDrawable(ob);
                convertView.setTag(view);
            } else {
                view = (ViewHolder) convertView.getTag();
            }


            view.txtBoard.setText(listtxtBoard.get(position));
            view.txtGrade.setText(listtxtGrade.get(position));
            view.txtDiv.setText(listtxtDiv.get(position));
            view.txtEnr.setText(listtxtEnr.get(position));
            view.txtName.setText(listtxtName.get(position));
            try {
                // A null notification hides the badge row. An index past the end of listStudentNtf
                // is caught and printed, leaving the row as it was.
                if (listStudentNtf.get(position) != null) {
                    view.txtStudenteNtf.setText(listStudentNtf.get(position));
                }
                else{
                    view.linearHomeModNtf.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                System.out.println("Image Exception : " + e);
            }

            try {
                // The photo is set to the launcher icon only when the image list is empty;
                // otherwise the ImageView keeps whatever it already shows.
                if(itemImg.size()==0){
                    view.imageStudentPhoto.setImageResource(R.drawable.ic_launcher);

                }
            } catch (Exception e) {
                System.out.println("Image Exception : " + e);
            }


            return convertView;
        }

        /**
         * Cache of one cell's child views, stored as that cell's tag so they are looked up only
         * once.
         */
        public class ViewHolder {
            public TextView txtBoard;
            public TextView txtGrade;
            public TextView txtDiv;
            public TextView txtEnr;
            public TextView txtName;
            public TextView txtStudenteNtf;

            LinearLayout bg;
            public LinearLayout linearHomeModNtf;
            public ImageView imageStudentPhoto;

        }
    }
}
