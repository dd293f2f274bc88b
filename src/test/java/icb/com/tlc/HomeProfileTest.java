/*
 * Tests Home and the profile: pupil cells, logout paths, the module grid, the notification bell
 * and how the grid adapter behaves. parent2 has two pupils, so Home stays on screen; parent1 has
 * one pupil, so Home goes straight to that pupil's profile. The tests read and write the saved
 * session through UserSessionManager and Gson to set up cases such as an account with no pupils.
 * The last test posts the login form to the server itself and checks that indented XML parses like
 * compact XML.
 */
package icb.com.tlc;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import icb.com.tlc.adapter.HomeActivity;
import icb.com.tlc.adapter.ListActivity;
import icb.com.tlc.adapter.ListActivity10;
import icb.com.tlc.adapter.LoginActivity;
import icb.com.tlc.adapter.ProfileActivity;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.RootObject;
import icb.com.tlc.adapter.model.Session;
import icb.com.tlc.adapter.model.Student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeProfileTest {

    @Test
    public void homeShowsEachPupilAndAnExpiredPupilLogsOut() throws Exception {
        // With two pupils, Home stays on screen, so logIn returns HomeActivity.
        HomeActivity home = AppDriver.logIn("parent2", "pass2", "TLC01");
        GridView grid = home.findViewById(R.id.gridStudent);
        assertEquals(2, grid.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh cell, independent of what the grid
        // has laid out.
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Kabir Nair", ((TextView) second.findViewById(R.id.txtNameValue1)).getText().toString());
        assertTrue(AppDriver.visibleTexts(home).contains("Welcome Ravi Nair"));

        // Tapping pupil 1 must lead back to login and clear the logged-in state.
        AppDriver.tap(grid, 1);
        assertEquals(LoginActivity.class, AppDriver.followNext().getClass());
        assertFalse(new UserSessionManager(home).isUserLoggedIn());
    }

    @Test
    public void homeWithNoPupilSaysSoAndLogsOut() throws Exception {
        // Drains every activity started after login, such as the profile, until none starts within
        // a second, so that the next followNext sees only what the new Home starts.
        HomeActivity first = AppDriver.logIn("parent1", "pass1", "TLC01");
        while (AppDriver.nextStarted(1000) != null) ;
        RootObject none = AppDriver.stored(first);
        none.SessionArray.get(0).studentArray.clear();
        // commit writes synchronously, so the Home started next reads the session without pupils.
        new UserSessionManager(first).editor.putString("ICampusObj", new Gson().toJson(none)).commit();

        HomeActivity home = AppDriver.start(new Intent(AppDriver.app(), HomeActivity.class));
        assertTrue(AppDriver.dialogShows("Data Not Found"));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, AppDriver.followNext().getClass());
        assertFalse(new UserSessionManager(home).isUserLoggedIn());
    }

    @Test
    public void homeWithOnePupilOpensItsProfileAndSignOutLogsOut() throws Exception {
        HomeActivity home = AppDriver.logIn("parent1", "pass1", "TLC01");
        ProfileActivity profile = AppDriver.followNext();
        assertTrue(AppDriver.visibleTexts(profile).contains("Meena Mehta"));
        GridView modules = profile.findViewById(R.id.gridModule);
        // The profile grid must hold 23 module tiles for this pupil.
        assertEquals(23, modules.getAdapter().getCount());

        // Sign-out is checked from both the profile and Home; each must finish and start login.
        for (android.app.Activity screen : new android.app.Activity[]{profile, home}) {
            shadowOf(screen).clickMenuItem(R.id.signout);
            assertTrue(screen.isFinishing());
            assertEquals(LoginActivity.class, AppDriver.followNext().getClass());
        }
    }

    @Test
    public void moduleTapOpensItsScreenAndBackCloses() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        Activity list = AppDriver.open((GridView) profile.findViewById(R.id.gridModule), 0);
        assertEquals(ListActivity.class, list.getClass());
        // The started component must be ListActivity itself, not only an instance of that class.
        assertEquals(ListActivity.class.getName(), list.getComponentName().getClassName());

        // Back is pressed only once backAllowed is true, the same flag that tap waits on.
        AppDriver.runUntil(() -> UserSessionManager.backAllowed);
        profile.findViewById(R.id.imgBack).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void bellOpensTheNotificationsAndClearsTheCount() throws Exception {
        HomeActivity home = AppDriver.logIn("parent1", "pass1", "TLC01");
        // The count is stored before followNext creates the profile, so the badge reads 3.
        new UserSessionManager(home).editor.putInt("noti_count", 3).commit();
        ProfileActivity profile = AppDriver.followNext();
        TextView badge = profile.findViewById(R.id.activity_profile_notificationCount_TEXTVIEW);
        assertEquals("3", badge.getText().toString());

        profile.findViewById(R.id.notify_bg_profile).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(ListActivity10.class, AppDriver.followNext().getClass());
        // Default -1 tells a missing key apart from a reset to 0.
        assertEquals(0, new UserSessionManager(profile).pref.getInt("noti_count", -1));
    }

    @Test
    public void homeGridSettlesAndACellRecycledForAPupilWithACountShowsIt() throws Exception {
        HomeActivity home = AppDriver.logIn("parent2", "pass2", "TLC01");
        GridView grid = home.findViewById(R.id.gridStudent);
        // A one-element array lets the observer's callback change the count.
        int[] changes = {0};
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Runs the looper for a second with no stop condition; every data change in that time is
        // counted.
        AppDriver.runUntil(() -> false, 1000);
        assertEquals("the grid is drawn once, not rebuilt over and over", 0, changes[0]);

        Student first = (Student) grid.getAdapter().getItem(0);
        String count = first.ntfcount;
        // The count is cleared only while cell 0 is built, then restored, so the session data is
        // left unchanged.
        first.ntfcount = null;
        View cell = grid.getAdapter().getView(0, null, grid);
        first.ntfcount = count;
        assertEquals(View.GONE, cell.findViewById(R.id.linearHomeModNtf).getVisibility());
        // Reusing the cell that was built with the hidden badge for pupil 1 must show the badge
        // again, so a recycled cell does not keep GONE.
        grid.getAdapter().getView(1, cell, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.linearHomeModNtf).getVisibility());
    }

    @Test
    public void anIndentedSessionReplyGivesTheSamePupilsAndModules() throws Exception {
        AppDriver.serverUp();
        // Posts the login form straight to the server and reads the raw session reply.
        HttpURLConnection login = (HttpURLConnection) new URL("http://app.example/apptarcker/onlmainservice.aspx").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("action=dologin&user=parent2&psw=pass2&code=TLC01".getBytes(StandardCharsets.ISO_8859_1));
        String reply = new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Session plain = new Session(), indented = new Session();
        plain.SessionXml(reply);
        // Puts a newline and two spaces between every pair of adjacent tags. The parse must give
        // the same pupils and the same module count for each pupil.
        indented.SessionXml(reply.replace("><", ">\n  <"));
        assertEquals(2, indented.studentArray.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(plain.studentArray.get(i).moduleArray.size(), indented.studentArray.get(i).moduleArray.size());
        }
    }
}
