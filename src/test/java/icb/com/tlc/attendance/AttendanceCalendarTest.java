/*
 * Robolectric tests with native graphics for the attendance screens. ListActivity5 is the month
 * list and ListActivity6 the calendar grid, opened from the profile's modules by their view name.
 * Tests compare visible texts and the day cells, which days reads from the grid adapter's Circular
 * items as "name icon-file". Cases cover back navigation, searching, reopening offline from the
 * saved session, the direct calendar module, and indented XML read under a French locale.
 * Screenshots are saved under target/screens.
 */
package icb.com.tlc.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import icb.com.tlc.AppDriver;
import icb.com.tlc.R;
import icb.com.tlc.adapter.ListActivity5;
import icb.com.tlc.adapter.ListActivity6;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceCalendarTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each day cell as "name icon-file", once the grid has its cells. */
    private static List<String> days(Activity calendar) {
        GridView grid = calendar.findViewById(R.id.att_calendarView_grid);
        // Reads items only once the grid has an adapter and at least one laid-out child.
        AppDriver.runUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Circular c = (Circular) grid.getAdapter().getItem(i);
            // Keeps the part after the last '/', so ".../day_present.png" gives "day_present.png";
            // with no '/', lastIndexOf gives -1 and the whole string is kept.
            days.add(c.getitemName() + " " + c.getitemImg().substring(c.getitemImg().lastIndexOf('/') + 1));
        }
        return days;
    }

    @Test
    public void monthListShowsTheFiguresAndAMonthOpensItsCalendar() throws Exception {
        Activity months = AppDriver.openModule(AppDriver.profile(), "monthlist");
        assertEquals(ListActivity5.class, months.getClass());
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(months).contains("February 2017")));
        List<String> texts = AppDriver.visibleTexts(months);
        // The sublist runs from "March 2017" to six texts past "February 2017", covering exactly
        // the two month blocks of seven texts each.
        assertEquals(List.of("March 2017", "Present:", "5", "Absent:", "1", "Holidays:", "1",
                "February 2017", "Present:", "5", "Absent:", "0", "Holidays:", "2"),
                texts.subList(texts.indexOf("March 2017"), texts.indexOf("February 2017") + 7));

        // Position 1 is February because the list shows March first.
        Activity calendar = AppDriver.open((AbsListView) months.findViewById(R.id.listCirculars), 1);
        assertEquals(ListActivity6.class, calendar.getClass());
        assertEquals(List.of("1 day_present.png", "2 day_present.png", "3 day_present.png", "4 day_holiday.png",
                "5 day_holiday.png", "6 day_present.png", "7 day_present.png"), days(calendar));
        assertEquals("February 2017", text(calendar, R.id.month_heading));
        assertEquals(List.of("5", "0", "2"), List.of(text(calendar, R.id.present), text(calendar, R.id.absent), text(calendar, R.id.holiday)));
        // The condition never holds, so this only runs the app for 1000 ms before the screenshot.
        AppDriver.runUntil(() -> false, 1000);
        AppDriver.screenshot(calendar, new File("target/screens/attendance-february.png"));

        // The calendar's back puts the month list back at first level, so another month opens with its own heading, figures and days.
        AppDriver.runUntil(() -> UserSessionManager.backAllowed);
        // Back is pressed only after the static backAllowed flag is set.
        calendar.onBackPressed();
        Activity march = AppDriver.open((AbsListView) months.findViewById(R.id.listCirculars), 0);
        assertEquals("March 2017", text(march, R.id.month_heading));
        assertEquals(List.of("5", "1", "1"), List.of(text(march, R.id.present), text(march, R.id.absent), text(march, R.id.holiday)));
        // Index 2 is day 3, the one absent day in March.
        assertEquals("3 day_absent.png", days(march).get(2));
    }

    @Test
    public void aSearchedMonthOpensWithItsOwnFiguresOnlineAndOffline() throws Exception {
        Activity months = AppDriver.openModule(AppDriver.profile(), "monthlist");
        AbsListView list = months.findViewById(R.id.listCirculars);
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(months).contains("February 2017")));
        ((EditText) months.findViewById(R.id.txtSearch)).setText("feb");
        Activity february = AppDriver.open(list, 0);
        assertEquals("February 2017", text(february, R.id.month_heading));
        assertEquals(List.of("5", "0", "2"), List.of(text(february, R.id.present), text(february, R.id.absent), text(february, R.id.holiday)));
        AppDriver.runUntil(() -> UserSessionManager.backAllowed);
        february.onBackPressed();

        // Offline, the month fetched before opens from the saved session with the same figures.
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity saved = AppDriver.open(list, 0);
        assertEquals("February 2017", text(saved, R.id.month_heading));
        assertEquals(List.of("5", "0", "2"), List.of(text(saved, R.id.present), text(saved, R.id.absent), text(saved, R.id.holiday)));
    }

    @Test
    public void calendarModuleOpensTheCalendarDirectly() throws Exception {
        Activity calendar = AppDriver.openModule(AppDriver.profile(), "caln");
        assertEquals(ListActivity6.class, calendar.getClass());
        assertEquals(List.of("13 day_present.png", "14 day_present.png", "15 day_absent.png", "16 day_present.png",
                "17 day_holiday.png"), days(calendar));
        assertEquals("Calendar", text(calendar, R.id.txtActionTitle));
    }

    @Test
    public void theMonthListOpenedOfflineShowsTheSavedMonths() throws Exception {
        Activity months = AppDriver.openModule(AppDriver.profile(), "monthlist");
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(months).contains("February 2017")));
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Restarts the month list with its own intent, now offline, so its rows come from saved
        // data.
        Activity saved = AppDriver.start(months.getIntent());
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(saved).contains("February 2017")));
        // Saved months keep the same order, March before February.
        assertTrue(AppDriver.visibleTexts(saved).indexOf("March 2017") < AppDriver.visibleTexts(saved).indexOf("February 2017"));
    }

    @Test
    public void monthListAndCalendarShowEveryEntryOfAnIndentedListOnAFrenchDevice() throws Exception {
        Activity profile = AppDriver.profile();
        List<Module> modules = AppDriver.stored(profile).SessionArray.get(0).studentArray.get(0).moduleArray;
        int pos = 0;
        while (!modules.get(pos).view.equals("monthlist")) pos++;
        AppDriver.tap((AdapterView<?>) profile.findViewById(R.id.gridModule), pos);
        // Takes the intent instead of letting it start, so its extra can be edited first.
        Intent months = AppDriver.nextStarted();
        // Puts a newline and four spaces between adjacent tags, so "</a><b>" becomes "</a>\n
        // <b>", giving an indented list with whitespace between entries.
        months.putExtra("xmlCirculars", months.getStringExtra("xmlCirculars").replace("><", ">\n    <"));
        Locale device = Locale.getDefault();
        // Makes France the default locale so any locale-dependent handling in these screens runs
        // as on a French device; the finally block restores the previous one.
        Locale.setDefault(Locale.FRANCE);
        try {
            Activity list = AppDriver.start(months);
            assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(list).contains("February 2017")));
            assertTrue(AppDriver.visibleTexts(list).indexOf("March 2017") < AppDriver.visibleTexts(list).indexOf("February 2017"));
            // The calendar's grid takes the same list: its cells are sorted by date too.
            Activity calendar = AppDriver.start(months.setClass(profile, ListActivity6.class));
            // Each entry of that list becomes one cell, named by its month with the e_note icon,
            // in date order.
            assertEquals(List.of("March 2017 e_note.png", "February 2017 e_note.png"), days(calendar));
        } finally {
            Locale.setDefault(device);
        }
    }
}
