/*
 * Holds the player's aspect mode and zoom percent in public fields, backed by a private
 * SharedPreferences file. getInstance(Context) has to run first, because getInstance() returns
 * null until then. loadPrefSettings copies the stored values into the fields, and the current
 * field values serve as defaults for absent keys. savePrefSettings writes the fields back
 * asynchronously through apply.
 */
package icb.com.tlc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video player's aspect settings, kept in SharedPreferences. getInstance(Context) binds the
 * settings to a context; getInstance() then returns the same instance.
 */
public class SharedSettings {

    private static final String PREFS = "player_settings";
    private static SharedSettings instance;

    private final SharedPreferences prefs;
    public int rendererAspectRatioMode = 0;
    public int rendererAspectRatioZoomModePercent = 100;

    private SharedSettings(Context context) {
        // Using the application context means the long-lived instance never holds on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * It is synchronized so that two first calls cannot create two instances. Later calls ignore
     * their context.
     */
    public static synchronized SharedSettings getInstance(Context context) {
        if (instance == null) {
            instance = new SharedSettings(context);
        }
        return instance;
    }

    public static SharedSettings getInstance() {
        return instance;
    }

    public void loadPrefSettings() {
        rendererAspectRatioMode = prefs.getInt("rendererAspectRatioMode", rendererAspectRatioMode);
        rendererAspectRatioZoomModePercent = prefs.getInt("rendererAspectRatioZoomModePercent", rendererAspectRatioZoomModePercent);
    }

    public void savePrefSettings() {
        prefs.edit().putInt("rendererAspectRatioMode", rendererAspectRatioMode)
                .putInt("rendererAspectRatioZoomModePercent", rendererAspectRatioZoomModePercent).apply();
    }
}
