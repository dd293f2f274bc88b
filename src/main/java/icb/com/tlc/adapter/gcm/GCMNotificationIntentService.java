/*
 * Turns a push intent handed over by GcmBroadcastReceiver into a status-bar notification that
 * opens HomeActivity. onHandleIntent runs on the IntentService worker thread, checks the GCM
 * message type, calls sendNotification for send-error, deleted and ordinary messages, then
 * releases the receiver's wake lock. The title and text shown come from static fields on
 * UserSessionManager that the receiver fills before it starts this service, so the receiver has to
 * run first. A running count, stored through UserSessionManager under "noti_count", goes up by one
 * for each notification and is passed to HomeActivity.
 */
package icb.com.tlc.adapter.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import icb.com.tlc.R;
import icb.com.tlc.adapter.HomeActivity;
import icb.com.tlc.adapter.MyApplication;
import icb.com.tlc.adapter.UserSessionManager;

import java.util.Date;

public class GCMNotificationIntentService extends IntentService {

    public GCMNotificationIntentService() {

        // The name given to super names the IntentService worker thread.
        super("GcmIntentService");

    }
    Date now = new Date();

    /**
     * Notification id, taken once when this instance is created, from the clock in milliseconds.
     * The cast at notify keeps only the low 32 bits, so the id can be negative.
     */
    long uniqueId = now.getTime();

    UserSessionManager sessionManager;
    int notificationCount;

    @Override

    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        Log.e("HomeActivity","CAlled1");

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        Log.e("HomeActivity","CAlled2");

        String messageType = gcm.getMessageType(intent);

        Log.e("HomeActivity","CAlled3");

        if (!extras.isEmpty()) {


            // Any other message type, and an intent whose extras bundle is empty, posts nothing
            // but still reaches the wake-lock release below.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))

                sendNotification("Send error: " + extras.toString());

            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))

                sendNotification("Deleted messages on server: " + extras.toString());

            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))

                sendNotification("Message Received from Google GCM Server:\n\n" + extras.get(ApplicationConstants.MSG_KEY));

        }

        // Ends the wakeful start that GcmBroadcastReceiver began with startWakefulService, so the
        // device may sleep again. It sits outside the if, so every intent that gets this far
        // releases it.
        GcmBroadcastReceiver.completeWakefulIntent(intent);



    }

    private void sendNotification(String msg) {

        Log.e("HomeActivity","CAlled5");


        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.ic_launcher,UserSessionManager.notmessage, System.nanoTime());

        sessionManager = new UserSessionManager(GCMNotificationIntentService.this);

        // Reads the stored count, which is 0 when it was never set, adds one and commits it. The
        // first notification therefore stores and reports 1, the next 2, and so on.
        notificationCount=sessionManager.pref.getInt("noti_count", 0);
        notificationCount=notificationCount+1;
        sessionManager.editor.putInt("noti_count", notificationCount);
        sessionManager.editor.commit();


        Log.e("HomeActivity","CAlled6");


        Log.e("HomeActivity","CAlled7");

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.e("HomeActivity","CAlled8");

        // Title and text are the fields GcmBroadcastReceiver copied from the push extras. An extra
        // that was absent leaves its field null.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
        .setContentTitle(UserSessionManager.nottitle)
        .setContentText(UserSessionManager.notmessage)
        .setSmallIcon(R.drawable.ic_launcher);

        Log.e("MsgFromNot1",String.valueOf(UserSessionManager.nottitle));
        Log.e("MsgFromNot2",String.valueOf(UserSessionManager.notmessage));

// Set pending intent

        Log.e("HomeActivity","CAlled9");

        // Creates an Intent for the Activity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        Log.d("isAppActive",String.valueOf(MyApplication.isActivityVisible()));
            Log.e("HomeActivity","CAlled10");

            Intent resultIntent = new Intent(this, HomeActivity.class);

            Log.e("HomeActivity","CAlled11");

            // HomeActivity receives "msg" set to "fromNotification", and "count" as the counter in
            // text form, for example "3" after the third notification.
            resultIntent.putExtra("msg","fromNotification");
            resultIntent.putExtra("count",String.valueOf(notificationCount));
            // If HomeActivity is already in the task, these flags clear the activities above it
            // and hand it this intent instead of creating a new instance.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Log.e("HomeActivity","CAlled12");

            stackBuilder.addNextIntent(resultIntent);

            Log.e("HomeActivity","CAlled13");



            Log.e("HomeActivity","CAlled14");
            // Request code 0 with FLAG_ONE_SHOT, so this pending intent can be sent only once.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

            mNotifyBuilder.setContentIntent(resultPendingIntent);

            Log.e("HomeActivity","CAlled15");


        // Vibration, sound and lights follow the device defaults. Auto-cancel removes the
        // notification when it is tapped, and it is posted under uniqueId, replacing any shown
        // notification with the same id.
        int defaults = 0;
// Make the notification light up
        defaults = defaults | Notification.FLAG_SHOW_LIGHTS;

// Set Vibrate, Sound and Light
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;
        defaults = defaults | Notification.DEFAULT_LIGHTS;

        mNotifyBuilder.setDefaults(defaults);
// Set the content for Notification
        mNotifyBuilder.setContentText(UserSessionManager.notmessage);
// Set autocancel
        mNotifyBuilder.setAutoCancel(true);
// Post a notification

        mNotificationManager.notify((int)uniqueId, mNotifyBuilder.build());

        Log.e("HomeActivity","CAlled16");


    }


}
