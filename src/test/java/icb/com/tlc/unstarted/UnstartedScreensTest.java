/*
 * Starts parents' screens that no other screen opens, each straight from an intent through
 * AppDriver.start, which also runs the main looper so that lists and grids are laid out before the
 * checks. Every start also saves a screenshot under target/screens, named by the screen's simple
 * class name. The tests then read what a user would see: the texts of rows and cells, how many
 * children a list laid out, which drawable resource or colour a view shows, and the latest toast
 * or dialog that Robolectric recorded. Counts from getChildCount include only the rows laid out on
 * the test's default screen, so they also depend on every row fitting.
 */
package icb.com.tlc.unstarted;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import icb.com.tlc.AppDriver;
import icb.com.tlc.R;
import icb.com.tlc.adapter.Attendance;
import icb.com.tlc.adapter.ExtrasJavaTest;
import icb.com.tlc.adapter.ExtrasLearningTestClass;
import icb.com.tlc.adapter.IDCardsActivity;
import icb.com.tlc.adapter.LeaveCalendar;
import icb.com.tlc.adapter.NotificationListActivity;
import icb.com.tlc.adapter.SubjectsActivity;
import icb.com.tlc.adapter.TeacherRatingActivity;
import icb.com.tlc.adapter.Test2;
import icb.com.tlc.adapter.Test3;
import icb.com.tlc.adapter.UniformActivity;
import icb.com.tlc.adapter.UniformDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parents' screens with fixed content that nothing in the app starts, each started by an intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnstartedScreensTest {

    /**
     * Builds an explicit intent for the class and screenshots the resumed activity;
     * AppDriver.screenshot creates target/screens when needed, and Bitmap.createBitmap throws if
     * the window was laid out with no width or height.
     */
    static <T extends Activity> T start(Class<T> screen) throws Exception {
        T activity = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        AppDriver.screenshot(activity, new File("target/screens/" + screen.getSimpleName() + ".png"));
        return activity;
    }

    /**
     * Wraps UnstartedListsTest.texts, which fills the list passed in, so that a test can compare a
     * view's texts with a List.of in one assertion.
     */
    static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        UnstartedListsTest.texts(view, texts);
        return texts;
    }

    /**
     * Robolectric's shadow records the resource id that a drawable was loaded from, so a test can
     * compare that id with R.drawable values to tell which image an ImageView shows.
     */
    static int drawableRes(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationsShowTheirSamplesWithNewMarks() throws Exception {
        NotificationListActivity screen = start(NotificationListActivity.class);
        ViewGroup list = screen.findViewById(R.id.listCirculars);
        assertEquals("Notifications", ((TextView) screen.findViewById(R.id.txtActionTitle)).getText().toString());
        // Four rows are laid out, and the first row's texts come in view order: title, New mark,
        // message, then date.
        assertEquals(4, list.getChildCount());
        assertEquals(List.of("Cameras", "New", "New CAmeras have been updated. Camera 1, Camera 10 & Camera 12.", "25 Oct 2017"),
                texts(list.getChildAt(0)));
        // i < 2 expects the New mark on rows 0 and 1 and no mark on rows 2 and 3; isShown is false
        // if the mark or any of its ancestors is not visible.
        for (int i = 0; i < 4; i++)
            assertEquals(i < 2, list.getChildAt(i).findViewById(R.id.notificationList_showNewIndication_RELATIVELAYOUT).isShown());
    }

    @Test
    public void attendanceShowsTheTwelveMonths() throws Exception {
        GridView months = start(Attendance.class).findViewById(R.id.att_gridview);
        // All twelve months must be laid out as children, with January at index 0 and December at
        // index 11.
        assertEquals(12, months.getChildCount());
        assertEquals(List.of("Jan"), texts(months.getChildAt(0)));
        assertEquals(List.of("Dec"), texts(months.getChildAt(11)));
    }

    @Test
    public void leaveCalendarMarksAugustsDays() throws Exception {
        LeaveCalendar screen = start(LeaveCalendar.class);
        GridView days = screen.findViewById(R.id.activity_leave_calendar_calendarview_GRIDVIEW);
        assertEquals("August", ((TextView) screen.findViewById(R.id.activity_leave_calendar_monthHeading_TEXTVIEW)).getText().toString());
        // 42 cells are six weeks of seven; the checks below put day d at position 4 + d, so day 1
        // sits at 5 and positions 0 to 4 are padding.
        assertEquals(42, days.getAdapter().getCount());
        // Each pair is a day and the colour resource of its cell's background, e.g. day 12 is read
        // from position 16 and must be att_red.
        int[][] marks = {{12, R.color.att_red}, {14, R.color.att_green}, {19, R.color.black}, {27, R.color.att_blue}, {1, R.color.clanedar_grey}};
        for (int[] mark : marks) {
            View cell = days.getAdapter().getView(4 + mark[0], null, days);
            assertEquals(String.valueOf(mark[0]), texts(cell).get(0));
            // The screen resolves the colour resource to the int that the ColorDrawable holds, so
            // both sides compare as ARGB values.
            assertEquals(screen.getColor(mark[1]), ((ColorDrawable) cell.findViewById(R.id.activity_leave_calendar_gridElemt_LINEARLAYOUT).getBackground()).getColor());
        }
        View blank = days.getAdapter().getView(0, null, days);
        // Either INVISIBLE or GONE passes for a padding cell.
        assertFalse(blank.findViewById(R.id.activity_leave_calendar_gridElemt_LINEARLAYOUT).getVisibility() == View.VISIBLE);
        // the grid hands a blank padding cell back to show a day
        View first = days.getAdapter().getView(5, blank, days);
        assertEquals(List.of("1"), texts(first));
        // Passes only if the adapter makes the cell visible again when it reuses a view that
        // padding had hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.activity_leave_calendar_gridElemt_LINEARLAYOUT).getVisibility());
    }

    @Test
    public void subjectsTickOnTapAndSendARequest() throws Exception {
        SubjectsActivity screen = start(SubjectsActivity.class);
        GridView optional = screen.findViewById(R.id.subject_optionalSubj_GRIDVIEW);
        assertEquals(List.of("English"), texts(((GridView) screen.findViewById(R.id.subject_compulsorySubj_GRIDVIEW)).getChildAt(0)));
        View music = optional.getChildAt(2);
        assertTrue(texts(music).contains("Music"));
        // Music, the third optional cell, starts with its red request mark shown.
        assertTrue(music.findViewById(R.id.subject_optional_gridelements_requestIndication_Red_RELATIVELAYOUT).isShown());
        CheckBox tick = music.findViewById(R.id.subject_optional_gridelements_CHECKBOX);
        // Tapping the subject's image, not the box, toggles the tick: the first tap checks it, the
        // second unchecks it.
        music.findViewById(R.id.subject_optional_gridElements_IMAGEVIEW).performClick();
        assertTrue(tick.isChecked());
        music.findViewById(R.id.subject_optional_gridElements_IMAGEVIEW).performClick();
        assertFalse(tick.isChecked());

        screen.findViewById(R.id.activity_subject_sendRequest_button_RELATIVELAYOUT).performClick();
        // The dialog is fetched again after the second click, so that send is pressed on the
        // dialog that this click showed.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(dialog.isShowing());
        screen.findViewById(R.id.activity_subject_sendRequest_button_RELATIVELAYOUT).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.activity_subject_sendReqDialog_sendReq_BUTTON).performClick();
        assertFalse(dialog.isShowing());
        // Sending closes the dialog and leaves this toast as the latest one.
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherRatingsAndIdCardsShowTheirCards() throws Exception {
        GridView teachers = start(TeacherRatingActivity.class).findViewById(R.id.activity_teacherRaqting_grid_GRIDVIEW);
        // Four teacher cards; the fourth shows only the name and a full five-star rating, compared
        // with no tolerance.
        assertEquals(4, teachers.getChildCount());
        assertEquals(List.of("Rahul Verma"), texts(teachers.getChildAt(3)));
        assertEquals(5.0f, ((RatingBar) teachers.getChildAt(3).findViewById(R.id.activity_teacherRating_gridElem_RATINGBAR)).getRating(), 0);

        GridView cards = start(IDCardsActivity.class).findViewById(R.id.activity_idcards_IDdata_GRIDVIEW);
        // The second ID card shows the mother's name and caption and the idcard_mother1 image.
        assertEquals(4, cards.getChildCount());
        assertEquals(List.of("Sunita Mehta", "Mother ID Card"), texts(cards.getChildAt(1)));
        assertEquals(R.drawable.idcard_mother1, drawableRes(cards.getChildAt(1).findViewById(R.id.activity_idcards_gridelements_fatherImg_IMAGEVIEW)));
    }

    @Test
    public void aUniformOpensItsDetailWhereColourQuantityAndSizeWork() throws Exception {
        UniformActivity uniforms = start(UniformActivity.class);
        GridView grid = uniforms.findViewById(R.id.activity_uniform_uniformGridData_GRIDVIEW);
        assertEquals(4, grid.getChildCount());
        assertTrue(texts(grid.getChildAt(0)).contains("Football Uniform (boys)"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Only reads the intent that tapping item 1 queued; nextStarted takes it off Robolectric's
        // queue, so followNext below gets the intent from tapping cell 2's image.
        assertEquals(UniformDetail.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        grid.getChildAt(2).findViewById(R.id.activity_uniform_gridelements_uiformImg_IMAGEVIEW).performClick();
        UniformDetail detail = AppDriver.followNext();
        AppDriver.screenshot(detail, new File("target/screens/UniformDetail.png"));

        detail.findViewById(R.id.activity_uniform_detail_plusImg_IMAGEVIEW).performClick();
        detail.findViewById(R.id.activity_uniform_detail_plusImg_IMAGEVIEW).performClick();
        detail.findViewById(R.id.activity_uniform_detail_minusImg_IMAGEVIEW).performClick();
        assertEquals("1", ((TextView) detail.findViewById(R.id.activity_uniform_detail_quantityChange_TEXTVIEW)).getText().toString());

        // Picking the plain red circle must show the bordered red circle, hide the bordered purple
        // one and set the big image to uniform_red.
        detail.findViewById(R.id.activity_uniform_detail_withOUTBorder_redCircle_RELATIVELAYOUT).performClick();
        assertTrue(detail.findViewById(R.id.activity_uniform_detail_WITHBorder_redCircle_RELATIVELAYOUT).isShown());
        assertFalse(detail.findViewById(R.id.activity_uniform_detail_WITHBorder_purpleCircle_RELATIVELAYOUT).isShown());
        ImageView big = detail.findViewById(R.id.activity_uniform_detail_demofullBigImage_IMAGEVIEW);
        assertEquals(R.drawable.uniform_red, drawableRes(big));
        // The T-shirt thumbnail then puts uniform_purple_tshirt in the big image, even with red
        // picked.
        detail.findViewById(R.id.activity_uniform_detail_demoTshirt_IMAGEVIEW).performClick();
        assertEquals(R.drawable.uniform_purple_tshirt, drawableRes(big));

        detail.findViewById(R.id.activity_uniform_detail_addToCart_button_RELATIVELAYOUT).performClick();
        // With the spinner still on its starting entry, the screen refuses the cart and asks for a
        // size.
        assertEquals("Please Select the Size of the Uniform", ShadowToast.getTextOfLatestToast());
        ((Spinner) detail.findViewById(R.id.activity_uniform_detail_selectSize_SPINNER)).setSelection(2);
        // Once entry 2 is chosen, the cart message names the uniform.
        detail.findViewById(R.id.activity_uniform_detail_addToCart_button_RELATIVELAYOUT).performClick();
        assertEquals("Football Uniform (boys) has been added to the cart", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumSharingPickerKeepsItsChoicesAndDoneShowsThePicked() throws Exception {
        // Written before the picker starts, so that it finds k2 already granted in the
        // GRANT_ALBUMS preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("GRANT_ALBUMS", 0).edit().putBoolean("k2", true).commit();
        Test3 picker = start(Test3.class);
        assertTrue(((CheckBox) picker.findViewById(R.id.checkbox_k2)).isChecked());
        assertFalse(((CheckBox) picker.findViewById(R.id.checkbox_k1)).isChecked());
        assertTrue(AppDriver.visibleTexts(picker).containsAll(List.of("Kandivali", "Done")));
        picker.findViewById(R.id.checkbox_nursery).performClick();
        picker.findViewById(R.id.checkbox_thane).performClick();
        // Done opens the summary, with nursery and thane just ticked and k2 taken from the
        // preferences.
        picker.findViewById(R.id.done_preview_btn).performClick();
        Test2 summary = AppDriver.followNext();
        AppDriver.screenshot(summary, new File("target/screens/Test2.png"));
        // The summary must list courses, then centres, in exactly this order, and the thane tick
        // appears as Manpada.
        assertEquals(List.of("Courses", "Nursery", "K2", "Centres", "Manpada"), AppDriver.visibleTexts(summary));
        // The thane tick ends up stored as thn in the same preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("GRANT_ALBUMS", 0).getBoolean("thn", false));
    }

    @Test
    public void statusAndLearningExtrasShowTheirContent() throws Exception {
        ExtrasJavaTest status = start(ExtrasJavaTest.class);
        // The page titles and the four activity labels must all be among the visible texts, in any
        // order.
        assertTrue(AppDriver.visibleTexts(status).containsAll(List.of("Status", "Learning", "Breakfast", "Playing", "Painting", "Sleeping")));
        ExtrasLearningTestClass learning = start(ExtrasLearningTestClass.class);
        ViewGroup days = learning.findViewById(R.id.new_learning_listview);
        // Five day rows are laid out; the last one reads FRIDAY and shows the learning image.
        assertEquals(5, days.getChildCount());
        assertEquals(List.of("FRIDAY"), texts(days.getChildAt(4)));
        assertEquals(R.drawable.learning, drawableRes(days.getChildAt(4).findViewById(R.id.imageview)));
        assertEquals("Learning", ((TextView) learning.findViewById(R.id.txtActionTitle)).getText().toString());
    }
}
