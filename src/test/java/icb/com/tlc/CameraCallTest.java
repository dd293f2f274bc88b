/*
 * Drives parent1 from login through the camera list, the RTSP player, the not-live times list,
 * video calls, live track and an offline album tap, all under Robolectric. Each test logs in
 * through AppDriver against the local school server and follows each started intent to the next
 * screen. The assertions check rendered rows and colours, server request lines captured from
 * System.out, log records, and intents handed to other apps. listOf is the shared wait for a list
 * to lay out an exact number of row views.
 */
package icb.com.tlc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import icb.com.tlc.adapter.GalleryActivity;
import icb.com.tlc.adapter.ProfileActivity;
import icb.com.tlc.adapter.VideoCallConference;
import icb.com.tlc.adapter.VideoList;
import icb.com.tlc.adapter.VideoListNotAvailable;
import icb.com.tlc.adapter.VideoViewMainActivity;
import veg.mediaplayer.sdk.MediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live cameras (the camlist tile and the live-video button), video calls and live track, from parent1's profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCallTest {

    /**
     * Counts laid-out child views rather than adapter items, so that the rows exist as views that
     * can be clicked or read. The test fails if exactly that count is not reached within 20 s; a
     * list that shows more rows never matches.
     */
    static ListView listOf(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        assertTrue(AppDriver.runUntil(() -> list.getChildCount() == rows));
        return list;
    }

    @Test
    public void liveCamerasPlayTheTappedStreamAndTellTheServer() throws Exception {
        // openModule finds the tile by the module's view name in the saved session, so the test
        // needs no grid position.
        VideoList cameras = AppDriver.openModule(AppDriver.profile(), "camlist");
        ListView list = listOf(cameras, R.id.listVideoview, 2);
        AppDriver.screenshot(cameras, new File("target/screens/cameras.png"));
        assertEquals(Arrays.asList("Classroom A", "Play Area", "Andheri"), AppDriver.visibleTexts(cameras));

        // The server prints each request line to System.out, so stdout is swapped for a buffer
        // while the row is tapped. The finally block restores it even if followNext throws.
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(serverLog, true));
        VideoViewMainActivity player;
        try {
            // The tap goes to the row's relativeLayoutList view rather than through the list's
            // item click.
            list.getChildAt(1).findViewById(R.id.relativeLayoutList).performClick();
            player = AppDriver.followNext();
            // The wait's result is ignored here; the assertion after the finally checks the full
            // request line.
            AppDriver.runUntil(() -> serverLog.toString().contains("action=camcalled -> 200"));
        } finally {
            System.setOut(out);
        }
        assertTrue(serverLog.toString().contains("POST app.example/apptarcker/onlmainservice.aspx?action=camcalled -> 200"));
        // the start record names the cameras' module (ID 122), whichever row is tapped
        List<ShadowLog.LogItem> posted = ShadowLog.getLogsForTag("URLEncoded 1 home ");
        assertEquals("action=module&id=122", posted.get(posted.size() - 1).msg);
        // Worked example: 3723000 ms is 1 h, 2 min and 3 s, which formats as "01 : 02 : 03".
        assertEquals("01 : 02 : 03", cameras.formatTime(3723000));

        MediaPlayer view = player.findViewById(R.id.playerView);
        // Waits until the player has started and the progress overlay is no longer visible, both
        // at once.
        assertTrue(AppDriver.runUntil(() -> view.getState() == MediaPlayer.PlayerState.Started
                && player.findViewById(R.id.layout_hide_progress).getVisibility() != View.VISIBLE));
        // Row 1 was tapped, so its stream URL is the one the player opens.
        assertEquals("rtsp://127.0.0.1:8554/play-area", view.getUrl());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.pic_status_disconnected).getVisibility());
        AppDriver.screenshot(player, new File("target/screens/player.png"));

        ImageButton aspect = player.findViewById(R.id.buttonPanelPlayerControlAspect);
        Drawable fit = aspect.getDrawable();
        // The first click switches the shared renderer mode from 0 to 1 and swaps the icon.
        aspect.performClick();
        assertEquals(1, SharedSettings.getInstance().rendererAspectRatioMode);
        assertNotSame(fit, aspect.getDrawable());
        aspect.performClick();
        assertEquals(0, SharedSettings.getInstance().rendererAspectRatioMode);
        // The second click restores mode 0 and the very drawable saved before the first click.
        assertEquals(fit, aspect.getDrawable());

        // Back must stop the stream as well as finish the screen.
        player.onBackPressed();
        assertEquals(MediaPlayer.PlayerState.Stopped, view.getState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerThatCannotConnectHidesItsProgressAndSaysSo() throws Exception {
        // The player is started directly with an RTSP extra, skipping login, so only its own
        // status handling is under test.
        VideoViewMainActivity player = AppDriver.start(new Intent(AppDriver.app(), VideoViewMainActivity.class)
                .putExtra("RTSP", "rtsp://127.0.0.1:8554/play-area"));
        View progress = player.findViewById(R.id.layout_hide_progress);
        MediaPlayer view = player.findViewById(R.id.playerView);
        assertTrue(AppDriver.runUntil(() -> view.getState() == MediaPlayer.PlayerState.Started && progress.getVisibility() != View.VISIBLE));

        // Status takes a notify code's ordinal. Feeding codes by hand plays out a connect start
        // and then a failure without any network change.
        player.Status(MediaPlayer.PlayerNotifyCodes.CP_CONNECT_STARTING.ordinal());
        AppDriver.runUntil(() -> progress.getVisibility() == View.VISIBLE);
        player.Status(MediaPlayer.PlayerNotifyCodes.CP_CONNECT_FAILED.ordinal());
        // dialogShows waits up to 20 s for the latest shown dialog to contain this text.
        assertTrue(AppDriver.dialogShows("Connection Not Available!"));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.pic_status_disconnected).getVisibility());
    }

    @Test
    public void cameraTimesOfACentreWithNoCamerasOrOfAnErrorReplyOpenEmpty() throws Exception {
        // Both an empty JSON array and an error reply must give an empty list. The reply is the
        // assertion message, so a failure names which reply caused it.
        for (String reply : new String[]{"[]", "<error>invalid session: log in again</error>"}) {
            VideoListNotAvailable times = AppDriver.start(new Intent(AppDriver.app(), VideoListNotAvailable.class).putExtra("camlist", reply));
            assertEquals(reply, 0, ((ListView) times.findViewById(R.id.noVideoList_batchList_LISTVIEW)).getAdapter().getCount());
        }
    }

    @Test
    public void liveVideoButtonWhenNotLiveShowsTheTimesInTheirColoursAndBold() throws Exception {
        // logIn returns Home; followNext then picks up the profile that Home opens for the only
        // pupil.
        AppDriver.logIn("parent1", "pass1", "TLC01");
        ProfileActivity profile = AppDriver.followNext();
        profile.findViewById(R.id.live_video_button).performClick();
        VideoListNotAvailable times = AppDriver.followNext();
        ListView list = listOf(times, R.id.noVideoList_batchList_LISTVIEW, 4);
        AppDriver.screenshot(times, new File("target/screens/notlive.png"));
        assertEquals("SP", ((TextView) times.findViewById(R.id.txtActionTitle)).getText().toString());
        // Each row holds the expected first-column text, second-column text (null means
        // unchecked), colour of both columns, and whether the first column is bold.
        Object[][] rows = {   // first column, second column, colour, first column bold
                {"Live session not available", null, "#000000", true},
                {"Live sessions are available at these times", "", "#1565C0", true},
                {"Classroom A", "09:00 to 12:30", "#2E7D32", false},
                {"Play Area", "10:30 to 11:30", "#2E7D32", false}};
        for (int i = 0; i < rows.length; i++) {
            TextView first = list.getChildAt(i).findViewById(R.id.noVideoList_listview_item_time_TEXTVIEW);
            TextView second = list.getChildAt(i).findViewById(R.id.noVideoList_listview_item_time1_TEXTVIEW);
            assertEquals(rows[i][0], first.getText().toString());
            // Row 0's second column holds the current time, so it is checked only by its prefix
            // after the loop.
            if (rows[i][1] != null) assertEquals(rows[i][1], second.getText().toString());
            assertEquals(Color.parseColor((String) rows[i][2]), first.getCurrentTextColor());
            assertEquals(Color.parseColor((String) rows[i][2]), second.getCurrentTextColor());
            // A null typeface counts as not bold; the second column must never be bold.
            assertEquals(rows[i][3], first.getTypeface() != null && first.getTypeface().isBold());
            assertTrue(second.getTypeface() == null || !second.getTypeface().isBold());
        }
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.noVideoList_listview_item_time1_TEXTVIEW)).getText().toString().startsWith("Current time = "));
    }

    @Test
    public void videoCallHandsSkypeTheCallOrOpensTheStoreWithoutIt() throws Exception {
        VideoCallConference call = AppDriver.openModule(AppDriver.profile(), "vcall");
        ListView list = listOf(call, R.id.listVideoview, 2);
        AppDriver.screenshot(call, new File("target/screens/videocall.png"));
        assertEquals(Arrays.asList("Class Teacher", "Principal", "Skpe Video Call"), AppDriver.visibleTexts(call));

        // With no call app installed, tapping row 0 must open the store page for it as an
        // ACTION_VIEW intent.
        list.getChildAt(0).findViewById(R.id.relativeLayoutList).performClick();
        Intent store = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.skype.raider", store.getDataString());

        // Registering a PackageInfo under that package name makes the package manager report the
        // app as installed.
        PackageInfo skype = new PackageInfo();
        skype.packageName = "com.skype.raider";
        shadowOf(call.getPackageManager()).installPackage(skype);
        // This time the tap goes to the row's text view, and the call URI must be handed to the
        // call app's main activity.
        list.getChildAt(1).findViewById(R.id.textforvideos1).performClick();
        Intent skypeCall = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("skype:tlc.principal?call&video=true", skypeCall.getDataString());
        assertEquals("com.skype.raider.Main", skypeCall.getComponent().getClassName());
    }

    @Test
    public void liveTrackOpensTheMap() throws Exception {
        AppDriver.logIn("parent1", "pass1", "TLC01");
        ProfileActivity profile = AppDriver.followNext();
        profile.findViewById(R.id.live_track_button).performClick();
        MapsActivity map = AppDriver.followNext();
        AppDriver.screenshot(map, new File("target/screens/map.png"));
        assertEquals(Arrays.asList("Map", "Live Track"), AppDriver.visibleTexts(map));
    }

    @Test
    public void offlineAlbumTapAlertsInsteadOfOpening() throws Exception {
        GalleryActivity gallery = AppDriver.openModule(AppDriver.profile(), "gallery");
        ListView albums = listOf(gallery, R.id.listSchPhotoAlbm, 2);
        // A null active network makes the app's connectivity check see no connection.
        shadowOf((ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AppDriver.tap(albums, 0);
        assertTrue(AppDriver.dialogShows("No Internet Connection"));
        // Within a 500 ms window, no activity may start.
        assertNull(AppDriver.nextStarted(500));
    }
}
