package icb.com.tlc.unstarted;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.Locale;

import icb.com.tlc.AppDriver;
import icb.com.tlc.R;
import icb.com.tlc.adapter.DetailActivity;
import icb.com.tlc.adapter.DetailActivity2;
import icb.com.tlc.adapter.ListActivity12;
import icb.com.tlc.adapter.ListActivity3;
import icb.com.tlc.adapter.ListActivity4;
import icb.com.tlc.adapter.ListActivity8;
import icb.com.tlc.adapter.ProfileActivity;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Module;

import static org.junit.Assert.assertEquals;

/** ListActivity3, 4 and 12, started as ProfileActivity starts its list screens: the module's list XML in xmlCirculars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnstartedListsTest {

    /** The app's static flags as a new process has them: Robolectric keeps them from test to test. */
    @Before
    @After
    public void freshProcess() {
        UserSessionManager.singleList = true;
        UserSessionManager.backAllowed = true;
    }

    /** Logs in as parent1, taps the module's tile and starts the screen with the extras that the tile's own screen gets. */
    static <T extends Activity> T openModule(String moduleId, Class<T> screen) throws Exception {
        ProfileActivity profile = AppDriver.profile();
        List<Module> modules = AppDriver.stored(profile).SessionArray.get(0).studentArray.get(0).moduleArray;
        int pos = 0;
        while (!modules.get(pos).ID.equals(moduleId)) pos++;
        AppDriver.tap((AdapterView<?>) profile.findViewById(R.id.gridModule), pos);
        Intent next = AppDriver.nextStarted();
        return AppDriver.start(next.setClass(profile, screen));
    }

    static List<String> rows(AbsListView list) {
        AppDriver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts(list.getAdapter().getView(i, null, list), texts);
        return texts;
    }

    static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Lets the icons load, then saves the screen to target/screens/<name>.png. */
    static void shot(Activity a, String name) throws Exception {
        AppDriver.runUntil(() -> false, 1500);
        AppDriver.screenshot(a, new File("target/screens/" + name + ".png"));
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.txtActionTitle)).getText().toString();
    }

    @Test
    public void listActivity3ShowsCircularsTheirDetailAndNestedList() throws Exception {
        ListActivity3 list = openModule("101", ListActivity3.class);
        ListView rows = list.findViewById(R.id.listCirculars);
        assertEquals(List.of("Annual Day Celebration", "Mar 14 2017", "Holiday List 2017", "Mar 02 2017",
                "Fee Reminder", "Feb 20 2017"), rows(rows));
        shot(list, "ListActivity3");
        assertEquals("Circulars", title(list));

        DetailActivity detail = AppDriver.open(rows, 0);
        assertEquals("Annual Day Celebration", title(detail));

        ListActivity3 nested = AppDriver.open(rows, 1);
        assertEquals(List.of("Good Friday", "Apr 14 2017", "Holi", "Mar 13 2017"),
                rows((ListView) nested.findViewById(R.id.listCirculars)));
        DetailActivity holi = AppDriver.open((ListView) nested.findViewById(R.id.listCirculars), 1);
        assertEquals("Holi", title(holi));
    }

    @Test
    public void listActivity4ShowsMonthCardsAndSearchesThem() throws Exception {
        ListActivity4 grid = openModule("106", ListActivity4.class);
        GridView cards = grid.findViewById(R.id.att_gridview);
        assertEquals(List.of("March 2017", "5", "1", "1", "February 2017", "5", "0", "2"), rows(cards));
        shot(grid, "ListActivity4");
        ((TextView) grid.findViewById(R.id.txtSearch)).setText("feb");
        assertEquals(List.of("February 2017", "5", "0", "2"), rows(cards));
        grid.findViewById(R.id.imgCancel).performClick();
        assertEquals(2, cards.getAdapter().getCount());
    }

    @Test
    public void listActivity4CardsOpenTheirDetailAndNestedList() throws Exception {
        ListActivity4 grid = openModule("101", ListActivity4.class);
        GridView cards = grid.findViewById(R.id.att_gridview);
        rows(cards);
        DetailActivity detail = AppDriver.open(cards, 0);
        assertEquals("Annual Day Celebration", title(detail));
        ListActivity4 nested = AppDriver.open(cards, 1);
        DetailActivity holi = AppDriver.open((GridView) nested.findViewById(R.id.att_gridview), 1);
        assertEquals("Holi", title(holi));
    }

    @Test
    public void listActivity12ShowsNoticesWithHeaderDetailAndNestedList() throws Exception {
        ListActivity12 list = openModule("110", ListActivity12.class);
        ListView rows = list.findViewById(R.id.listCirculars);
        assertEquals(List.of("Library Week", "Sports Notices"), rows(rows));
        shot(list, "ListActivity12");
        assertEquals("Notice Board", title(list));
        DetailActivity2 detail = AppDriver.open(rows, 0);
        assertEquals("Library Week", title(detail));
        ListActivity8 nested = AppDriver.open(rows, 1);
        assertEquals(List.of("House colours", "Race timings"), rows((ListView) nested.findViewById(R.id.listCirculars)));
    }

    @Test
    public void listActivity12SortsItsEnglishDatesUnderAnotherLocaleAndOpensTheSearchedRow() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        ListActivity12 list;
        ListView rows;
        try {
            list = openModule("110", ListActivity12.class);
            rows = list.findViewById(R.id.listCirculars);
            assertEquals(List.of("Library Week", "Sports Notices"), rows(rows));
        } finally {
            Locale.setDefault(before);
        }
        AppDriver.runUntil(() -> UserSessionManager.backAllowed);
        ((TextView) list.findViewById(R.id.txtSearch)).setText("sports");
        ListActivity8 nested = AppDriver.open(rows, 0);
        assertEquals(List.of("House colours", "Race timings"), rows((ListView) nested.findViewById(R.id.listCirculars)));
    }
}
