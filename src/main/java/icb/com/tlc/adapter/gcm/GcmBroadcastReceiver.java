/*
 * Receives GCM push broadcasts, copies nine string extras into static fields on
 * UserSessionManager, and hands the same intent to GCMNotificationIntentService under a wake lock.
 * The fields are written before the service starts, so sendNotification reads this push's values.
 */
package icb.com.tlc.adapter.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import icb.com.tlc.adapter.UserSessionManager;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver { 

	@Override
	public void onReceive(Context context, Intent intent) {
		// An absent extra sets its field to null, overwriting the previous push's value.
		UserSessionManager.notmessage = intent.getStringExtra("message");
		UserSessionManager.nottitle = intent.getStringExtra("title");
		UserSessionManager.subtitle = intent.getStringExtra("subtitle");
		UserSessionManager.tickerText = intent.getStringExtra("tickerText");
		UserSessionManager.vibrate = intent.getStringExtra("vibrate");
		UserSessionManager.sound = intent.getStringExtra("sound");
		UserSessionManager.largeIcon = intent.getStringExtra("largeIcon");
		UserSessionManager.smallIcon = intent.getStringExtra("smallIcon");
		UserSessionManager.moduleid = intent.getStringExtra("moduleid");

		// Explicitly specify that GCMNotificationIntentService will
		// handle the intent 
		ComponentName comp = new ComponentName(context.getPackageName(), 
				GCMNotificationIntentService.class.getName());
		// Start the service 
		startWakefulService(context, (intent.setComponent(comp)));
		// Reports success back to the broadcast sender.
		setResultCode(Activity.RESULT_OK); 
		

	}
}
