/*
 * Shows a student's profile screen built from a session object kept in preferences, and turns taps
 * on its module grid, live-video button and notification badge into form POST requests whose
 * responses decide the next screen. onCreate wires the action bar and click handlers, then
 * profile() parses the stored JSON into RootObject and fills the views, the photo and the grid.
 * Each tap starts one of three AsyncTasks whose worker step first calls ntfcallback and then load,
 * loadBtnURL or loadnotification; all of them send the same seven form fields and start an
 * activity chosen by a view string. While a task runs, downloadoff and the static
 * UserSessionManager.backAllowed are false, which blocks grid taps and back navigation until
 * onPostExecute restores them. sPos selects the student and mPos the module inside SessionArray
 * entry 0, and several load branches write the updated tree back to preferences.
 */
package icb.com.tlc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import icb.com.tlc.MapsActivity;
import icb.com.tlc.R;
import icb.com.tlc.adapter.adapter.ModuleGridAdapter;
import icb.com.tlc.adapter.extra.CropToCircleImage;
import icb.com.tlc.adapter.model.RootObject;
import icb.com.tlc.adapter.model.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are written on the main thread by click handlers and on AsyncTask worker threads by
 * the load methods; each task's onPreExecute and onPostExecute run on the main thread and bracket
 * its worker step.
 */
public class ProfileActivity extends ActionBarActivity{

	ActionBar actionBar;
	TextView txtActionTitle,textModNtf;
	ImageView imageStudentPhoto;
	/**
	 * notificationBg acts as the notification button; profile() hides it when student 0 has an
	 * empty noturl, so onCreate must assign it before calling profile().
	 */
	RelativeLayout mainLayout,status,mood,in_time,out_time,notificationBg,liveVideo_visibleCheck,livetrack_visibileCheck;
	ProgressBar mainSpinner;
	RelativeLayout relativeProgress;
	LinearLayout goneLayout;
	Gson gson;
	Button liveVideoBtn;
	Button liveTrackBtn;
	/**
	 * sPos indexes studentArray and comes from the stored "sPos" string in profile(); mPos indexes
	 * that student's moduleArray and is set only by a grid tap. Both start at 0, so before any
	 * grid tap the button and notification requests take module 0's values for their module-based
	 * fields.
	 */
	int mPos,sPos;
	/**
	 * xmlCirculars receives the raw response body in load() for every view except camlist and
	 * vcall, and is forwarded to the next screen under the "xmlCirculars" or "xmlItem" extra; name
	 * and cd are copied from the stored "username" and "code" user details in profile().
	 */
	public String xmlCirculars,xmlList,xmlGallery,xml,name,cd;
	/**
	 * Holds the stored RootObject JSON read by profile(); branches of load() declare a local json
	 * that shadows it.
	 */
	String json = null;
	TextView txtName,txtBoard,txtGrade,txtDiv,txtEnr,notificationCOUNT;
	private ModuleGridAdapter mAdapter;
	/**
	 * Root of the deserialized session; every request reads only SessionArray entry 0, and load()
	 * may swap it for a fresh copy read back from preferences before updating one module.
	 */
	RootObject objICampusBuddy;
	/**
	 * view holds the tapped module's view string and picks the branch in load(); mPosValue is mPos
	 * as text, saved under the "mPos" preference key.
	 */
	String view,mPosValue,sPosValue;
	String store_json_path_object;
	/**
	 * Body of the last camlist or vcall response read by load(), handed on under the "camlist" or
	 * "vcall" extra.
	 */
	String xml_to_json = "";
	/**
	 * Body of the last live-video response from loadBtnURL(), held apart from xml_to_json, so the
	 * button path and the grid camlist path each keep their own body.
	 */
	String xml_to_json_FORBUTTON = "";
	String notification_json;
	/**
	 * String form of the stored "noti_count"; onCreate sets it, and the first badge tap sets it to
	 * null so later taps skip the badge reset.
	 */
	String notificaion_count = null;
	private Handler mHandler;  
	String sessionJsonWhenYes = "[\n\u00a0 \u00a0 {\n\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u201csession\u201d:\u201dyes\u201d,\n\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0\u201cservertime\u201d : \u201c25-08-2017 17:50:45\u201d,\n\t\u201carray\u201d :[ {\u201cid\u201d:\u201d101\u201d,\u201dcamname\u201d:\u201dCam1\u201d,\u201durl\u201d:\u201drtsp:\\\u201d203.0.113.1:554},\n\t\t\t{\u201cid\u201d:\u201d101\u201d,\u201dcamname\u201d:\u201dCam1\u201d,\u201durl\u201d:\u201drtsp:\\\u201d203.0.113.1:554},\n\t\t\t{\u201cid\u201d:\u201d101\u201d,\u201dcamname\u201d:\u201dCam1\u201d,\u201durl\u201d:\u201drtsp:\\\u201d203.0.113.1:554}]\n\u00a0 \u00a0 \u00a0 },]";
	String sessionJsonWhenNo = "[{\"CompanyName\":\"\",\"Cameraname\":\"Live Session Not available\",\"Camerapath\":\"Current time = 17-08-2017 13:36 PM\",\"Center\":\"LC002\"    ,\"Stream\":\"YES\",\"Session\":\"NO\",\"Bold\":\"Yes\",\"Color\":\"Black\"},{\"CompanyName\":\"NO\",\"Cameraname\":\"Live Sessions will be available on following timimgs\",\"Camerapath\":\"\",\"Center\":\"LC002\"       ,\"Stream\":\"YES\",\"Session\":\"NO\",\"Bold\":\"Yes\",\"Color\":\"Blue\"},{\"CompanyName\":\"\",\"Cameraname\":\"CAM 8\",\"Camerapath\":\"11:15 PM to 15:30 PM\",\"Center\":\"LC002\"       ,\"Stream\":\"YES\",\"Session\":\"NO\",\"Bold\":\"NO\",\"Color\":\"Green\"},{\"CompanyName\":\"\",\"Cameraname\":\"CAM 2\",\"Camerapath\":\"11:00 PM to 15:30 PM\",\"Center\":\"LC002\"       ,\"Stream\":\"YES\",\"Session\":\"NO\",\"Bold\":\"NO\",\"Color\":\"Green\"},{\"CompanyName\":\"\",\"Cameraname\":\"CAM 9\",\"Camerapath\":\"11:15 PM to 16:30 PM\",\"Center\":\"LC002\"       ,\"Stream\":\"YES\",\"Session\":\"NO\",\"Bold\":\"NO\",\"Color\":\"Green\"},{\"CompanyName\":\"\",\"Cameraname\":\"CAM 10\",\"Camerapath\":\"11:15 PM to 18:30 PM\",\"Center\":\"LC002\"       ,\"Stream\":\"YES\",\"Session\":\"NO\",\"Bold\":\"NO\",\"Color\":\"Green\"},{\"CompanyName\":\"\",\"Cameraname\":\"CAM 1\",\"Camerapath\":\"08:15 PM to 20:00 PM\",\"Center\":\"LC002\"       ,\"Stream\":\"YES\",\"Session\":\"NO\",\"Bold\":\"NO\",\"Color\":\"Green\"},]";
	
	TextView track_live_text,wtach_live_text;
	/**
	 * True while no task is running; grid taps are ignored while it is false, and each task's
	 * onPreExecute and onPostExecute flip it.
	 */
	boolean downloadoff= true;
	/**
	 * Last notification response body; it is reassigned only when a notification request
	 * completes, so after a failed request the check in loadnotification still sees the previous
	 * body, and before any success it has length 0 and fails the length test.
	 */
	String jsonforNotification ="";
	
	/**
	 * Gives access to shared preferences through pref for reads and editor for writes; the
	 * commit() calls in this class write synchronously on whichever thread calls them.
	 */
	UserSessionManager session;
	
	/**
	 * Order matters: session is created and notificationBg is looked up before profile() runs,
	 * because profile() reads the user details through session and toggles notificationBg; a null
	 * there would throw inside profile's catch-all and leave the rest of the screen unfilled. The
	 * badge count is read last, after profile().
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Views must exist before the findViewById lookups below, so the layout is set first.
		setContentView(R.layout.backup_profile_activity);
		
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3d0002")));
		actionBar.setDisplayShowTitleEnabled(false);
		// Passing DISPLAY_SHOW_CUSTOM as the whole option mask clears title and home display, so
		// only the custom actionbar layout set on the next line is drawn.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		mainLayout = (RelativeLayout) this.findViewById(R.id.relativeData);
		session = new UserSessionManager(getApplicationContext());
		mainSpinner = (ProgressBar) this.findViewById(R.id.mainSpinner);
		relativeProgress = (RelativeLayout) this.findViewById(R.id.relativeProgressBar);
		// A clickable overlay consumes touches, so while a task shows it the grid and buttons
		// underneath receive no taps.
		relativeProgress.setClickable(true);
		goneLayout = (LinearLayout) this.findViewById(R.id.newlinear);
		gson = new Gson(); 
		ImageView imageViewBack = (ImageView) findViewById(R.id.imgBack);
		// Both back controls go through onBackPressed, which does nothing while backAllowed is
		// false, so tapping them during a request is ignored.
		imageViewBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					onBackPressed();
				}
				catch(Exception e)
				{
					System.out.println("Exception : "+e);
				}
			}
		});
		
		RelativeLayout imageViewLayout = (RelativeLayout) findViewById(R.id.imgBack1);
		imageViewLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					onBackPressed();
				}
				catch(Exception e)
				{
					System.out.println("Exception : "+e);
				}
			}
		});
		notificationCOUNT = (TextView) this.findViewById(R.id.activity_profile_notificationCount_TEXTVIEW);
		notificationBg = (RelativeLayout) this.findViewById(R.id.notify_bg_profile);
		// Each tap starts a new NotificationLoading; only the first tap after onCreate resets the
		// badge, because onCreate leaves notificaion_count non-null and this block then sets it to
		// null.
		notificationBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (notificaion_count != null) {
					notificaion_count = null;
				notificationCOUNT.setVisibility(View.GONE);
				// Zero is stored so the badge stays hidden the next time onCreate reads
				// "noti_count".
				session.editor.putInt("noti_count", 0);
				session.editor.commit();
				}
				NotificationLoading loading = new NotificationLoading();
				loading.execute();
				
			}
		});

		// profile() runs on the main thread here, so its runOnUiThread calls execute their
		// Runnables at once rather than queuing them.
		profile();
		
		try
		{
			// getInt falls back to 0 when the key is absent; for example a stored 3 becomes "3"
			// and shows the badge, while 0 becomes "0" and hides it.
			notificaion_count = String.valueOf(session.pref.getInt("noti_count", 0));
			Log.d("notifi_countString",notificaion_count);
			Log.d("notifi_countStringLen",""+notificaion_count.length());
			if (notificaion_count.equals("0")) {
				Log.d("notifi_countiszero","notifi_countiszero");
				notificationCOUNT.setVisibility(View.GONE);
			}
			else
			{
				notificationCOUNT.setText(notificaion_count);
				notificationCOUNT.setVisibility(View.VISIBLE);
				Log.d("notifi_countnotZero","notifi_countnotZero");
			}
		}
		catch(Exception e)
		{
			Log.e("notificationCount_prof",e.getMessage());
		}

}
	
	/**
	 * Inflates dialog_intime_profile into an AlertDialog, shows it, lets a touch outside close it,
	 * and makes the layout's cancel_dialog image dismiss it; the layout must contain cancel_dialog
	 * or the setOnClickListener call throws a NullPointerException.
	 */
	private void showInTimeDialog() {

        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_intime_profile, null);
        dialogBuilder.setView(dialogView);
 
        ImageView cancel_dialog = (ImageView) dialogView.findViewById(R.id.cancel_dialog);
        
 		dialogBuilder.show();
 		dialogBuilder.setCanceledOnTouchOutside(true);

 		cancel_dialog.setOnClickListener(new View.OnClickListener() {
  
             @Override
             public void onClick(View v) {

            	 dialogBuilder.dismiss();
             }
         });
   
}
	/**
	 * Same flow as the in-time dialog, using dialog_outtime_profile; the dialog reference is final
	 * so the click listener can dismiss it.
	 */
	private void showOutTimeDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_outtime_profile, null);
        dialogBuilder.setView(dialogView);
 
        ImageView cancel_dialog = (ImageView) dialogView.findViewById(R.id.cancel_dialog);
        
 		dialogBuilder.show();
 		dialogBuilder.setCanceledOnTouchOutside(true);
 		cancel_dialog.setOnClickListener(new View.OnClickListener() {
  
             @Override
             public void onClick(View v) {
            	 dialogBuilder.dismiss();
             }
         });
   
}
	/**
	 * Same flow with dialog_status_profile; setCanceledOnTouchOutside is applied after show() and
	 * still takes effect on the visible dialog.
	 */
	private void showStatusDialog() {
		
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_status_profile, null);
        dialogBuilder.setView(dialogView);
 
        ImageView cancel_dialog = (ImageView) dialogView.findViewById(R.id.cancel_dialog);
        
 		dialogBuilder.show();
 		dialogBuilder.setCanceledOnTouchOutside(true);

 		cancel_dialog.setOnClickListener(new View.OnClickListener() {
  
             @Override
             public void onClick(View v) {

            	 dialogBuilder.dismiss();
             }
         });
   
}
	/**
	 * Same flow with dialog_mood_profile; each call inflates a fresh view and builds a new dialog.
	 */
	private void showMoodDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_mood_profile, null);
        dialogBuilder.setView(dialogView);
 
        ImageView cancel_dialog = (ImageView) dialogView.findViewById(R.id.cancel_dialog);
        
 		dialogBuilder.show();
 		dialogBuilder.setCanceledOnTouchOutside(true);

 		cancel_dialog.setOnClickListener(new View.OnClickListener() {
  
             @Override
             public void onClick(View v) {
            	 dialogBuilder.dismiss();
             }
         });
   
}

	/**
	 * Reads the stored user details, parses the session JSON and fills the header, photo and
	 * module grid, then attaches the click listeners. Everything sits in one try, so any failure,
	 * such as a non-numeric "sPos" making parseInt throw or an absent student making get(sPos)
	 * throw, skips every later step, including the grid and button listeners.
	 */
	public void profile()
	{
		try {
			HashMap<String, String> user = session.getUserDetails();
			name = user.get("username");
			cd = user.get("code");
			sPosValue = user.get("sPos");
			// sPos is zero-based, so a stored "1" selects the second entry of studentArray.
			sPos = Integer.parseInt(sPosValue);
			
			json = user.get("ICampusObj");
			// Gson fills RootObject by matching JSON names such as SessionArray, studentArray and
			// moduleArray to its fields.
			objICampusBuddy = gson.fromJson(json, RootObject.class);
			wtach_live_text = (TextView) findViewById(R.id.watch_live);
			track_live_text = (TextView) findViewById(R.id.track_live);
			txtName = (TextView) findViewById(R.id.txtNameValue);
			txtBoard = (TextView) findViewById(R.id.txtBoardValue);
			txtGrade = (TextView) findViewById(R.id.txtGradeValue);
			txtDiv = (TextView) findViewById(R.id.txtDivValue);
			txtEnr = (TextView) findViewById(R.id.txtEnrValue);
			liveVideoBtn = (Button) findViewById(R.id.live_video_button);
			liveTrackBtn = (Button) findViewById(R.id.live_track_button);
			txtActionTitle = (TextView) findViewById(R.id.txtActionTitle);
			textModNtf = (TextView) findViewById(R.id.textModNtf);
			imageStudentPhoto = (ImageView) findViewById(R.id.imgStudentPhoto);
			livetrack_visibileCheck = (RelativeLayout) findViewById(R.id.livetrack_visibility_layout_RELATIVELAYOUT);
			liveVideo_visibleCheck = (RelativeLayout) findViewById(R.id.live_video_button_visibility_RelativeLayout);
			// The live-video button and its label start hidden and are shown only when the check
			// below finds a non-empty camurl.
			liveVideoBtn.setVisibility(View.GONE);
			wtach_live_text.setVisibility(View.GONE);
			// Builds "Welcome <Fathername> / <Name>" from the selected student; the next four
			// values are wrapped in single quotes, so a BoardName of X is shown as 'X'.
			final String actionTitle = "Welcome "+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).Fathername+" / "+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).Name;
			final String boardValue = "'"+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).BoardName+"'";
			final String gradeValue = "'"+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).ClassName+"'";
			final String divValue = "'"+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).DivisionName+"'";
			final String enrValue = "'"+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).EnrollmentNo+"'";
			final String nameValue =objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).Name;
			// The camurl and noturl checks read student 0, not the student chosen by sPos; a null
			// value throws on equals and jumps to the outer catch.
			if(!objICampusBuddy.SessionArray.get(0).studentArray.get(0).camurl.equals(""))
			{
				liveVideoBtn.setVisibility(View.VISIBLE);
				wtach_live_text.setVisibility(View.VISIBLE);
			}			
			if(!objICampusBuddy.SessionArray.get(0).studentArray.get(0).noturl.equals(""))
			{
				notificationBg.setVisibility(View.VISIBLE);
			}
			else
			{
				notificationBg.setVisibility(View.GONE);
			}

			// Already on the main thread when called from onCreate, so this Runnable runs
			// immediately.
			runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
					txtActionTitle.setText(actionTitle);
					txtBoard.setText(boardValue);
					txtGrade.setText(gradeValue);
					txtDiv.setText(divValue);
					txtEnr.setText(enrValue);
					txtName.setText(nameValue);
		        }
			});

			try{
				// The photo URL is host, studentphotopath and PictureURL joined with no separator,
				// e.g. "h/" + "p/" + "s.jpg" gives "h/p/s.jpg", so each part must carry its own
				// slashes. invalidate drops any cached copy so the image is fetched again.
				final String url = objICampusBuddy.SessionArray.get(0).host+objICampusBuddy.SessionArray.get(0).studentphotopath+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).PictureURL;
				Picasso.with(getApplicationContext()).invalidate(url);
				runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
						// Shows defaultimg until the download finishes and passes the result
						// through the CropToCircleImage transform before it reaches
						// imageStudentPhoto.
						Picasso.with(getApplicationContext())
						.load(url)
						.transform(new CropToCircleImage())
						.placeholder(R.drawable.defaultimg)
						.into(imageStudentPhoto);
			        }
				});
			
			}
			catch (Exception e) {
				System.out.println("Image Exception : "+e);
			}

			final ExpandableHeightGridView gridModule = (ExpandableHeightGridView) findViewById(R.id.gridModule);
			gridModule.setExpanded(true);

			final ArrayList<icb.com.tlc.adapter.model.Module> modules = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray;
			final Session currSession = objICampusBuddy.SessionArray.get(0);
			// With an empty module list no adapter is set and the grid stays empty; a null list
			// throws and ends profile() early.
			if(modules.size()!=0){
				mAdapter = new ModuleGridAdapter(this, modules, currSession);
				runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
				gridModule.setAdapter(mAdapter);
		            }
				});
			}
			// A tap acts only when no task is running and back is allowed. It saves the position
			// under "mPos" and copies the module's view into the view field before starting
			// Loading, because load() reads both fields from its worker thread.
			gridModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

						if(downloadoff){
							if(UserSessionManager.backAllowed){
								mPos = position;
								mPosValue = ""+mPos;
										session.editor.putString("mPos", mPosValue);
										session.editor.commit();
								view = modules.get(position).view;
								Loading loading = new Loading();
								loading.execute();
				}
				}
			}
		});

			liveVideoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts a LoadingFromButton task, which calls ntfcallback and then loadBtnURL
					// on a worker thread.
					LoadingFromButton loadButtonData = new LoadingFromButton();
					loadButtonData.execute();
				}
			});

			
			// Live Track Button
			liveTrackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// The connectivity check is made at tap time; with a connection MapsActivity
					// opens, otherwise an alert is shown.
					if(isNetworkAvailable()) { 
						Intent toMap = new Intent(ProfileActivity.this,MapsActivity.class);
						startActivity(toMap);
					} else {
						runOnUiThread(new Runnable() {
					        @Override
					        public void run() {
						  		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
								alert.setIcon(android.R.drawable.ic_dialog_alert);
								alert.setTitle("No Internet Connection");
								alert.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.");
								alert.setPositiveButton("OK", null);
								alert.show();

					        }
						});
					}
					
				}

			});
			// Live Track Button END

		} catch (Exception e) {
			System.out.println("Exception : "+e);
		}
	}

	/**
	 * Runs a grid tap: onPreExecute on the main thread blocks back and grid taps and shows the
	 * overlay, doInBackground sends ntfcallback and then load() in that order on a worker thread,
	 * and onPostExecute undoes the blocking. doInBackground catches every exception, so a failure
	 * in either call still reaches onPostExecute.
	 */
	class Loading extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UserSessionManager.backAllowed = false;
			relativeProgress.setVisibility(View.VISIBLE);
			mainSpinner.setVisibility(View.VISIBLE);
			downloadoff = false;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ntfcallback();
				load();
			} catch (Exception e) {
				System.out.println("Exception : "+e);
			}
			return null;
		}

		/**
		 * Runs on the main thread once the worker step returns; startActivity inside load() does
		 * not wait for the new screen, so the overlay may hide before it appears.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			UserSessionManager.backAllowed = true;
			relativeProgress.setVisibility(View.GONE);
			mainSpinner.setVisibility(View.GONE);
			downloadoff = true;
		}
	}

	/**
	 * Same locking lifecycle as Loading, but the worker step calls loadBtnURL after ntfcallback.
	 */
	class LoadingFromButton extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UserSessionManager.backAllowed = false;
			relativeProgress.setVisibility(View.VISIBLE);
			mainSpinner.setVisibility(View.VISIBLE);
			downloadoff = false;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ntfcallback();
				loadBtnURL();
			} catch (Exception e) {
				System.out.println("Exception : "+e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			UserSessionManager.backAllowed = true;
			relativeProgress.setVisibility(View.GONE);
			mainSpinner.setVisibility(View.GONE);
			downloadoff = true;
		}
	}

	/**
	 * Same locking lifecycle as Loading, but the worker step calls loadnotification after
	 * ntfcallback.
	 */
	class NotificationLoading extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UserSessionManager.backAllowed = false;
			relativeProgress.setVisibility(View.VISIBLE);
			mainSpinner.setVisibility(View.VISIBLE);
			downloadoff = false;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ntfcallback();
				loadnotification();
			} catch (Exception e) {
				System.out.println("Exception : "+e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			UserSessionManager.backAllowed = true;
			relativeProgress.setVisibility(View.GONE);
			mainSpinner.setVisibility(View.GONE);
			downloadoff = true;
		}
	}

	/**
	 * Runs on a worker thread. Posts the notification request for student 0, stores the body in
	 * jsonforNotification, then opens ListActivity10 when the view part of noturl is "list" and
	 * the body is non-empty. Dialogs are posted with runOnUiThread because they cannot be shown
	 * from this thread.
	 */
	void loadnotification() {

		String noturl = objICampusBuddy.SessionArray.get(0).studentArray.get(0).noturl;
		if (isNetworkAvailable()) {
			try {
				// noturl is pipe separated; its third part carries "view=<name>"
				String[] split = noturl.split("\\|");
				// Worked example: "a|b|view=list" splits into three parts and the third gives
				// "list"; a noturl with fewer than three parts throws
				// ArrayIndexOutOfBoundsException, which the catch below logs.
				String[] split1 = split[2].split("=");

				Log.d("URL1", objICampusBuddy.SessionArray.get(0).actionurl);
				Log.d("URL2", objICampusBuddy.SessionArray.get(0).studentArray.get(0).noturl);
				Log.d("noturlSplits",""+noturl.split("\\|").length);
				Log.d("noturlSplits11",""+split[2]);
				Log.d("noturlSplits22",""+split1[1]);
				Log.d("noturlSplits",""+noturl.split("\\|")[2].split("=").length);
				// The whole noturl, pipes included, becomes the query string after actionurl and
				// "?".
				String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl+"?"+objICampusBuddy.SessionArray.get(0).studentArray.get(0).noturl;

				HttpClient httpclient = new DefaultHttpClient();
				// Uri.encode escapes every character except letters, digits, "_-!.~'()*" and the
				// allowed ":/.?=_&". So '|' and spaces in the query are percent-encoded too.
				// For example, "a.php?x=1&y=2|z" becomes "a.php?x=1&y=2%7Cz".
				circularUrl = Uri.encode(circularUrl, ":/.?=_&");

				Log.d("URLEncoded", circularUrl);
				HttpPost httppost = new HttpPost(circularUrl);
				// Seven form fields in a fixed order: code, user, psw, tokan1, tokan2, view and
				// tokan3. Here view comes from noturl, while tokan2 and tokan3 come from student
				// sPos and module mPos.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
				nameValuePairs.add(new BasicNameValuePair("code", cd));
				nameValuePairs.add(new BasicNameValuePair("user", name));
				nameValuePairs.add(new BasicNameValuePair("psw", name));
				nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
				nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
				nameValuePairs.add(new BasicNameValuePair("view", noturl.split("\\|")[2].split("=")[1]));
				nameValuePairs.add(new BasicNameValuePair("tokan3", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ID));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				Log.d("GridLayout Data", ""+nameValuePairs.size());
				// execute blocks until the server replies, which is why this method only runs from
				// NotificationLoading's worker thread.
				InputStream is = httpclient.execute(httppost).getEntity().getContent();

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
				StringBuilder str = new StringBuilder();
				String line = null;
				try {
					// readLine drops line endings and each line gets "\n" back, so a one-character
					// body such as "x" becomes "x\n" with length 2 and passes the length check
					// below; only an empty body stays at length 0.
					while ((line = bufferedReader.readLine()) != null) {
						str.append(line + "\n");
					}
				} catch (IOException e) {
					// A read failure is rethrown unchecked so the outer catch handles it, and the
					// finally block closes the stream either way.
					throw new RuntimeException(e);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				Log.d("New Response", str.toString());
				jsonforNotification = str.toString();

				Log.e("Step1", "15");
				Log.e("Step1", "14");
			}
			catch (Exception e1) 
			{
				e1.printStackTrace();
			}
		}
		else {
			// With no connection the request is skipped, but the code still falls through to the
			// check below, so when no earlier body is stored the No Data Available alert is posted
			// after this one.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setTitle("No Internet Connection");
					alert.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.");
					alert.setPositiveButton("OK", null);
					alert.show();
				}
			});
		}

		try {
			// Uses the body from this call or, if this call failed, from an earlier one; view
			// values other than "list" open nothing.
			if(jsonforNotification.length() > 1)
			{
				String view = noturl.split("\\|")[2].split("=")[1];
				if(view.equals("list"))
				{      
					Log.d("notificationResponse", jsonforNotification);
					Intent nextScreen = new Intent(getApplicationContext(), ListActivity10.class);
					Bundle b = new Bundle();
					b.putString("xmlCirculars", jsonforNotification);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				}
			}
			else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
						alert.setIcon(android.R.drawable.ic_dialog_alert);
						alert.setTitle("No Data Available");
						alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
						alert.setPositiveButton("OK", null);
						alert.show();
					}
				});
			}
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Returning true makes the inflated main menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Sign-out logs the session out and closes this screen; both the app's home item and the
	 * platform home id route through onBackPressed, so they too are ignored while a task runs.
	 * Other ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.signout:
			session.logoutUser();
			finish();
			break;
		case R.id.home:
			onBackPressed();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Back is swallowed while backAllowed is false; the flag is static on UserSessionManager, so
	 * every instance that reads it sees the same value.
	 */
	@Override
	public void onBackPressed() {
		if(UserSessionManager.backAllowed)
		super.onBackPressed();
	}

	/**
	 * Sends the same seven-field POST to ntfcallback plus the selected module's ntfcallbackact
	 * before each main request; the reply is printed and dropped. Offline it does nothing, and any
	 * failure is caught here, so the main request that follows still runs.
	 */
	public void ntfcallback(){

		if(isNetworkAvailable()) {

			try {  
				// The two parts are joined directly, with no "?" inserted, unlike the actionurl
				// requests.
				String ntfURL = objICampusBuddy.SessionArray.get(0).ntfcallback+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ntfcallbackact;
				// URL Encode
				HttpClient httpclient = new DefaultHttpClient();

				// Same escaping as the other requests: only ":/.?=_&" plus letters, digits and
				// unreserved marks stay unescaped.
				String getntfURL = Uri.encode(ntfURL, ":/.?=_&");
				HttpPost httppost = new HttpPost(getntfURL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						7);

				nameValuePairs.add(new BasicNameValuePair("code", cd));
				nameValuePairs.add(new BasicNameValuePair("user", name));
				nameValuePairs.add(new BasicNameValuePair("psw", name));
				nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
				nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
				nameValuePairs.add(new BasicNameValuePair("view", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).view));
				nameValuePairs.add(new BasicNameValuePair("tokan3", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ID));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				// toString reads the whole body into memory before it is printed.
				String responseData = EntityUtils.toString(entity);
				System.out.print(responseData);

			} catch (Exception e1) {
				System.out.println("Exception : "+e1);
			}
		}
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network, and isConnected is false
	 * while a network is still connecting, so both cases count as offline.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Worker-thread handler for the live-video button: POSTs to actionurl with student 0's camurl
	 * as the query, reads "Session" from the reply with parseJSON, and opens VideoList for exactly
	 * "YES" or VideoListNotAvailable otherwise, passing the body under "camlist" either way. The
	 * view and tokan3 fields come from module mPos, which is module 0 until a grid tap changes it.
	 */
	void loadBtnURL(){

		if(isNetworkAvailable()) {

			try {            
				String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl+"?"+objICampusBuddy.SessionArray.get(0).studentArray.get(0).camurl;
				Log.d("URL1", objICampusBuddy.SessionArray.get(0).actionurl);
				Log.d("URL2", objICampusBuddy.SessionArray.get(0).studentArray.get(0).camurl);
				// URLEncode
				HttpClient httpclient = new DefaultHttpClient();
				
				circularUrl = Uri.encode(circularUrl, ":/.?=_&");
				Log.d("URLEncoded", circularUrl);
				HttpPost httppost = new HttpPost(circularUrl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
				nameValuePairs.add(new BasicNameValuePair("code", cd));
				nameValuePairs.add(new BasicNameValuePair("user", name));
				nameValuePairs.add(new BasicNameValuePair("psw", name));
				nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
				nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
				nameValuePairs.add(new BasicNameValuePair("view", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).view));
				nameValuePairs.add(new BasicNameValuePair("tokan3", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ID));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				Log.d("GridLayout Data", ""+nameValuePairs.size());
				InputStream is = httpclient.execute(httppost).getEntity().getContent();

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
				StringBuilder str = new StringBuilder();
				String line = null;
				try {
					while ((line = bufferedReader.readLine()) != null) {
						str.append(line + "\n");
					}
				} catch (IOException e) {
					throw new RuntimeException(e);

				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				Log.d("New Response", str.toString());
				String response = str.toString();
				Log.e("Step1", "15");
				xml_to_json_FORBUTTON = response;
				// The comparison is case-sensitive: "Yes" or "yes" leads to VideoListNotAvailable,
				// as does a body that is not a JSON array, since parseJSON then returns an empty
				// result.
				String result = parseJSON(xml_to_json_FORBUTTON, "Session", "servertime");
				Log.e("Step1", "14");
				if (result.equals("YES")) {
					Log.e("sessionISYes?", String.valueOf(result));
					// this is the activity itself, so it can serve as the Intent's context;
					// startActivity is called here from the worker thread.
					Intent nextScreen = new Intent(this, VideoList.class);
					Bundle b = new Bundle();
					b.putString("camlist", xml_to_json_FORBUTTON);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				} else {
					Log.e("sessionISNo?", String.valueOf(result));

					Intent camNotAvail = new Intent(this, VideoListNotAvailable.class);
					Bundle b = new Bundle();
					b.putString("camlist", xml_to_json_FORBUTTON);
					camNotAvail.putExtras(b);
					startActivity(camNotAvail);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		else {
			// Offline, this path shows "No Data Available" rather than the no-connection message
			// used elsewhere.
			runOnUiThread(new Runnable() {
	               
								@Override
							public void run() {
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
										alert.setIcon(android.R.drawable.ic_dialog_alert);
												alert.setTitle("No Data Available");
												alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
											alert.setPositiveButton("OK", null);
									alert.show();
											}


							});

		}

	
	}
	/**
	 * Main grid handler, run on Loading's worker thread. Online it POSTs to actionurl with the
	 * module's action as query, reads the body into xml_to_json for camlist and vcall or into
	 * xmlCirculars for every other view, then a chain of view checks parses, caches and opens the
	 * matching screen. Offline it can only reopen cached list, msglist or detail data; all other
	 * views get the no-connection alert.
	 */
	void load(){

		if(isNetworkAvailable()) {

			try {            
				// URL Encoding
				String circularUrl = objICampusBuddy.SessionArray.get(0).actionurl+"?"+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).action;
				Log.d("URLEncoded 1 home ", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).action);
				HttpClient httpclient = new DefaultHttpClient();
				
				circularUrl = Uri.encode(circularUrl, ":/.?=_&");
				Log.d("URLEncoded 2 home ", circularUrl);
				HttpPost httppost = new HttpPost(circularUrl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
				// Same seven fields as the other requests; here view and tokan3 both come from
				// module mPos, the same module whose action forms the URL.
				nameValuePairs.add(new BasicNameValuePair("code", cd));
				nameValuePairs.add(new BasicNameValuePair("user", name));
				nameValuePairs.add(new BasicNameValuePair("psw", name));
				nameValuePairs.add(new BasicNameValuePair("tokan1", objICampusBuddy.SessionArray.get(0).token));
				nameValuePairs.add(new BasicNameValuePair("tokan2", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).token));
				nameValuePairs.add(new BasicNameValuePair("view", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).view));
				nameValuePairs.add(new BasicNameValuePair("tokan3", objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ID));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				Log.d("GridLayout Data", ""+nameValuePairs.size());

				// The response entity is read exactly once, in whichever of the three branches
				// below matches the view.
				HttpResponse response = httpclient.execute(httppost);
				// reply's arrays are read right after AddList, AddGalleries or AddDetail and copied
				// into module mPos.
				icb.com.tlc.adapter.model.Module reply = new icb.com.tlc.adapter.model.Module();

				String responseData = "";
				// camlist and vcall bodies are read line by line with "\n" re-added; every other
				// view reads the body in one call further down.
				if(view.equals("camlist")) {
					InputStream is = response.getEntity().getContent();
					
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
					StringBuilder str = new StringBuilder();
					String line = null;
					try {
						while ((line = bufferedReader.readLine()) != null) {
							str.append(line + "\n");
						}
					} catch (IOException e) {
						throw new RuntimeException(e);
						
					} finally {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					// Only logs whether the body is empty; an empty body still continues to
					// parseJSON, which then returns an empty result.
					if (str.toString().equals("")){
						Log.d("Blank", "Yes");
					}
					else {
						Log.d("Blank", "No");
					}
					Log.d("New Response", str.toString());
					responseData = str.toString();
					xml_to_json = responseData;
					Log.w("xml_to_json1",xml_to_json);
				}

				else if(view.equals("vcall"))
				{
					InputStream is = response.getEntity().getContent();
					
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
					StringBuilder str = new StringBuilder();
					String line = null;
					try {
						while ((line = bufferedReader.readLine()) != null) {
							str.append(line + "\n");
						}
					} catch (IOException e) {
						throw new RuntimeException(e);
						
					} finally {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					Log.d("New Response", str.toString());
					responseData = str.toString();
					xml_to_json = responseData;
				}

				else
				{
					xmlCirculars = EntityUtils.toString(response.getEntity());

					// Re-reads the tree from preferences, so the module update below is applied to
					// the stored copy, replacing whatever profile() loaded.
					String jsonVariableString = session.pref.getString("ICampusObj", "");
					objICampusBuddy = gson.fromJson(jsonVariableString, RootObject.class);
				}

				// List views share one flow: AddList parses the body, its ItemArray replaces
				// module mPos's ItemArray, the tree is saved under "ICampusObj", and the target
				// screen opens only when the list has at least one item; otherwise an alert is
				// posted. Each list view name maps to its own screen, e.g. "list" opens
				// ListActivity, while "nbd" and "culr" both open ListActivity8.
				if(view.equals("list")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					// commit writes synchronously on this worker thread, so the saved tree is
					// complete before the next screen starts.
					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					// The module name is only logged.
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
						

					}
				}


				else if(view.equals("nodatalist"))
				{
					Intent nextScreen = new Intent(getApplicationContext(), NoDataActivity.class);
					startActivity(nextScreen);
				}

				else if(view.equals("list_color")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity2.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}

					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}
				}


				else if(view.equals("paylist")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity11.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}

					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});

					}
				}

				else if(view.equals("list_color2")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity2_Activity_MileStones.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}

					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});

					}
				}

				else if(view.equals("att")){
					// att, pay, message, news and cur open fixed screens without extras, whatever
					// the response held.
					Intent i = new Intent(this, Hardcoded_YearView.class);
					startActivity(i);      
				}

				else if(view.equals("pay")){
					Intent i = new Intent(this, Hardcoded_PaymentScreen.class);
					startActivity(i);

				}                           

				else if(view.equals("message")){
					Intent i = new Intent(this, Hardcoded_MessageScreen.class);
					startActivity(i);      
				}

				else if(view.equals("news")){
					Intent i = new Intent(this, Hardcoded_NewsOne.class);
					startActivity(i);
				}

				else if(view.equals("cur")){
					Intent i = new Intent(this, HardCoded_Curriculum.class);
					startActivity(i);
				}

				else if(view.equals("list_big_sngltext")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), HardCoded.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});

					}
				}

				else if(view.equals("monthlist")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity5.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}

				}

				else if(view.equals("msglist")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity7.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}

				}

				else if(view.equals("dlist")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity9.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}
				}

				else if(view.equals("caln")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity6.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}

				}

				else if(view.equals("nbd")){
					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}

				}	                    	

				else if(view.equals("culr")){

					reply.AddList(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray = reply.ItemArray; 

					Log.d("XXXXTEST : ",""+objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size());

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					String actiobarTitle = objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).name;
					Log.d("actiobarTitle", actiobarTitle );
					if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){

						Intent nextScreen = new Intent(getApplicationContext(), ListActivity8.class);
						Bundle b = new Bundle();
						b.putString("xmlCirculars", xmlCirculars);
						Log.d("2nd ListActivity Intent", xmlCirculars);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					}
					else{
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Data Available");
											alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}


				}
				else if(view.equals("camlist")){
					// Same YES test as loadBtnURL, but on the body read into xml_to_json above;
					// any other result opens VideoListNotAvailable.
					Log.d("Before CAmlist", xml_to_json);
					String result = parseJSON(xml_to_json, "Session", "servertime");
					Log.e("Step1", "14");
					Log.e("Step1", "15");
					Log.d("xxxPipe[0]", ""+result+result);
					if (result.equals("YES")) {
						Log.w("Here", "inYes");
						Log.e("sessionISYes?", String.valueOf(result));
						Intent nextScreen = new Intent(this, VideoList.class);
						Bundle b = new Bundle();
						b.putString("camlist", xml_to_json);
						nextScreen.putExtras(b);
						startActivity(nextScreen);
					} else {
						Log.w("Here", "inNo");
						Log.e("sessionISNo?", String.valueOf(result));
						Intent camNotAvail = new Intent(this, VideoListNotAvailable.class);
						Bundle b = new Bundle();
						b.putString("camlist", xml_to_json);
						camNotAvail.putExtras(b);
						startActivity(camNotAvail);
					}
				}
				else if(view.equals("vcall")){
					// The vcall body is passed unparsed under the "vcall" extra.
					Intent nextScreen = new Intent(this, VideoCallConference.class);
					Bundle b = new Bundle();
					b.putString("vcall", xml_to_json);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				}

				else if(view.equals("creategal")){
					// Gallery views (creategal, gallery, nlt) copy GalleriesArray into module mPos
					// and save the tree; unlike the list views they open the next screen without
					// checking for an empty result and pass no extras.
					reply.AddGalleries(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray = reply.GalleriesArray; 

					Log.d("Create gal xml", xmlCirculars);
					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					Intent nextScreen = new Intent(getApplicationContext(), ManageAlbum.class);
					startActivity(nextScreen);
				}

				else if(view.equals("gallery")){
					reply.AddGalleries(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray = reply.GalleriesArray; 

					Log.d("Click 1", xmlCirculars);
					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					Intent nextScreen = new Intent(getApplicationContext(), GalleryActivity.class);
					startActivity(nextScreen);
				}

				else if(view.equals("nlt")){
					reply.AddGalleries(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).GalleriesArray = reply.GalleriesArray; 

					Log.d("Click 1", xmlCirculars);
					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					Intent nextScreen = new Intent(getApplicationContext(), NewsLaterActivity.class);
					startActivity(nextScreen);
				}

				else if(view.equals("detail")){
					// detail copies DetailArray and passes the raw body as "xmlItem" with isDirect
					// false; the offline path below passes true instead.
					reply.AddDetail(xmlCirculars);
					objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).DetailArray = reply.DetailArray; 

					String json = gson.toJson(objICampusBuddy);
					session.editor.putString("ICampusObj", json);
					session.editor.commit();
					Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
					Bundle b = new Bundle();
					b.putString("xmlItem", xmlCirculars);
					b.putBoolean("isDirect", false);
					nextScreen.putExtras(b);
					startActivity(nextScreen);
				}

			} catch (Exception e1) {
				// Any exception in the online path, including a ClassCastException thrown out of
				// parseJSON, ends here with no screen and no alert; a view matching no branch
				// above also ends without either.
				e1.printStackTrace();
			}
		}

		else {
			try {
				// Offline, only list, msglist and detail fall back on what the in-memory tree
				// already holds: a null array means nothing was ever loaded and shows the
				// no-connection alert, an empty array shows No Data Available, and a non-empty one
				// opens the screen.
				if(view.equals("list")){
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray == null){
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Internet Connection");
											alert.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}
					else {
						if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){
							// singleList is set only on these cached paths, never by the online
							// branches.
							UserSessionManager.singleList = true;
							Intent nextScreen = new Intent(getApplicationContext(), ListActivity.class);
							Bundle b = new Bundle();
							b.putString("xmlCirculars", xmlCirculars);
							// xmlCirculars can still be null here when no online load ran in this
							// activity instance; String.valueOf turns it into "null", so the log
							// call gets a non-null message.
							Log.d("3rd ListActivity Intent", String.valueOf(xmlCirculars));
							nextScreen.putExtras(b);
							startActivity(nextScreen);
						}
						else{
							runOnUiThread(new Runnable() {
								@Override
							public void run() {
									android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
										alert.setIcon(android.R.drawable.ic_dialog_alert);
												alert.setTitle("No Data Available");
												alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
											alert.setPositiveButton("OK", null);
									alert.show();
											}


							});
						}

					}

				}
				else if(view.equals("msglist")){
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray == null){
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Internet Connection");
											alert.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}
					else {
						if (objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).ItemArray.size()>0){
							UserSessionManager.singleList = true;
							Intent nextScreen = new Intent(getApplicationContext(), ListActivity7.class);
							Bundle b = new Bundle();
							b.putString("xmlCirculars", xmlCirculars);
							Log.d("3rd ListActivity Intent", String.valueOf(xmlCirculars));
							nextScreen.putExtras(b);
							startActivity(nextScreen);
						}
						else{
							runOnUiThread(new Runnable() {
								@Override
							public void run() {
									android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
										alert.setIcon(android.R.drawable.ic_dialog_alert);
												alert.setTitle("No Data Available");
												alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
											alert.setPositiveButton("OK", null);
									alert.show();
											}


							});
						}

					}

				}
				else if(view.equals("detail")){
					if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).DetailArray == null){
						runOnUiThread(new Runnable() {
							@Override
						public void run() {
								android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
									alert.setIcon(android.R.drawable.ic_dialog_alert);
											alert.setTitle("No Internet Connection");
											alert.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.");
										alert.setPositiveButton("OK", null);
								alert.show();
										}


						});
					}
					else {
						if(objICampusBuddy.SessionArray.get(0).studentArray.get(sPos).moduleArray.get(mPos).DetailArray.size()>0)
						{
							Intent nextScreen = new Intent(getApplicationContext(), DetailActivity.class);
							Bundle b = new Bundle();
							b.putString("xmlItem", xmlCirculars);
							// isDirect true marks the cached path; xmlItem may be null here for
							// the same reason as in the list fallback.
							b.putBoolean("isDirect", true);
							nextScreen.putExtras(b);
							startActivity(nextScreen);
						}
						else{
							runOnUiThread(new Runnable() {
								@Override
							public void run() {
									android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
										alert.setIcon(android.R.drawable.ic_dialog_alert);
												alert.setTitle("No Data Available");
												alert.setMessage("Sorry, No Data Available.\nPlease try again later.");
											alert.setPositiveButton("OK", null);
									alert.show();
											}


							});
						}

					}

				}
				else{
					runOnUiThread(new Runnable() {
						@Override
					public void run() {
							android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ProfileActivity.this);
								alert.setIcon(android.R.drawable.ic_dialog_alert);
										alert.setTitle("No Internet Connection");
										alert.setMessage("Sorry, No Internet connectivity detected.\nPlease reconnect and try again.");
									alert.setPositiveButton("OK", null);
							alert.show();
									}


					});
				}
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	// Returns the value of key from the last object of the JSON array, or "" when parsing fails
	protected String parseJSON(String jsonString, String key, String key2)
	{
		Log.e("Step1", "1");
		Log.e("Step1", "2");
		// This local shadows the field of the same name, which is left untouched.
		String store_json_path_object = "";
		Log.e("Step1", "3");
		String libDetail = "";
		try {
			JSONArray jsonRoot = new JSONArray(jsonString);
			Log.e("Step1", "4");
			Log.d("XJSON ARRAY", jsonRoot.toString());
			Log.e("Step1", "5");
			Log.d("length",String.valueOf(jsonRoot.length()));
			Log.e("Step1", "6");

			// Each pass overwrites the result, so [{"Session":"NO"},{"Session":"YES"}] gives
			// "YES". If an element lacks the key, getString throws and the catch ends the loop, so
			// the value from the previous element is returned; e.g. [{"Session":"YES"},{}] gives
			// "YES".
			for (int i = 0; i < jsonRoot.length(); i++) 
			{
				Log.e("Step1", "7");
				// opt returns null only past the end of the array, and a JSON null comes back as
				// JSONObject.NULL, so this test passes for every index in range; a non-object
				// element makes the cast throw ClassCastException, which the JSONException catch
				// does not handle, so it reaches the caller.
				if(jsonRoot.opt(i)!=null)
				{
					Log.e("Step1", "8");
					JSONObject object = (JSONObject)jsonRoot.opt(i);
					Log.e("Step1", "9");
					// Android's getString coerces non-string values, so a boolean true comes back
					// as "true".
					store_json_path_object = object.getString(key);
					Log.e("Step1", "10");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.e("Step1", "13");
		Log.w("XXXRESULT", store_json_path_object+libDetail);
		return store_json_path_object;
	}

}
