/*
 * Lists video-call contacts, labelling each row from details and using the entry of paths at the
 * same index as the Skype identity to call. The label, the icon and the row layout all start the
 * same call: each builds a skype: URI and passes it to SkypeUri. SkypeUri checks whether the Skype
 * app is installed and either launches it on that URI or opens its store page.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icb.com.tlc.R;

import java.util.ArrayList;

/**
 * getCount uses paths, so details must be at least as long as paths.
 */
public class CustomAdapterForVideoList2 extends ArrayAdapter{
	Activity activity;
	int[] icon;
	ArrayList<String> details;
	ArrayList<String> paths;
	@Override
	public long getItemId(int position) {
		return position;
	}

	public CustomAdapterForVideoList2(Activity context, ArrayList<String> details,
                                      ArrayList<String> paths) {
		super(context, R.layout.videolistadapter,details);

		this.activity=context;
		this.details=details;
		this.paths=paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater=activity.getLayoutInflater();
		// Inflates videocalllistadapter, not the videolistadapter passed to super, because this
		// overridden getView decides the row layout; convertView is never reused.
		View rowView=inflater.inflate(R.layout.videocalllistadapter, null, true);

		ImageView icon = (ImageView) rowView.findViewById(R.id.iconforvideos);

		TextView txtView = (TextView) rowView.findViewById(R.id.textforvideos1);
		txtView.setText(details.get(position));
		
		txtView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("Skype", paths.get(position));
				// For a path of room1, this yields skype:room1?call&video=true.
				final String mySkypeUri = "skype:" + paths.get(position)
						+ "?call&video=true";
				SkypeUri(activity, mySkypeUri);
			}
		});
		
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("Skype", paths.get(position));
				final String mySkypeUri = "skype:" + paths.get(position)
						+ "?call&video=true";
				SkypeUri(activity, mySkypeUri);
				
			}
		});
		
		LinearLayout linearLayoutList = (LinearLayout) rowView.findViewById(R.id.relativeLayoutList);
		linearLayoutList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("Skype", paths.get(position));
				final String mySkypeUri = "skype:" + paths.get(position)
						+ "?call&video=true";
				SkypeUri(activity, mySkypeUri);
				
			}
		});

		return rowView;
		
	}
	
	

	
	
	public void SkypeUri(Context myContext, String mySkypeUri) {
		Log.d("Skype", "2");
		// When Skype is absent, the store page opens instead and no call is attempted.
		if (!isSkypeClientInstalled(myContext)) {
			Log.d("Skype", "skip");
			goToMarket(myContext);
			return;
		} else {
			Uri skypeUri = Uri.parse(mySkypeUri);
			Log.d("Skype", "3");
			Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
			// Targets Skype's main activity explicitly, so that app handles the skype: URI instead
			// of any other app being offered.
			myIntent
					.setComponent(new ComponentName("com.skype.raider",
							"com.skype.raider.Main"));
			// NEW_TASK lets startActivity work with any Context, not only an Activity.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			myContext.startActivity(myIntent);
		}
		return;

	}

	/**
	 * Presence is tested by package name, and NameNotFoundException means the package is not
	 * installed.
	 */
	public boolean isSkypeClientInstalled(Context myContext) {
		PackageManager myPackageMgr = myContext.getPackageManager();
		try {
			myPackageMgr.getPackageInfo("com.skype.raider",
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return (false);

		}
		return (true);
	}

	public void goToMarket(Context myContext) {
		Uri marketUri = Uri
				.parse("market://details?id=com.skype.raider");
		Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myContext.startActivity(myIntent);
		return;
	}
}
