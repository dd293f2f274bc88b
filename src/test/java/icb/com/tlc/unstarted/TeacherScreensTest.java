/*
 * Starts each teacher screen directly with start from UnstartedScreensTest and drives its widgets.
 * The child-care grid has a status dialog and selection ticks. Attendance has a month pager and a
 * date picker, and curriculum has a subject spinner. The call list goes through the CALL_PHONE
 * permission flow; meals have per-item counters; milestones have a ratings pager; the policy list
 * keeps only one group open. Child care leads to attendance, and attendance to curriculum, through
 * intents that followNext launches. texts, imported from UnstartedScreensTest, reads a view's
 * texts, while touchUp, spinnerItem and clickGroup are small helpers local to this class.
 */
package icb.com.tlc.unstarted;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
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
import icb.com.tlc.adapter.teacher.Attendance;
import icb.com.tlc.adapter.teacher.CallTest;
import icb.com.tlc.adapter.teacher.ChildCareStatus;
import icb.com.tlc.adapter.teacher.Curriculum;
import icb.com.tlc.adapter.teacher.MealActivity;
import icb.com.tlc.adapter.teacher.Milestones;
import icb.com.tlc.adapter.teacher.PolicyNavigatorActivity;

import static icb.com.tlc.unstarted.UnstartedScreensTest.start;
import static icb.com.tlc.unstarted.UnstartedScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's screens (package teacher), which nothing in the app starts, each started by an intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherScreensTest {

    static void touchUp(View view) {
        // Sends a bare ACTION_UP at (1, 1) with equal down and event times and no ACTION_DOWN
        // before it. This is for views that act in a touch listener on release rather than on a
        // click, as the attendance date field does.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static String spinnerItem(Spinner spinner, int pos) {
        // Builds the item view at pos from the spinner's adapter without selecting it, and returns
        // its first text. If the item has no text, get(0) throws.
        return texts(spinner.getAdapter().getView(pos, null, spinner)).get(0);
    }

    @Test
    public void childCareStatusOpensTheStatusDialogThenAttendanceThenCurriculum() throws Exception {
        ChildCareStatus status = start(ChildCareStatus.class);
        ViewGroup pupils = status.findViewById(R.id.teacher_childcare_StudentList_GRIDVIEW);
        // Ten children means all pupils are laid out at once; the later tick loop over indices 0
        // to 9 relies on that.
        assertEquals(10, pupils.getChildCount());
        View kavya = pupils.getChildAt(2);
        assertEquals(List.of("Kavya Iyer"), texts(kavya));

        // A plain click on a pupil opens the status dialog headed with that pupil's name, and
        // cancel_dialog dismisses it.
        kavya.findViewById(R.id.long_click_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Kavya Iyer", ((TextView) dialog.findViewById(R.id.teacher_childcare_popup_heading_TEXTVIEW)).getText().toString());
        Spinner mood = dialog.findViewById(R.id.teacher_childcare_popup_mood_SPINNER);
        assertEquals("Interactive", spinnerItem(mood, 4));
        dialog.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(dialog.isShowing());

        // A long click ticks the pupil, and a following plain click clears the tick again.
        kavya.findViewById(R.id.long_click_layout).performLongClick();
        assertTrue(kavya.findViewById(R.id.tick_icon).isShown());
        kavya.findViewById(R.id.long_click_layout).performClick();
        assertFalse(kavya.findViewById(R.id.tick_icon).isShown());
        // Select-all must tick all ten pupils, including Kavya, whose tick was just cleared.
        status.findViewById(R.id.teacher_childcare_selectAll_TOGGLE).performClick();
        // The condition is true at once, so the call only lets queued UI work run before the
        // checks.
        AppDriver.runUntil(() -> true);
        for (int i = 0; i < 10; i++) assertTrue(pupils.getChildAt(i).findViewById(R.id.tick_icon).isShown());

        status.findViewById(R.id.teacher_childcare_selectStats_BUTTON).performClick();
        Attendance attendance = AppDriver.followNext();
        AppDriver.screenshot(attendance, new File("target/screens/teacher.Attendance.png"));
        ViewGroup grid = attendance.findViewById(R.id.teacher_attendance_studentList_GRIDVIEW);
        assertEquals(10, grid.getChildCount());
        // Pupil 0 is present and pupil 1 absent, and pupil 1 shows only the absent icon.
        assertTrue(grid.getChildAt(0).findViewById(R.id.teacher_attendance_presentIcon_IMAGEVIEW).isShown());
        assertTrue(grid.getChildAt(1).findViewById(R.id.teacher_attendance_absentIcon_IMAGEVIEW).isShown());
        assertFalse(grid.getChildAt(1).findViewById(R.id.teacher_attendance_presentIcon_IMAGEVIEW).isShown());

        ViewPager months = attendance.findViewById(R.id.teacher_attendance_monthDisplay_VIEWPAGER);
        // Twelve month pages: eleven next taps reach index 11 (DEC), where next is disabled, and
        // one prev tap enables it again.
        assertEquals(12, months.getAdapter().getCount());
        View next = attendance.findViewById(R.id.teacher_attendance_next_BUTTON);
        View prev = attendance.findViewById(R.id.teacher_attendance_prev_BUTTON);
        for (int i = 0; i < 11; i++) next.performClick();
        AppDriver.runUntil(() -> true);
        assertEquals(11, months.getCurrentItem());
        assertTrue(texts(months).contains("DEC"));
        assertFalse(next.isEnabled());
        prev.performClick();
        assertTrue(next.isEnabled());

        EditText date = attendance.findViewById(R.id.teacher_attendance_month_EDITTEXT);
        // The date field opens its DatePickerDialog on touch release. updateDate takes a
        // zero-based month, so (2017, 2, 5) is 5 March 2017, written back as "05-03-2017".
        touchUp(date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2017, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(() -> true);
        assertEquals("05-03-2017", date.getText().toString());

        attendance.findViewById(R.id.teacher_attendance_default_nextScreen_BUTTON).performClick();
        Curriculum curriculum = AppDriver.followNext();
        AppDriver.screenshot(curriculum, new File("target/screens/teacher.Curriculum.png"));
        assertEquals("Curriculum", ((TextView) curriculum.findViewById(R.id.txtActionTitle)).getText().toString());
        assertEquals("Rhymes", spinnerItem(curriculum.findViewById(R.id.teacher_childcare_subject_SPINNER), 3));
    }

    @Test
    public void callListCallsTheContactOnceCallingIsAllowed() throws Exception {
        CallTest calls = start(CallTest.class);
        ListView list = calls.findViewById(R.id.teacher_call_test_LISTVIEW);
        // Four contacts are shown. Row 1's call button opens a dialog headed with that row's first
        // text.
        assertEquals(4, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.calltest_item_call_BUTTON).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = texts(list.getChildAt(1)).get(0);
        assertEquals(name, ((TextView) dialog.findViewById(R.id.calltest_dialogWithCall_headerCallerName_TEXTVIEW)).getText().toString());
        View callButton = dialog.findViewById(R.id.calltest_dialogWithCall_callButton_RELATIVELAYOUT);

        // Without CALL_PHONE, the first press requests it. Robolectric records the requested
        // permission, and the next started intent is the system request, not a call.
        callButton.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(calls).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // After the permission is granted and the result is delivered with request code 123, the
        // screen starts ACTION_CALL for row 1's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        calls.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100002", call.getDataString());
        // Once granted, a second press calls straight away without a new request.
        callButton.performClick();
        assertEquals("tel:5550100002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // The edit icon on row 3 opens the dialog with its call button hidden.
        list.getChildAt(3).findViewById(R.id.calltest_item_edit_IMAGEVIEW).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.calltest_dialogWithCall_callButton_RELATIVELAYOUT).isShown());
        EditText comment = dialog.findViewById(R.id.calltest_dialogWithCall_comment_EDITTEXT);
        Spinner state = dialog.findViewById(R.id.calltest_dialogWithCall_status_SPINNER);
        comment.setText("Will visit on Monday");
        state.setSelection(3);
        // Clear empties the comment and returns the status spinner to position 0.
        dialog.findViewById(R.id.calltest_dialogWithCall_clear_BUTTON).performClick();
        assertEquals("", comment.getText().toString());
        assertEquals(0, state.getSelectedItemPosition());
    }

    @Test
    public void mealsShowAfterSearchWithACounterPerMeal() throws Exception {
        MealActivity meals = start(MealActivity.class);
        View list = meals.findViewById(R.id.teacher_meal_studentList_LISTVIEW);
        // Searching before both a batch and a meal are picked only shows a toast and leaves the
        // student list hidden.
        meals.findViewById(R.id.teacher_meal_searchBtn_BUTTON).performClick();
        assertEquals("Please Select from Batch and Meal", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isShown());
        ((Spinner) meals.findViewById(R.id.teacher_meal_batchNo_SPINNER)).setSelection(3);
        ((Spinner) meals.findViewById(R.id.teacher_meal_mealList_SPINNER)).setSelection(1);
        meals.findViewById(R.id.teacher_meal_searchBtn_BUTTON).performClick();
        AppDriver.runUntil(() -> true);
        assertTrue(list.isShown());
        AppDriver.screenshot(meals, new File("target/screens/teacher.MealActivity.png"));

        ViewGroup asha = (ViewGroup) ((ListView) list).getChildAt(0);
        // A student row reads the name, then each breakfast item followed by its quantity, all
        // starting at "0".
        assertEquals(List.of("Asha Verma", "Rava Uthappa", "0", "Batata Poha", "0", "Masala Dosa", "0"), texts(asha));
        ListView menu = asha.findViewById(R.id.teacher_meal_listview_elements_breakfastList_LISTVIEW);
        View uthappa = menu.getChildAt(0), poha = menu.getChildAt(1);
        // Counters step by 0.25. Uthappa goes up twice and down once, ending at 0.25, while poha's
        // one tap gives 0.25, so each item keeps its own count.
        uthappa.findViewById(R.id.teacher_meal_breakfastList_elements_plus_IMAGEVIEW).performClick();
        uthappa.findViewById(R.id.teacher_meal_breakfastList_elements_plus_IMAGEVIEW).performClick();
        poha.findViewById(R.id.teacher_meal_breakfastList_elements_plus_IMAGEVIEW).performClick();
        uthappa.findViewById(R.id.teacher_meal_breakfastList_elements_minus_IMAGEVIEW).performClick();
        assertEquals("0.25", ((TextView) uthappa.findViewById(R.id.teacher_meal_breakfastList_elements_mealQunty_TEXTVIEW)).getText().toString());
        assertEquals("0.25", ((TextView) poha.findViewById(R.id.teacher_meal_breakfastList_elements_mealQunty_TEXTVIEW)).getText().toString());

        meals.findViewById(R.id.teacher_meal_saveBtn_BUTTON).performClick();
        assertEquals("Meal has been saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void milestonesPickersAndRatingsPager() throws Exception {
        Milestones milestones = start(Milestones.class);
        // Position 11 of the month spinner reads M12, and position 2 of the domain spinner reads
        // CMD.
        assertEquals("M12", spinnerItem(milestones.findViewById(R.id.teacher_milestone_month_SPINNER), 11));
        assertEquals("CMD", spinnerItem(milestones.findViewById(R.id.teacher_milestone_devlopmetDomain_SPINNER), 2));
        ViewPager pager = milestones.findViewById(R.id.teacher_milestones_studentsRatings_VIEWPAGER);
        // The ratings pager stays hidden until a search is made.
        assertFalse(pager.isShown());
        milestones.findViewById(R.id.teacher_milestone_search_BUTTON).performClick();
        AppDriver.runUntil(() -> true);
        assertTrue(pager.isShown());
        AppDriver.screenshot(milestones, new File("target/screens/teacher.Milestones.png"));

        View left = milestones.findViewById(R.id.teacher_milestone_leftArrow_IMAGEVIEW);
        View right = milestones.findViewById(R.id.teacher_milestone_rightArrow_IMAGEVIEW);
        // The left arrow is hidden on page 0 and appears after one right tap. Eight more taps
        // reach page 9, where the right arrow hides.
        assertFalse(left.isShown());
        right.performClick();
        AppDriver.runUntil(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(left.isShown());
        assertTrue(texts(pager).contains("Kiran Mehta"));
        for (int i = 0; i < 8; i++) right.performClick();
        AppDriver.runUntil(() -> true);
        assertEquals(9, pager.getCurrentItem());
        assertFalse(right.isShown());

        // Select-all shows the common parameter row and hides Save. It also disables the
        // per-student spinners, which is checked on the pager's first child.
        milestones.findViewById(R.id.teacher_milestone_selectAll_CHECKBOX).performClick();
        AppDriver.runUntil(() -> true);
        assertTrue(milestones.findViewById(R.id.teacher_milestone_common_LINEARLAYOUT).isShown());
        assertFalse(milestones.findViewById(R.id.teacher_milestone_save_BUTTON).isShown());
        View page = pager.getChildAt(0);
        assertFalse(page.findViewById(R.id.teacher_milestone_viewPager_elements_parameter1_SPINNER).isEnabled());
        // Apply-all refuses until a milestone parameter is picked; picking position 4 lets it
        // apply.
        milestones.findViewById(R.id.teacher_milestone_applyAll_BUTTON).performClick();
        assertEquals("Please select Milestone first!", ShadowToast.getTextOfLatestToast());
        ((Spinner) milestones.findViewById(R.id.teacher_milestone_milestoneParamter_SPINNER)).setSelection(4);
        milestones.findViewById(R.id.teacher_milestone_applyAll_BUTTON).performClick();
        assertEquals("Milestones Applied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policiesOpenOneAtATimeAndClose() throws Exception {
        PolicyNavigatorActivity policies = start(PolicyNavigatorActivity.class);
        ExpandableListView list = policies.findViewById(R.id.activity_policy_navi_expList_EXPANDABLELISTVIEW);
        // Group headers come in order, with the action-bar title last.
        assertEquals(List.of("Leave", "Travel", "HRA", "Notice", "Food", "Stay", "Policy Navigator"), AppDriver.visibleTexts(policies));

        // Opening group 0 shows its child text and switches that header to the minus icon.
        clickGroup(list, 0);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(AppDriver.visibleTexts(policies).contains("Policy details"));
        assertTrue(list.getChildAt(0).findViewById(R.id.activity_policy_navi_explist_header_minusIcon_IMAGEVIEW).isShown());
        AppDriver.screenshot(policies, new File("target/screens/teacher.PolicyNavigatorActivity.png"));

        // Opening group 2 collapses group 0, so only one group is open at a time. Clicking group 2
        // again closes it, and its plus icon returns.
        clickGroup(list, 2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
        clickGroup(list, 2);
        assertFalse(list.isGroupExpanded(2));
        assertFalse(AppDriver.visibleTexts(policies).contains("Policy details"));
        assertTrue(list.getChildAt(2).findViewById(R.id.activity_policy_navi_explist_header_plusIcon_IMAGEVIEW).isShown());
    }

    static void clickGroup(ExpandableListView list, int group) {
        // Converts the group index to a flat list position, then to a child index by subtracting
        // the first visible position, because getChildAt counts only laid-out rows. Once a group
        // above is open, its children push the groups below it to later flat positions.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        // Gives the expand or collapse time to settle. The condition never holds, so the full 1000
        // is waited.
        AppDriver.runUntil(() -> false, 1000);
    }
}
