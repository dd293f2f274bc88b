package icb.com.tlc.adapter.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import icb.com.tlc.adapter.HomeActivity;
import icb.com.tlc.adapter.UserSessionManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Intent receive(String title, String message) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void pushPostsNotificationThatOpensHomeAndCountsIt() {
        Context app = RuntimeEnvironment.getApplication();
        Intent toService = receive("Circular", "School closed on Friday");
        assertEquals(GCMNotificationIntentService.class.getName(), toService.getComponent().getClassName());

        Robolectric.buildService(GCMNotificationIntentService.class, toService).create().get().onHandleIntent(toService);
        receive("Fees", "Term 2 fees due");
        Robolectric.buildService(GCMNotificationIntentService.class, toService).create().get().onHandleIntent(toService);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Circular", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("School closed on Friday", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, new UserSessionManager(app).pref.getInt("noti_count", 0));

        Intent opened = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("fromNotification", opened.getStringExtra("msg"));
    }
}
