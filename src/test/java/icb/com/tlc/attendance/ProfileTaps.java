package icb.com.tlc.attendance;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.GridView;

import icb.com.tlc.AppDriver;
import icb.com.tlc.R;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Module;
import icb.com.tlc.adapter.model.RootObject;

import java.util.List;

/** Taps as a user would: parent1 (one pupil, P1) logs in, then module tiles and list rows are tapped. */
final class ProfileTaps {

    private ProfileTaps() {
    }

    /** Logs parent1 in and returns the profile screen that Home opens for the only pupil. */
    static Activity profile() throws Exception {
        // A fresh app process starts with the static flags at their defaults; other tests of the run may have left them.
        UserSessionManager.singleList = true;
        UserSessionManager.backAllowed = true;
        AppDriver.logIn("parent1", "pass1", "TLC01");
        return AppDriver.followNext();
    }

    /** Taps the profile tile of the module with that view and returns the screen the app opens. */
    static Activity openModule(Activity profile, String view) throws Exception {
        GridView grid = profile.findViewById(R.id.gridModule);
        // The profile ignores taps until its grid shows and any earlier tile's load has ended.
        AppDriver.runUntil(() -> grid.getAdapter() != null && UserSessionManager.backAllowed);
        List<Module> modules = stored(profile).SessionArray.get(0).studentArray.get(0).moduleArray;
        int pos = 0;
        while (!modules.get(pos).view.equals(view)) pos++;
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        return AppDriver.followNext();
    }

    /** Taps row pos of the list or grid once it shows, and returns the screen the app opens. */
    static Activity tapRow(Activity screen, int listId, int pos) throws Exception {
        AbsListView list = screen.findViewById(listId);
        AppDriver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return AppDriver.followNext();
    }

    static RootObject stored(Activity any) {
        return new com.google.gson.Gson().fromJson(new UserSessionManager(any).pref.getString("ICampusObj", null), RootObject.class);
    }
}
