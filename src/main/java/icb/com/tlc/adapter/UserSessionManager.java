package icb.com.tlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class UserSessionManager {
    public static boolean backAllowed = true;
    public static final String GLOBAL_VERSION = "V1";
    public static boolean singleList = true;
    public static String moduleid, moduleCount, vibrate, sound, largeIcon, smallIcon, subtitle, tickerText, nottitle, notmessage;
    public static String KEY_DATE = "IsDateActive";
    public static int imgPos = 0;
    // Shared Preferences reference
    public SharedPreferences pref;
    // Editor reference for Shared preferences
    public SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREFER_NAME = "ICampusBuddyPref";
    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    // User name (make variable public to access from outside)
    public static final String KEY_USERNAMENAME = "username";
    // Password (make variable public to access from outside)
    public static final String KEY_PASSWORD = "password";

    public static final String KEY_CODE = "code";

    public static final String KEY_REGID = "regId";

    public static final String KEY_ICampusObj = "ICampusObj";

    public static final String KEY_sPos = "sPos";
    public static final String KEY_mPos = "mPos";
    public static final String KEY_iPos = "iPos";
    public static final String KEY_i2Pos = "i2Pos";
    public static final String KEY_gPos = "gPos";
    public static final String KEY_imgPos = "imgPos";

    public static final String KEY_APPACTIVE = "IsAppActive";
    // Constructor
    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * Create login session
     */
    public void createUserLoginSession(String uName, String pass, String code,String appActivate,String dateActivate) {
        editor.clear();
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);
        // Storing name in pref
        editor.putString(KEY_USERNAMENAME, uName);
        // Storing password in pref
        editor.putString(KEY_PASSWORD, pass);
        // Storing code in pref
        editor.putString(KEY_CODE, code);
        // Storing code in pref
        editor.putString(KEY_CODE, code);
        // Storing appActivate in pref
        editor.putString(KEY_APPACTIVE, appActivate);
        // Storing dateActivate in pref
        editor.putString(KEY_DATE, dateActivate);
        // commit changes
        editor.commit();
    }

    /**
     * Check login method wil check user login status If false it will redirect
     * user to login page Else won't do anything
     */
    public boolean checkLogin() {

        boolean llIsRedirect = true;

        // Check login status
        if (!this.isUserLoggedIn()) {

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
            llIsRedirect = true;
        } else {
            llIsRedirect = false;
        }

        return llIsRedirect;
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERNAMENAME, pref.getString(KEY_USERNAMENAME, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        user.put(KEY_CODE, pref.getString(KEY_CODE, null));
        user.put(KEY_REGID, pref.getString(KEY_REGID, null));
        user.put(KEY_ICampusObj, pref.getString(KEY_ICampusObj, null));
        user.put(KEY_DATE, pref.getString(KEY_DATE, null));
        user.put(KEY_sPos, pref.getString(KEY_sPos, null));
        user.put(KEY_mPos, pref.getString(KEY_mPos, null));
        user.put(KEY_iPos, pref.getString(KEY_iPos, null));
        user.put(KEY_i2Pos, pref.getString(KEY_i2Pos, null));
        user.put(KEY_gPos, pref.getString(KEY_gPos, null));
        user.put(KEY_imgPos, pref.getString(KEY_imgPos, null));
        // return user
        return user;
    }

    /**
     * Mark the user as logged out
     */
    public void logoutUser() {
        editor.putBoolean(IS_USER_LOGIN, false);
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isUserLoggedIn() {
        Log.d("isIUserLogin", String.valueOf(pref.getBoolean(IS_USER_LOGIN, false)));
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

}
