/*
 * Drives the app's fixed-content screens under Robolectric, starting from the parent profile. Each
 * test opens a module by its view name, checks it through shows, then taps an image through tap to
 * reach the next screen. shows checks the screen class, the visible texts and the action-bar
 * title, and saves a screenshot named after the class. tap returns the started intent without
 * launching it, so a test either starts that intent with AppDriver.start or only inspects its
 * component and flags.
 */
package icb.com.tlc.attendance;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import icb.com.tlc.AppDriver;
import icb.com.tlc.R;
import icb.com.tlc.adapter.HardCoded;
import icb.com.tlc.adapter.HardCoded1;
import icb.com.tlc.adapter.HardCoded_Curriculum;
import icb.com.tlc.adapter.HardCoded_NewsTwo;
import icb.com.tlc.adapter.Hardcoded_MessageScreen;
import icb.com.tlc.adapter.Hardcoded_MonthView;
import icb.com.tlc.adapter.Hardcoded_NewsOne;
import icb.com.tlc.adapter.Hardcoded_PaymentScreen;
import icb.com.tlc.adapter.Hardcoded_YearView;
import icb.com.tlc.adapter.NoDataActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FixedScreensTest {

    /** Checks the screen's class and that its texts hold the title (shown last, in the action bar) and the given lines. */
    private static void shows(Activity screen, Class<?> cls, String title, String... lines) throws Exception {
        assertEquals(cls, screen.getClass());
        List<String> texts = AppDriver.visibleTexts(screen);
        // The title is compared with the last entry, so visibleTexts must list the action bar
        // after the content. An empty list throws here instead of failing the assertion.
        assertEquals(title, texts.get(texts.size() - 1));
        // containsAll ignores order and duplicates. The message prints the whole text list when
        // the check fails.
        assertTrue(texts.toString(), texts.containsAll(List.of(lines)));
        AppDriver.screenshot(screen, new File("target/screens/" + cls.getSimpleName() + ".png"));
    }

    /** Taps the screen's image and returns the intent of the screen it opens. */
    private static Intent tap(Activity screen, int imageId) {
        screen.findViewById(imageId).performClick();
        return AppDriver.nextStarted();
    }

    @Test
    public void learningLeadsToItsChartAndBack() throws Exception {
        Activity learning = AppDriver.openModule(AppDriver.profile(), "list_big_sngltext");
        shows(learning, HardCoded.class, "Learning", "This Week's Learning", "Monday", "Colours and shapes");
        Activity chart = AppDriver.start(tap(learning, R.id.learning_screen));
        shows(chart, HardCoded1.class, "Learning Chart", "Language", "Good");
        // The chart's image closes the chart instead of starting a screen, which is why
        // isFinishing is checked rather than a next intent.
        chart.findViewById(R.id.grap).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void fixedModulesShowTheirContentAndTurnTheirPages() throws Exception {
        Activity profile = AppDriver.profile();
        Activity year = AppDriver.openModule(profile, "att");
        shows(year, Hardcoded_YearView.class, "Year View", "Attendance - Year", "Working days", "220");
        Intent toMonth = tap(year, R.id.year_view);
        Activity month = AppDriver.start(toMonth);
        shows(month, Hardcoded_MonthView.class, "Month View", "Attendance - Month", "August 2017");
        Intent back = tap(month, R.id.month_view);
        // Month View leads back to Year View: the intent names that class and carries
        // FLAG_ACTIVITY_CLEAR_TOP. The flags are masked so that other set flags don't change the
        // result.
        assertEquals(Hardcoded_YearView.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        shows(AppDriver.openModule(profile, "pay"), Hardcoded_PaymentScreen.class, "Payments", "Term 1 fee", "Rs 12,000 - Paid");
        shows(AppDriver.openModule(profile, "message"), Hardcoded_MessageScreen.class, "Messages", "Class Teacher", "Parent-teacher meeting");
        shows(AppDriver.openModule(profile, "cur"), HardCoded_Curriculum.class, "Curriculum", "English", "Phonics, letters A to Z");

        Activity news = AppDriver.openModule(profile, "news");
        shows(news, Hardcoded_NewsOne.class, "Newsletter", "Newsletter - Page 1", "Independence Day celebration");
        Activity page2 = AppDriver.start(tap(news, R.id.news_letter_one));
        shows(page2, HardCoded_NewsTwo.class, "NewsLetter", "Newsletter - Page 2", "Art corner");
        // Page two's image leads back to page one. The intent is only inspected here, never
        // started.
        assertEquals(Hardcoded_NewsOne.class.getName(), tap(page2, R.id.news_letter_two).getComponent().getClassName());
    }

    @Test
    public void noDataModuleOpensTheNoDataScreen() throws Exception {
        // The no-data screen shows the same string as body and title, so one value serves both
        // checks.
        shows(AppDriver.openModule(AppDriver.profile(), "nodatalist"), NoDataActivity.class, "No Data Available", "No Data Available");
    }
}
