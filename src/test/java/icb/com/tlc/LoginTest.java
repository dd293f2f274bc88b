/*
 * Robolectric tests of the login screen that drive it as a user would. Each test either logs in
 * through AppDriver or calls submit, which fills the three fields of a fresh LoginActivity and
 * clicks the button. The outcome is then read from dialogs, started intents and the
 * UserSessionManager preferences. Right credentials must save the parsed response and open
 * HomeActivity. Wrong or empty input must only show an alert.
 */
package icb.com.tlc;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import icb.com.tlc.adapter.HomeActivity;
import icb.com.tlc.adapter.LoginActivity;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.RootObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Builds a new LoginActivity on each call so no text or dialog carries over between cases;
     * setup() takes it through its lifecycle so its views exist.
     */
    private static void submit(String user, String password, String code) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txtUsername)).setText(user);
        ((TextView) login.findViewById(R.id.txtPassword)).setText(password);
        ((TextView) login.findViewById(R.id.txtCode)).setText(code);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void rightCredentialsSaveTheSessionAndOpenHome() throws Exception {
        Activity home = AppDriver.logIn("parent2", "pass2", "TLC01");
        assertEquals(HomeActivity.class, home.getClass());
        UserSessionManager session = new UserSessionManager(home);
        assertTrue(session.isUserLoggedIn());
        // The whole login response is stored as JSON under "ICampusObj"; parsing it back with Gson
        // lets the test check its content, here two students in the first session for parent2.
        RootObject saved = new com.google.gson.Gson().fromJson(session.pref.getString("ICampusObj", null), RootObject.class);
        assertEquals(2, saved.SessionArray.get(0).studentArray.size());
        // The date saved under KEY_DATE has to equal the dt of the first session in that response.
        assertEquals(saved.SessionArray.get(0).dt, session.pref.getString(UserSessionManager.KEY_DATE, null));
    }

    @Test
    public void wrongCredentialsAreRefused() throws Exception {
        AppDriver.serverUp();
        submit("parent1", "wrong", "TLC01");
        assertTrue(AppDriver.dialogShows("Your Username Or Password Or Code Is Invalid"));
        // Waits up to 1000 ms for a started activity; null means the refusal opened no next
        // screen.
        assertNull(AppDriver.nextStarted(1000));
        assertFalse(new UserSessionManager(AppDriver.app()).isUserLoggedIn());
    }

    @Test
    public void eachEmptyFieldHasItsAlert() {
        // Each row holds username, password, code and the alert expected when the one empty field
        // is submitted.
        String[][] cases = {{"", "pass1", "TLC01", "Please Enter Your Username"},
                {"parent1", "", "TLC01", "Please Enter Your Password"},
                {"parent1", "pass1", "", "Please Enter Your Code"}};
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            // The expected alert is also the assertion message, so a failure names the case that
            // broke.
            assertTrue(c[3], AppDriver.dialogShows(c[3]));
        }
    }
}
