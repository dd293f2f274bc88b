/*
 * Simulates cloud-messaging pushes end to end and checks how they surface. push sends a C2DM
 * RECEIVE broadcast to the app's own package and idles the main looper so the receiver runs. It
 * then takes the service intent the receiver started and runs GCMNotificationIntentService on it.
 * The test logs in, pushes twice, and expects two notifications. Tapping the first must open
 * HomeActivity and then ProfileActivity showing a count of 2.
 */
package icb.com.tlc.adapter.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import icb.com.tlc.AppDriver;
import icb.com.tlc.R;
import icb.com.tlc.adapter.HomeActivity;
import icb.com.tlc.adapter.ProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A push as the messaging service delivers it: a broadcast to the receiver, which hands it on to the service. */
    private static void push(String title, String message) {
        Context app = AppDriver.app();
        // setPackage limits delivery to receivers in this app.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("message", message));
        // Robolectric queues the broadcast on the main looper; idling it delivers the broadcast to
        // the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toService = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), toService.getComponent().getClassName());
        // Calling onHandleIntent directly runs the service's work on the test thread, so the
        // notification exists when push returns.
        Robolectric.buildService(GCMNotificationIntentService.class, toService).create().get().onHandleIntent(toService);
    }

    @Test
    public void pushIsNotifiedAndCountedAndItsTapOpensTheProfile() throws Exception {
        AppDriver.logIn("parent1", "pass1", "TLC01");
        while (AppDriver.nextStarted(1000) != null) ;
        push("Circular", "School closed on Friday");
        push("Fees", "Term 2 fees due");

        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification first = null;
        // The order of notifications is not relied on; the first is found by its title, and first
        // stays null if no title matches.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("Circular".equals(n.extras.getString(Notification.EXTRA_TITLE))) first = n;
        }
        assertEquals("School closed on Friday", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent returns the intent wrapped in the PendingIntent, and starting it stands
        // in for a tap.
        Intent opened = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class, AppDriver.start(opened).getClass());
        ProfileActivity profile = AppDriver.followNext();
        // "2" counts both pushes sent above.
        assertEquals("2", ((TextView) profile.findViewById(R.id.activity_profile_notificationCount_TEXTVIEW)).getText().toString());
    }
}
