package icb.com.tlc;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import icb.com.tlc.adapter.LoginActivity;

/**
 * Starts the app as its host would (the README's start command), with the school server's
 * replacement: launches the manifest's launcher activity, lets the splash run out, and for the
 * screen that the app settles on prints its class and visible texts and saves a screenshot to
 * target/screen.png. With -Dlogin=user/password/code it logs in on the login screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.serverUp();
        Activity screen = AppDriver.launch();
        String login = System.getProperty("login");
        for (Intent next; (next = AppDriver.nextStarted(5000)) != null; ) {
            screen = AppDriver.start(next);
            if (screen instanceof LoginActivity && login != null) {
                String[] fields = login.split("/");
                ((TextView) screen.findViewById(R.id.txtUsername)).setText(fields[0]);
                ((TextView) screen.findViewById(R.id.txtPassword)).setText(fields[1]);
                ((TextView) screen.findViewById(R.id.txtCode)).setText(fields[2]);
                screen.findViewById(R.id.btnLogin).performClick();
                login = null;
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppDriver.visibleTexts(screen)) System.out.println("  " + text);
        File png = new File("target/screen.png");
        AppDriver.screenshot(screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
