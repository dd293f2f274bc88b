package icb.com.tlc.adapter;

import android.app.ActivityManager;
import android.app.Application;

/**
 * The app's Application.
 */
public class MyApplication extends Application {

    /**
     * Whether one of the app's screens is in the foreground now.
     */
    public static boolean isActivityVisible() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
