package icb.com.tlc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Module;
import icb.com.tlc.adapter.model.RootObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app under Robolectric: runs the main looper and its clock while the
 * app's background tasks finish, and starts each activity that the app asks for.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, 100 ms of clock at a time, until done holds or 20 s have passed. */
    public static boolean runUntil(BooleanSupplier done) {
        return runUntil(done, 20000);
    }

    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Waits for the next of the app's own activities that the app starts, and returns its intent, or null. */
    public static Intent nextStarted() {
        return nextStarted(20000);
    }

    public static Intent nextStarted(long timeoutMillis) {
        final Intent[] next = new Intent[1];
        runUntil(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        }, timeoutMillis);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
    public static <T extends Activity> T launch() throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ActivityInfo info = app().getPackageManager().resolveActivity(launch, 0).activityInfo;
        return start(launch.setClassName(info.packageName, info.name));
    }

    /** Starts the activity that the app starts next. */
    public static <T extends Activity> T followNext() throws ClassNotFoundException {
        Intent next = nextStarted();
        if (next == null) throw new AssertionError("the app started no activity");
        return start(next);
    }

    /** The texts of the shown TextViews (buttons and fields among them) under the window, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Brings the school server's replacement up on port 80, unless it is up already. */
    public static void serverUp() throws Exception {
        try {
            server.SchoolServer.start(80);
        } catch (java.net.BindException alreadyUp) {
            // one server serves every test of the run
        }
    }

    /**
     * Logs in on the login screen as a user would, and returns the screen that the app opens next.
     * The app's static flags start as a new process has them: Robolectric keeps them from test to test.
     */
    public static <T extends Activity> T logIn(String user, String password, String code) throws Exception {
        serverUp();
        UserSessionManager.singleList = true;
        UserSessionManager.backAllowed = true;
        Activity login = Robolectric.buildActivity(icb.com.tlc.adapter.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txtUsername)).setText(user);
        ((TextView) login.findViewById(R.id.txtPassword)).setText(password);
        ((TextView) login.findViewById(R.id.txtCode)).setText(code);
        login.findViewById(R.id.btnLogin).performClick();
        return followNext();
    }

    /** Logs parent1 in and returns the profile that Home opens for the only pupil. */
    public static <T extends Activity> T profile() throws Exception {
        logIn("parent1", "pass1", "TLC01");
        return followNext();
    }

    /** The session that the app saved. */
    public static RootObject stored(Context any) {
        return new Gson().fromJson(new UserSessionManager(any).pref.getString("ICampusObj", null), RootObject.class);
    }

    /** Taps item pos of a list or grid, as a user would, once it shows it and no load runs. */
    public static void tap(AdapterView<?> list, int pos) {
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos && UserSessionManager.backAllowed);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Taps item pos and returns the screen that the app opens. */
    public static <T extends Activity> T open(AdapterView<?> list, int pos) throws ClassNotFoundException {
        tap(list, pos);
        return followNext();
    }

    /** Taps the profile's tile of the module with that view and returns the screen that the app opens. */
    public static <T extends Activity> T openModule(Activity profile, String view) throws ClassNotFoundException {
        List<Module> modules = stored(profile).SessionArray.get(0).studentArray.get(0).moduleArray;
        int pos = 0;
        while (!modules.get(pos).view.equals(view)) pos++;
        return open((AdapterView<?>) profile.findViewById(R.id.gridModule), pos);
    }

    /** Whether a dialog holding the text is shown last, waiting up to 20 s for it. */
    public static boolean dialogShows(String text) {
        return runUntil(() -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return false;
            List<String> texts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts);
            return texts.contains(text);
        });
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
