/*
 * Robolectric tests of what the launcher does at start. Each test launches the app, expects
 * LoadingScreenActivity, and then follows the next started screen. When a login has been saved,
 * that screen must be LoginActivity with the session cleared, both after a refused licence check
 * and when offline past its date. savedLogin drains the screens opened by the login, so followNext
 * sees only what the launcher starts.
 */
package icb.com.tlc;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import icb.com.tlc.adapter.LoadingScreenActivity;
import icb.com.tlc.adapter.LoginActivity;
import icb.com.tlc.adapter.UserSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Logs in, then forgets the screens that the login opened. */
    private static void savedLogin() throws Exception {
        // Each nextStarted call waits up to 1000 ms; the loop ends once no further screen is
        // started.
        AppDriver.logIn("parent1", "pass1", "TLC01");
        while (AppDriver.nextStarted(1000) != null) ;
    }

    @Test
    public void launcherWithNoSavedLoginEndsOnLogin() throws Exception {
        assertEquals(LoadingScreenActivity.class, AppDriver.launch().getClass());
        assertEquals(LoginActivity.class, AppDriver.followNext().getClass());
    }

    @Test
    public void savedLoginIsLoggedOutWhenTheLicenceCheckRefuses() throws Exception {
        savedLogin();
        AppDriver.launch();
        assertEquals(LoginActivity.class, AppDriver.followNext().getClass());
        assertFalse(new UserSessionManager(AppDriver.app()).isUserLoggedIn());
    }

    @Test
    public void savedLoginPastItsDateIsLoggedOutOffline() throws Exception {
        savedLogin();
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the ConnectivityManager reports no connection, so the launch
        // takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.launch();
        assertEquals(LoginActivity.class, AppDriver.followNext().getClass());
        assertFalse(new UserSessionManager(AppDriver.app()).isUserLoggedIn());
    }
}
