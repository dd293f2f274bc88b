/*
 * Exercises the parent's Milestones module. area opens the module's list of areas and taps one
 * row. getList sets the month, week and session spinners, taps Get list, and reads each row back
 * as its rating followed by its description. The tests check the rows for given picks, a row view
 * reused for another rating, the ratings stored under the tapped area, and the bar chart opened
 * from the screen. They also check what happens when a pick is missing and when a pick has no
 * ratings. Spinner picks are passed as raw positions.
 */
package icb.com.tlc.attendance;

import android.app.Activity;
import android.widget.AbsListView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import icb.com.tlc.AppDriver;
import icb.com.tlc.R;
import icb.com.tlc.adapter.BarChartActivity;
import icb.com.tlc.adapter.ListActivity2_Activity_MileStones;
import icb.com.tlc.adapter.MileStones;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MilestonesTest {

    /** Opens the Milestones module and taps the area in row pos. */
    private static Activity area(int pos) throws Exception {
        Activity areas = AppDriver.openModule(AppDriver.profile(), "list_color2");
        assertEquals(ListActivity2_Activity_MileStones.class, areas.getClass());
        // The tapped position matters later: area 1's ratings are read back from ItemArray index
        // 1.
        return AppDriver.open((AbsListView) areas.findViewById(R.id.listCirculars), pos);
    }

    /** Picks the month, week and session positions, taps Get list, and returns the rows shown as "rating text". */
    private static List<String> getList(Activity milestones, int month, int week, int session) {
        ((Spinner) milestones.findViewById(R.id.milestones_selectMonth)).setSelection(month);
        ((Spinner) milestones.findViewById(R.id.milestones_selectWeek)).setSelection(week);
        ((Spinner) milestones.findViewById(R.id.milestones_selectSession)).setSelection(session);
        // Lets the spinner selections deliver their callbacks before the button is tapped. The
        // condition never holds, so only the 300 bound ends the wait.
        AppDriver.runUntil(() -> false, 300);
        ListView list = milestones.findViewById(R.id.listCirculars);
        // A fetch is seen as done when the list holds a different adapter object, so the old
        // adapter must be captured before the click.
        Object before = list.getAdapter();
        milestones.findViewById(R.id.milestones_getLiView).performClick();
        AppDriver.runUntil(() -> list.getAdapter() != before);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with a null convertView, so rows outside
            // the visible area are read too.
            View row = list.getAdapter().getView(i, null, list);
            // getRating returns a float, so whole ratings read as "3.0" and half ratings as "4.5".
            rows.add(((RatingBar) row.findViewById(R.id.ratingBar)).getRating() + " "
                    + ((TextView) row.findViewById(R.id.txtDescription)).getText());
        }
        return rows;
    }

    @Test
    public void anAreaShowsItsRatingsAndItsChart() throws Exception {
        Activity milestones = area(1);
        assertEquals(MileStones.class, milestones.getClass());
        assertEquals("Language Development", ((TextView) milestones.findViewById(R.id.txtActionTitle)).getText().toString());

        // Positions 3, 2 and 0 pick the month, week and session entries at those indices. Rows are
        // expected in adapter order.
        assertEquals(List.of("3.0 Recites three rhymes", "4.5 Names twenty animals"), getList(milestones, 3, 2, 0));
        // The row of a rating with a status, recycled for one without, no longer shows that status's watermark.
        ListView ratings = milestones.findViewById(R.id.listCirculars);
        View recycled = ratings.getAdapter().getView(1, null, ratings);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.watermarkImg).getVisibility());
        // Passing the row-1 view as convertView makes the adapter rebind that view instead of
        // inflating a new one, which is the path checked next.
        ratings.getAdapter().getView(0, recycled, ratings);
        assertEquals(View.GONE, recycled.findViewById(R.id.watermarkImg).getVisibility());
        // Gives images time to load before the screenshot.
        AppDriver.runUntil(() -> false, 1000);
        AppDriver.screenshot(milestones, new File("target/screens/milestones.png"));
        // The ratings are stored under the tapped area (row 1), the row ListActivity2_Activity_MileStones saved as iPos.
        List<Item> areas = null;
        // Looks in the first session's first student for the module whose view is list_color2. If
        // none matches, areas stays null and the next line throws.
        for (Module m : AppDriver.stored(milestones).SessionArray.get(0).studentArray.get(0).moduleArray)
            if (m.view.equals("list_color2")) areas = m.ItemArray;
        // Area 1 holds the fetched ratings, the second being "Names twenty animals". Area 0 was
        // never fetched, so its ItemArray is still null.
        assertEquals("Names twenty animals", areas.get(1).ItemArray.get(1).msg);
        assertNull(areas.get(0).ItemArray);

        milestones.findViewById(R.id.milestones_getChart).performClick();
        Activity chart = AppDriver.followNext();
        assertEquals(BarChartActivity.class, chart.getClass());
        assertEquals("Language Development", ((TextView) chart.findViewById(R.id.txtActionTitle)).getText().toString());
        com.github.mikephil.charting.charts.BarChart bars = chart.findViewById(R.id.chart);
        assertEquals(5, bars.getData().getDataSets().get(0).getEntries().size());
        AppDriver.screenshot(chart, new File("target/screens/chart.png"));
    }

    @Test
    public void aPickWithNoRatingsHidesThePreviousRows() throws Exception {
        Activity milestones = area(1);
        assertEquals(2, getList(milestones, 3, 2, 0).size());
        // A pick with no ratings yields no rows, and the list view is set to GONE, so the two rows
        // from the first pick are no longer on screen.
        assertEquals(List.of(), getList(milestones, 4, 2, 0));
        assertEquals(View.GONE, milestones.findViewById(R.id.listCirculars).getVisibility());
    }

    @Test
    public void thePickersShapeTheRequest() throws Exception {
        Activity milestones = area(0);
        // Month and week are required; without them nothing is fetched.
        ((Spinner) milestones.findViewById(R.id.milestones_selectMonth)).setSelection(3);
        AppDriver.runUntil(() -> false, 300);
        milestones.findViewById(R.id.milestones_getLiView).performClick();
        AppDriver.runUntil(() -> false, 1000);
        assertEquals("Please select Proper Items", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that no list was loaded after the toast.
        assertNull(((ListView) milestones.findViewById(R.id.listCirculars)).getAdapter());
        // "<id>|M3|W2|S1" matches the rating kept for that session; "All" sends an empty session, which matches every session.
        assertEquals(List.of("4.0 Sorts objects by colour and size", "3.5 Completes a 12-piece puzzle", "5.0 Counts to twenty"),
                getList(milestones, 3, 2, 1));
        // Session 0 (All) returns all three ratings for M3/W2, session 2 keeps the first two, and
        // month 4 with session 1 has two ratings.
        assertEquals(3, getList(milestones, 3, 2, 0).size());
        assertEquals(List.of("4.0 Sorts objects by colour and size", "3.5 Completes a 12-piece puzzle"), getList(milestones, 3, 2, 2));
        assertEquals(2, getList(milestones, 4, 2, 1).size());
    }
}
