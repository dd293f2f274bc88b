package icb.com.tlc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import icb.com.tlc.adapter.LoadingScreenActivity;
import icb.com.tlc.adapter.LoginActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNoSavedLoginEndsOnLogin() throws Exception {
        assertEquals(LoadingScreenActivity.class, AppDriver.launch().getClass());
        assertEquals(LoginActivity.class, AppDriver.followNext().getClass());
    }
}
