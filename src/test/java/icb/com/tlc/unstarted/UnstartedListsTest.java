/*
 * Starts list screens from the intent that a parent's module tile produces. moduleIntent logs in,
 * taps the tile in the profile grid and captures the intent that is started. openModule then
 * points that intent, with its extras, at the screen under test. rows reads every adapter row's
 * visible texts depth first through texts, while shot and title serve screenshots and action-bar
 * checks. The tests cover row contents, search, detail screens, nested lists, reading under a
 * French default locale, and the offline alert for an unfetched sub-list. freshProcess resets
 * UserSessionManager's static flags around each test and between the screens of one test.
 */
package icb.com.tlc.unstarted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowDialog;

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
import icb.com.tlc.adapter.ListActivity5;
import icb.com.tlc.adapter.ListActivity8;
import icb.com.tlc.adapter.ProfileActivity;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ListActivity3, 4, 5 and 12, started as ProfileActivity starts its list screens: the module's list XML in xmlCirculars. */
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
        // setClass keeps the tile intent's extras, including xmlCirculars, and only replaces its
        // target.
        return AppDriver.start(moduleIntent(moduleId).setClass(AppDriver.app(), screen));
    }

    /** Logs in as parent1, taps the module's tile and returns the intent of the screen that it starts. */
    static Intent moduleIntent(String moduleId) throws Exception {
        ProfileActivity profile = AppDriver.profile();
        List<Module> modules = AppDriver.stored(profile).SessionArray.get(0).studentArray.get(0).moduleArray;
        int pos = 0;
        while (!modules.get(pos).ID.equals(moduleId)) pos++;
        // The tap uses the module's index in moduleArray as its grid position.
        AppDriver.tap((AdapterView<?>) profile.findViewById(R.id.gridModule), pos);
        return AppDriver.nextStarted();
    }

    static List<String> rows(AbsListView list) {
        // Waits until the adapter exists and has at least one row, so an empty list is not
        // returned early while data loads.
        AppDriver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts(list.getAdapter().getView(i, null, list), texts);
        return texts;
    }

    static void texts(View view, List<String> texts) {
        // Hidden views skip their whole subtree, and empty TextViews add nothing. Children are
        // visited in order, so a row's texts follow view-tree order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Lets the icons load, then saves the screen to target/screens/<name>.png. */
    static void shot(Activity a, String name) throws Exception {
        // The condition never holds, so the full 1500 passes before the screenshot.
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
        // Called only to wait for the cards to load before tapping them.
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
        // Row 1 of the notice board opens a ListActivity8, not another ListActivity12.
        ListActivity8 nested = AppDriver.open(rows, 1);
        assertEquals(List.of("House colours", "Race timings"), rows((ListView) nested.findViewById(R.id.listCirculars)));
    }

    @Test
    public void listActivity3And4ShowEveryItemOfAnIndentedListOnAFrenchDevice() throws Exception {
        Locale device = Locale.getDefault();
        try {
            Intent circulars = moduleIntent("101");
            // Putting a newline and indent between every pair of adjacent tags turns the XML into
            // an indented document, so the parser meets whitespace text between elements.
            circulars.putExtra("xmlCirculars", circulars.getStringExtra("xmlCirculars").replace("><", ">\n    <"));
            // The locale changes only after moduleIntent, so login and the tile tap run under the
            // device locale. It is put back before the second module for the same reason.
            Locale.setDefault(Locale.FRANCE);
            ListActivity3 list = AppDriver.start(circulars.setClass(AppDriver.app(), ListActivity3.class));
            assertEquals(List.of("Annual Day Celebration", "Mar 14 2017", "Holiday List 2017", "Mar 02 2017",
                    "Fee Reminder", "Feb 20 2017"), rows((ListView) list.findViewById(R.id.listCirculars)));

            Locale.setDefault(device);
            Intent months = moduleIntent("106");
            months.putExtra("xmlCirculars", months.getStringExtra("xmlCirculars").replace("><", ">\n    <"));
            Locale.setDefault(Locale.FRANCE);
            ListActivity4 grid = AppDriver.start(months.setClass(AppDriver.app(), ListActivity4.class));
            assertEquals(List.of("March 2017", "5", "1", "1", "February 2017", "5", "0", "2"),
                    rows((GridView) grid.findViewById(R.id.att_gridview)));
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(device);
        }
    }

    @Test
    public void aListInsideANestedListAlertsOfflineUntilFetchedThenOpensAndIsSavedUnderItsOwnEntry() throws Exception {
        subListOfANestedList(ListActivity3.class, R.id.listCirculars);
        subListOfANestedList(ListActivity4.class, R.id.att_gridview);
        subListOfANestedList(ListActivity5.class, R.id.listCirculars);
    }

    /** Curriculum in the screen: its Rhymes (row 1) hold Action songs (row 2, then row 0 of a search), a list of its own. */
    void subListOfANestedList(Class<? extends Activity> screen, int listId) throws Exception {
        // Each screen tested in turn needs the static flags as fresh as at the start of a test.
        freshProcess();
        Activity curriculum = openModule("111", screen);
        Activity rhymes = AppDriver.open((AbsListView) curriculum.findViewById(listId), 1);
        AbsListView nested = rhymes.findViewById(listId);

        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Row 2 of Rhymes is a list never fetched, so the tap shows the offline alert instead of
        // opening it.
        AppDriver.tap(nested, 2);
        assertTrue(screen.getSimpleName() + ": a list never fetched alerts offline", AppDriver.dialogShows("No Internet Connection"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(cm).setActiveNetworkInfo(online);

        ((TextView) rhymes.findViewById(R.id.txtSearch)).setText("songs");
        Activity songs = AppDriver.open(nested, 0);
        assertEquals(screen, songs.getClass());
        assertTrue(rows((AbsListView) songs.findViewById(listId)).contains("Head, shoulders, knees and toes"));
        Module saved = null;
        // The fetched songs are saved inside module 111: item 1 (Rhymes), then its item 2 (Action
        // songs), whose own ItemArray holds the songs.
        for (Module m : AppDriver.stored(songs).SessionArray.get(0).studentArray.get(0).moduleArray) if (m.ID.equals("111")) saved = m;
        assertEquals("Rhymes", saved.ItemArray.get(1).name);
        assertEquals("Head, shoulders, knees and toes", saved.ItemArray.get(1).ItemArray.get(2).ItemArray.get(0).name);
    }

    @Test
    public void listActivity12SortsItsEnglishDatesUnderAnotherLocaleAndOpensTheSearchedRow() throws Exception {
        Locale before = Locale.getDefault();
        // The locale is French only while the screen starts and sorts its English dates. The
        // finally restores it before the search.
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
        // The search waits until backAllowed is true again, the same value freshProcess sets.
        AppDriver.runUntil(() -> UserSessionManager.backAllowed);
        ((TextView) list.findViewById(R.id.txtSearch)).setText("sports");
        // After filtering, Sports Notices is row 0, so position 0 opens its nested ListActivity8.
        ListActivity8 nested = AppDriver.open(rows, 0);
        assertEquals(List.of("House colours", "Race timings"), rows((ListView) nested.findViewById(R.id.listCirculars)));
    }
}
