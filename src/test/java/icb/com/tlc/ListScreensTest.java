/*
 * Robolectric tests that open the app's module screens from the profile grid, read their list rows
 * and detail screens, and check what is saved in the stored session for offline use. Each test
 * starts with a fresh profile screen from AppDriver, which also starts screens, follows the
 * intents they fire and reads the stored session. The static helpers wrap the same steps: tap a
 * tile, wait for a list to finish loading, build one row, then read a field. Network state is
 * switched through the shadow ConnectivityManager, so one test can open screens online and then
 * reopen them offline.
 */
package icb.com.tlc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import icb.com.tlc.adapter.DetailActivity;
import icb.com.tlc.adapter.DetailActivity2;
import icb.com.tlc.adapter.ListActivity;
import icb.com.tlc.adapter.ListActivity10;
import icb.com.tlc.adapter.ListActivity11;
import icb.com.tlc.adapter.ListActivity12;
import icb.com.tlc.adapter.ListActivity2;
import icb.com.tlc.adapter.ListActivity2_Activity_MileStones;
import icb.com.tlc.adapter.ListActivity7;
import icb.com.tlc.adapter.ListActivity8;
import icb.com.tlc.adapter.ListActivity9;
import icb.com.tlc.adapter.MileStones;
import icb.com.tlc.adapter.ProfileActivity;
import icb.com.tlc.adapter.UserSessionManager;
import icb.com.tlc.adapter.adapter.ListAdapter2;
import icb.com.tlc.adapter.adapter.ListAdapter2_Activity_MileStones;
import icb.com.tlc.adapter.model.Circular;
import icb.com.tlc.adapter.model.Item;
import icb.com.tlc.adapter.model.Module;
import icb.com.tlc.adapter.model.RootObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module list screens and their details, run from ProfileActivity on the school server's replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListScreensTest {

    /**
     * Finds the tile by module name in the profile grid and clicks it the way a user would. It
     * waits first because the grid has no adapter until the profile has loaded. It also waits
     * until the loading flag allows going back. A name that matches no module fails the test with
     * an AssertionError and does not return quietly.
     */
    static void tapModule(ProfileActivity profile, String name) {
        AdapterView<?> grid = profile.findViewById(R.id.gridModule);
        AppDriver.runUntil(() -> grid.getAdapter() != null && UserSessionManager.backAllowed);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Module) grid.getAdapter().getItem(i)).name.equals(name)) {
                // A fresh view is built for the row and the position is passed as the item id as
                // well, so the grid's click listener gets the same arguments as a real tap.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Taps the module's tile, as a user would, and returns the screen that it opens. */
    static <T extends Activity> T openModule(ProfileActivity profile, String name) throws Exception {
        tapModule(profile, name);
        return AppDriver.followNext();
    }

    /** Opens the module and its row's nested list online, goes back twice, and returns the intent that opens the module's screen. */
    static Intent openRowOnceAndBack(ProfileActivity profile, String module, int row) throws Exception {
        // Uses the start intent of the module's screen, not the screen object itself, so a caller
        // can later start the same screen again offline. This has the same effect as recreating
        // it.
        tapModule(profile, module);
        Intent toScreen = AppDriver.nextStarted();
        Activity screen = AppDriver.start(toScreen);
        // Row `row` must open a nested list. Waiting for that list to load makes the app fetch and
        // store it before both screens are closed with back.
        Activity nested = AppDriver.open(loaded(screen), row);
        loaded(nested);
        nested.onBackPressed();
        screen.onBackPressed();
        return toScreen;
    }

    /** Waits until the screen's list has its rows and its loading has ended. */
    static ListView loaded(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // The assertion fails the test if the rows never appear or loading never ends within the
        // driver's wait. Tests then call adapter methods on the returned list without checking
        // again.
        assertTrue("rows shown", AppDriver.runUntil(() -> list.getAdapter() != null && UserSessionManager.backAllowed));
        return list;
    }

    /**
     * Most list screens show their rows in `listCirculars`. The fee screen uses its own list id
     * and calls the two-argument overload.
     */
    static ListView loaded(Activity screen) {
        return loaded(screen, R.id.listCirculars);
    }

    /**
     * Passes no view to recycle, so the adapter inflates and binds a new row view. Tests that
     * check recycling call `getView` themselves with an old view.
     */
    static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The condition is never true, so the driver runs for its whole budget of 500 and pending
     * image loads can finish before the screenshot is written under `target/screens`.
     */
    static void shot(Activity screen, String name) throws Exception {
        AppDriver.runUntil(() -> false, 500);
        AppDriver.screenshot(screen, new File("target/screens/issue4/" + name + ".png"));
    }

    static void noConnection() {
        // A null active network makes the app see no connection at all.
        connect(null);
    }

    static void connect(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls the shadow of the system ConnectivityManager, so the app's next check sees this
        // network. Passing back a value saved earlier from `connection()` restores the online
        // state.
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    static NetworkInfo connection() {
        return ((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** The saved entries of the pupil's module with that view. */
    static List<Item> savedEntries(Context any, String view) {
        // The path always takes the first session and first student. It finds the module by its
        // `view` value, not by its name, because several modules can share a screen type.
        return AppDriver.stored(any).SessionArray.get(0).studentArray.get(0).moduleArray.get(moduleViewPos(any, view)).ItemArray;
    }

    static String started() {
        // Returns the class name of the next started screen, or null when nothing was started, for
        // example when an offline tap only shows an alert.
        Intent next = AppDriver.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The index of the pupil's module with that name in the saved session. */
    static int modulePos(Activity any, String name) {
        // A name missing from the saved modules makes `get` run past the end and throw
        // IndexOutOfBoundsException. This helper never returns -1.
        List<Module> modules = AppDriver.stored(any).SessionArray.get(0).studentArray.get(0).moduleArray;
        int pos = 0;
        while (!modules.get(pos).name.equals(name)) pos++;
        return pos;
    }

    /** Whether the app's "No Internet Connection" alert shows; closes it. */
    static boolean noConnectionAlert() {
        // The check for the text happens before any dialog is closed. The latest dialog is then
        // dismissed whether or not it was this alert, so the next tap in the same test starts with
        // no dialog open.
        boolean shown = AppDriver.dialogShows("No Internet Connection");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
        return shown;
    }

    /**
     * Checks the list's visible texts in screen order, then the search filter and its cancel
     * button. Row 0 must open a detail screen and row 1 a nested list. The type declared for each
     * opened screen also checks which screen the row starts.
     */
    @Test
    public void listShowsEntriesFiltersAndOpensDetailsAndNestedList() throws Exception {
        ListActivity circulars = openModule(AppDriver.profile(), "Circulars");
        ListView list = loaded(circulars);
        shot(circulars, "list");
        assertEquals(Arrays.asList("Search", "Annual Day Celebration", "Mar 14 2017", "Holiday List 2017", "Mar 02 2017",
                "Fee Reminder", "Feb 20 2017", "Circulars"), AppDriver.visibleTexts(circulars));

        EditText search = circulars.findViewById(R.id.txtSearch);
        search.setText("holi");
        // Of the three rows, only one title contains "holi", so only that row stays in the
        // adapter.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Holiday List 2017", text(row(list, 0), R.id.txtTitle));
        // Cancel must clear the search text and also bring back all three rows.
        circulars.findViewById(R.id.imgCancel).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(3, list.getAdapter().getCount());

        DetailActivity detail = AppDriver.open(list, 0);
        shot(detail, "list-detail");
        assertTrue(AppDriver.visibleTexts(detail).containsAll(Arrays.asList("Annual Day Celebration", "C-12", "Dear Parents",
                "Programme\nRoute map")));

        // The same ListActivity class shows the nested list, so a row whose entry is itself a list
        // starts a new screen of the same type.
        ListActivity holidays = AppDriver.open(list, 1);
        ListView nested = loaded(holidays);
        shot(holidays, "list-nested");
        assertEquals(Arrays.asList("Good Friday", "Holi"),
                Arrays.asList(text(row(nested, 0), R.id.txtTitle), text(row(nested, 1), R.id.txtTitle)));
        DetailActivity holi = AppDriver.open(nested, 1);
        assertTrue(AppDriver.visibleTexts(holi).contains("The school remains closed on 13 March for Holi."));
    }

    /**
     * After filtering, position 0 is a different entry than in the full list. The tap must open
     * and save the entry shown in that row, not the entry that sits at position 0 unfiltered.
     */
    @Test
    public void aFilteredTapOpensTheTappedRowsOwnEntryAndSavesItUnderThatRow() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity circulars = openModule(profile, "Circulars");
        ListView list = loaded(circulars);
        EditText search = circulars.findViewById(R.id.txtSearch);
        search.setText("holi");
        ListActivity holidays = AppDriver.open(list, 0);
        loaded(holidays);
        holidays.onBackPressed();
        search.setText("fee");
        // With "fee" typed, row 0 is the fee entry, so its detail must show its own number.
        assertTrue(AppDriver.visibleTexts(AppDriver.open(list, 0)).contains("C-09"));
        circulars.onBackPressed();

        // Offline, the full list is back in its normal order with the fee entry at position 2. It
        // opens from what was saved while filtered. Row 0 was never opened in this test, so it can
        // only alert.
        noConnection();
        ListView saved = loaded(openModule(profile, "Circulars"));
        assertTrue(AppDriver.visibleTexts(AppDriver.open(saved, 2)).contains("C-09"));
        AppDriver.tap(saved, 0);
        assertTrue("entry never fetched", noConnectionAlert());
    }

    @Test
    public void detailModuleOpensItsDetailsDirectly() throws Exception {
        // A module whose view is a detail skips the list: the tile opens DetailActivity directly
        // with the message's header, number, attachment title and body.
        DetailActivity message = openModule(AppDriver.profile(), "Principal's Message");
        shot(message, "detail");
        List<String> texts = AppDriver.visibleTexts(message);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Welcome to the new term", "PM-1", "Term calendar",
                "Parent-teacher meeting", "The parent-teacher meeting is on Saturday, 18 March, from 9 am to 12 noon.")));
    }

    /**
     * In the coloured list the first row has a status and the second does not. The test checks the
     * description, the background colour and the watermark for each.
     */
    @Test
    public void colouredListShowsStatusesAndOpensDetailNestedListAndMilestones() throws Exception {
        ListActivity2 activities = openModule(AppDriver.profile(), "Activities");
        ListView list = loaded(activities);
        shot(activities, "list_color");
        View sports = row(list, 0), art = row(list, 1);
        assertEquals("Races and games on the main ground", text(sports, R.id.txtDescription));
        assertEquals(0xFFFFF9C4, ((ColorDrawable) sports.getBackground()).getColor());
        assertEquals(View.VISIBLE, sports.findViewById(R.id.watermarkImg).getVisibility());
        assertEquals("Painting, clay and collage", text(art, R.id.txtDescription));
        assertEquals(View.GONE, art.findViewById(R.id.watermarkImg).getVisibility());
        // Rebinds the art row's view, which had its watermark hidden, for position 0. The
        // watermark must become visible again, so a recycled view does not keep the previous row's
        // state.
        list.getAdapter().getView(0, art, list);
        assertEquals(View.VISIBLE, art.findViewById(R.id.watermarkImg).getVisibility());

        DetailActivity detail = AppDriver.open(list, 0);
        assertTrue(AppDriver.visibleTexts(detail).contains("Sports Day is on 24 March. Wear the house T-shirt."));

        ListActivity2 artWeek = AppDriver.open(list, 1);
        ListView nested = loaded(artWeek);
        assertEquals("Finger painting", text(row(nested, 0), R.id.txtTitle));
        DetailActivity clay = AppDriver.open(nested, 1);
        assertTrue(AppDriver.visibleTexts(clay).contains("Clay modelling"));
        // Closing the nested screen returns control to the first list, so the next tap is handled
        // by the activities screen.
        artWeek.onBackPressed();

        // Row 2 opens the milestones screen. The test checks the intent's extras, which are the
        // action string and the id taken from it, before starting that screen.
        AppDriver.tap(list, 2);
        Intent toMilestones = AppDriver.nextStarted();
        assertEquals(MileStones.class.getName(), toMilestones.getComponent().getClassName());
        assertEquals("action=milestones&id=1033", toMilestones.getStringExtra("circular"));
        assertEquals("1033", toMilestones.getStringExtra("urlID"));
        MileStones milestones = AppDriver.start(toMilestones);
        shot(milestones, "list_color-cbu");
        assertEquals("Skill Progress", text(milestones.getWindow().getDecorView(), R.id.txtActionTitle));
    }

    @Test
    public void messagesShowEachWithItsTime() throws Exception {
        ListActivity7 messages = openModule(AppDriver.profile(), "Messages");
        loaded(messages);
        shot(messages, "msglist");
        assertEquals(Arrays.asList("Search", "Mar 14 2017 09:30", "Please send a change of clothes tomorrow.",
                "Mar 09 2017 13:10", "Meena ate her lunch well today.", "Messages"), AppDriver.visibleTexts(messages));
    }

    /**
     * Notice Board and Curriculum share ListActivity8 and DetailActivity2. A notice detail shows
     * its header and a curriculum detail hides it.
     */
    @Test
    public void noticeBoardAndCurriculumOpenTheirDetailsWithImages() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity8 notices = openModule(profile, "Notice Board");
        ListView list = loaded(notices);
        shot(notices, "nbd");
        assertEquals("Sports Notices", text(row(list, 1), R.id.txtGTitle));
        View recycled = row(list, 0);
        ImageView picture = recycled.findViewById(R.id.imgGICon);
        // The first row's picture loads later, so the test waits until the image view has a
        // background before it tests recycling.
        assertTrue(AppDriver.runUntil(() -> picture.getBackground() != null));
        list.getAdapter().getView(1, recycled, list);
        // Rebinding the same view for row 1 must clear the old picture and not leave the first
        // notice's image in place.
        assertNull("the first notice's picture no longer shows", picture.getBackground());
        DetailActivity2 library = AppDriver.open(list, 0);
        shot(library, "nbd-detail");
        assertTrue(AppDriver.visibleTexts(library).contains("Bring a story book from home."));
        assertEquals(View.VISIBLE, library.findViewById(R.id.detailHeader).getVisibility());
        AppDriver.tap(list, 1);
        // Row 1 is itself a list of notices. Its screen comes from the next started intent, and
        // the test takes that screen from the list view's context so it can close it.
        ListView sportsNotices = loaded(AppDriver.followNext());
        assertEquals("House colours", text(row(sportsNotices, 0), R.id.txtGTitle));
        ((Activity) sportsNotices.getContext()).onBackPressed();
        notices.onBackPressed();

        ListActivity8 curriculum = openModule(profile, "Curriculum");
        ListView plans = loaded(curriculum);
        shot(curriculum, "culr");
        DetailActivity2 march = AppDriver.open(plans, 0);
        shot(march, "culr-detail");
        assertTrue(AppDriver.visibleTexts(march).contains("Theme: Water. Colours: blue and green. Letter: W."));
        assertEquals(View.GONE, march.findViewById(R.id.detailHeader).getVisibility());
    }

    /**
     * Taps each downloadable row and checks three things. The request carries the pupil's token.
     * The saved file matches the stub server's copy byte for byte. A viewer intent is started for
     * the file with the expected MIME type.
     */
    @Test
    public void downloadSavesTheFileWithProgressAndHandsItToAViewer() throws Exception {
        ListActivity9 downloads = openModule(AppDriver.profile(), "Downloads");
        ListView list = loaded(downloads);
        shot(downloads, "dlist");
        List<String> progress = new ArrayList<>();
        ((TextView) downloads.findViewById(R.id.downloadProgress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { progress.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });

        File folder = new File(Environment.getExternalStorageDirectory(), "ICampusBuddy");
        // Each pair is the file name and the MIME type the viewer must be given. The null entry
        // skips row 2, whose file the server does not have. The next test covers that row.
        String[][] files = {{"timetable.pdf", "application/pdf"}, {"classphoto.png", "image/*"}, null, {"rhymes.ppt", "*/*"}};
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) continue;
            AppDriver.tap(list, i);
            Intent viewer = viewerStarted();
            // The token must appear with an ampersand on each side, so it is sent as its own
            // parameter. The assertion message is the URL, so a failure shows it.
            assertTrue(downloads.urlAtch, downloads.urlAtch.contains("&tokan2=" + AppDriver.stored(downloads).SessionArray.get(0).studentArray.get(0).token + "&"));
            File saved = new File(folder, files[i][0]);
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/circulars/" + files[i][0]).toPath()),
                    Files.readAllBytes(saved.toPath()));
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(Uri.fromFile(saved), viewer.getData());
            assertEquals(files[i][1], viewer.getType());
        }
        assertTrue(progress.toString(), progress.contains("Downloading timetable.pdf\n100% complete"));
    }

    @Test
    public void aFileTheServerLacksIsNotFoundAndLeavesNoFileBehind() throws Exception {
        ListView list = loaded(openModule(AppDriver.profile(), "Downloads"));
        // Row 2's file is not on the stub server. The screen must show the not-found toast and
        // must not leave a partial file under that name.
        AppDriver.tap(list, 2);
        assertTrue(AppDriver.runUntil(() -> "File Not Found. Please reconnect and try again.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ICampusBuddy/homework.pdf").exists());
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileBehind() throws Exception {
        // A server that sends the first bytes of every file and then closes the connection
        try (ServerSocket cutOff = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                // Each accepted connection gets its own thread, so a slow client cannot hold up
                // the next download.
                while (!cutOff.isClosed()) {
                    try {
                        Socket client = cutOff.accept();
                        new Thread(() -> {
                            try (Socket c = client) {
                                BufferedReader request = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
                                // Reads and drops the request line and headers up to the blank
                                // line that ends them, so the reply is sent only after the whole
                                // request has arrived.
                                for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) { }
                                OutputStream out = c.getOutputStream();
                                // Under HTTP chunked encoding the chunk header "400" announces
                                // 1024 bytes of data.
                                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes(StandardCharsets.ISO_8859_1));
                                // Only 100 zero bytes of the announced chunk are sent. Closing the
                                // socket then ends the body early, and the client sees a cut-off
                                // download.
                                out.write(new byte[100]);
                                out.flush();
                            } catch (IOException dropped) {
                            }
                        }).start();
                    } catch (IOException closed) {
                    }
                }
            });
            // As a daemon the server thread cannot keep the JVM running after the tests.
            server.setDaemon(true);
            server.start();

            ProfileActivity profile = AppDriver.profile();
            tapModule(profile, "Downloads");
            // The start intent is taken before the session is changed, and the screen starts only
            // after the new host has been committed. The screen's downloads then go to the local
            // server and not to the stub.
            Intent next = AppDriver.nextStarted();
            RootObject session = AppDriver.stored(profile);
            session.SessionArray.get(0).host = "http://127.0.0.1:" + cutOff.getLocalPort() + "/";
            // Writes the changed session back as JSON into the preference the app reads, and
            // commits it at once so it is stored before the screen starts.
            new UserSessionManager(profile).editor.putString("ICampusObj", new Gson().toJson(session)).commit();
            ListView list = loaded(AppDriver.start(next));

            String[] files = {"timetable.pdf", "classphoto.png"};
            for (int i = 0; i < files.length; i++) {
                // Clears earlier toasts so the previous file's message cannot satisfy this file's
                // wait.
                ShadowToast.reset();
                AppDriver.tap(list, i);
                assertTrue(AppDriver.runUntil(() -> "File Not Found. Please reconnect and try again.".equals(ShadowToast.getTextOfLatestToast())));
                // Waits for the download's handling to end before checking the disk, so a file
                // that is removed late is not missed.
                AppDriver.runUntil(() -> UserSessionManager.backAllowed);
                assertFalse(files[i], new File(Environment.getExternalStorageDirectory(), "ICampusBuddy/" + files[i]).exists());
            }
        }
    }

    @Test
    public void downloadsAndTheBellSortTheirEnglishDatesUnderAnotherLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            ProfileActivity profile = AppDriver.profile();
            // Downloads is opened first. From the bell test below, the bell's lists are kept under
            // the rows of the module opened last, so this gives the bell screen a place to save
            // into.
            ListActivity9 downloads = openModule(profile, "Downloads");
            assertEquals("Timetable", text(row(loaded(downloads), 0), R.id.txtAttachment));
            downloads.onBackPressed();
            profile.findViewById(R.id.notify_bg_profile).performClick();
            ListActivity10 bell = AppDriver.followNext();
            assertEquals("New circular: Annual Day", text(row(loaded(bell), 0), R.id.txtTitle));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void listScreensShowEveryItemOfIndentedXml() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        loaded(openModule(profile, "Downloads"));
        // The four placeholders are filled in order: the name, the date, the entry id inside the
        // action string, and the ID attribute. `&amp;` is the XML escape for the ampersand between
        // the action's pairs.
        String item = "<item name=\"%s\" date=\"%s\" icon=\"e_note.png\" action=\"action=entry&amp;id=%s\" ID=\"%s\" cirno=\"\""
                + " msg=\"#FFFFFF\" smalldesc=\"\" actionurl=\"x.pdf\" type=\"pdf\" view=\"detail\" mst=\"#000000\" clr=\"#000000\"/>";
        // A newline and two spaces come before each item and before the closing tag, so the parser
        // finds whitespace between the elements as well as the items.
        String xml = "<list>\n  " + String.format(item, "First", "Mar 02 2017", "1", "#E8F5E9") + "\n  "
                + String.format(item, "Second", "Mar 01 2017", "2", "#FFF3E0") + "\n</list>";
        // The same indented XML goes to four screens through the `xmlCirculars` extra. Each must
        // show both items. The fee screen reads its list from its own list view id.
        for (Class<? extends Activity> screen : Arrays.asList(ListActivity9.class, ListActivity10.class, ListActivity11.class, ListActivity12.class)) {
            Activity shown = AppDriver.start(new Intent(profile, screen).putExtra("xmlCirculars", xml));
            ListView list = loaded(shown, screen == ListActivity11.class ? R.id.activityList11_forPayment_expandableList : R.id.listCirculars);
            assertEquals(screen.getSimpleName(), 2, list.getAdapter().getCount());
        }
    }

    static Intent viewerStarted() {
        // A one-element array holds the match because the lambda can only capture effectively
        // final variables.
        Intent[] started = new Intent[1];
        assertTrue("a viewer is asked for", AppDriver.runUntil(() -> {
            // Each call takes the next started intent off the shadow application's queue. Intents
            // that are not ACTION_VIEW are dropped, so the screen the download opens along the way
            // does not stop the search.
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) started[0] = next;
            return started[0] != null;
        }));
        return started[0];
    }

    @Test
    public void paymentsShowAmountsStatusesColoursAndTotal() throws Exception {
        ListActivity11 fees = openModule(AppDriver.profile(), "Fee Schedule");
        ListView list = loaded(fees, R.id.activityList11_forPayment_expandableList);
        shot(fees, "paylist");
        assertEquals(4, list.getAdapter().getCount());
        View first = row(list, 0), total = row(list, 3);
        assertEquals(Arrays.asList("1", "Apr 10 2017", "5000", "Paid"), Arrays.asList(text(first, R.id.sr_no_ItemName_TEXTVIEW),
                text(first, R.id.due_date_Date_TEXTVIEW), text(first, R.id.amount_ItemImg_TEXTVIEW), text(first, R.id.status_UrlString_TEXTVIEW)));
        // The amount and status cells each carry their own background colour, which the test reads
        // as ARGB values from the ColorDrawable.
        assertEquals(0xFFE8F5E9, ((ColorDrawable) first.findViewById(R.id.amount_bgcolor_RELATIVELAYOUT).getBackground()).getColor());
        assertEquals(0xFF4CAF50, ((ColorDrawable) first.findViewById(R.id.status_bgcolor_RELATIVELAYOUT).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) first.findViewById(R.id.status_UrlString_TEXTVIEW)).getCurrentTextColor());
        assertEquals(View.GONE, first.findViewById(R.id.total_duedate_visible_RELATIVELAYOUT).getVisibility());
        assertEquals(View.VISIBLE, total.findViewById(R.id.total_duedate_visible_RELATIVELAYOUT).getVisibility());
        assertEquals("15000", text(total, R.id.total_dueDate_amount_TEXTVIEw));
        assertEquals(0xFFD32F2F, ((TextView) total.findViewById(R.id.total_dueDate_amount_TEXTVIEw)).getCurrentTextColor());
    }

    @Test
    public void bellOpensNotificationsAndEachOnesDetail() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        profile.findViewById(R.id.notify_bg_profile).performClick();
        ListActivity10 bell = AppDriver.followNext();
        ListView list = loaded(bell);
        shot(bell, "bell");
        assertEquals(Arrays.asList("Search", "New circular: Annual Day", "The Annual Day is on 25 March.", "Mar 14 2017",
                "Gallery updated", "Two albums have new photos.", "Mar 12 2017",
                "Fee receipt", "Term 3 fee received.", "Mar 01 2017", "Notifications"), AppDriver.visibleTexts(bell));

        DetailActivity detail = AppDriver.open(list, 0);
        shot(detail, "bell-detail");
        assertTrue(AppDriver.visibleTexts(detail).contains("See the Circulars tile for the programme."));

        ListActivity10 albums = AppDriver.open(list, 1);
        ListView nested = loaded(albums);
        assertEquals("Sports Day album", text(row(nested, 0), R.id.txtTitle));
        DetailActivity album = AppDriver.open(nested, 0);
        assertTrue(AppDriver.visibleTexts(album).contains("3 photos"));
    }

    @Test
    public void paymentsShowOfflineWithTheTotalLastAndATapOnceOnlineIsSavedUnderTheTappedRow() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        tapModule(profile, "Fee Schedule");
        Intent fees = AppDriver.nextStarted();
        // The screen starts (or is started again, as on a rotation) while the network is gone
        NetworkInfo online = connection();
        noConnection();
        ListView saved = loaded(AppDriver.start(fees), R.id.activityList11_forPayment_expandableList);
        assertEquals(4, saved.getAdapter().getCount());
        assertEquals("5000", text(row(saved, 0), R.id.amount_ItemImg_TEXTVIEW));
        assertEquals(View.VISIBLE, row(saved, 3).findViewById(R.id.total_duedate_visible_RELATIVELAYOUT).getVisibility());
        assertEquals("15000", text(row(saved, 3), R.id.total_dueDate_amount_TEXTVIEw));

        connect(online);
        // The first text view of the row holds the entry's name, so it is saved before the tap and
        // compared with the stored names below.
        String tapped = text(row(saved, 0), R.id.sr_no_ItemName_TEXTVIEW);
        AppDriver.tap(saved, 0);
        assertNotNull("the entry is fetched once online", AppDriver.nextStarted());
        // After one tap online, only the tapped fee has details stored. Each other fee must still
        // have a null DetailArray, so the fetched entry was not saved under another row.
        for (Item fee : AppDriver.stored(profile).SessionArray.get(0).studentArray.get(0).moduleArray.get(modulePos(profile, "Fee Schedule")).ItemArray) {
            assertEquals(fee.name, fee.name.equals(tapped), fee.DetailArray != null);
        }
    }

    @Test
    public void theBellsSearchedRowOpensItsListAndItsListsShowAgainOffline() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity9 downloads = openModule(profile, "Downloads");
        loaded(downloads);
        downloads.onBackPressed();
        profile.findViewById(R.id.notify_bg_profile).performClick();
        ListActivity10 bell = AppDriver.followNext();
        ListView list = loaded(bell);
        ((EditText) bell.findViewById(R.id.txtSearch)).setText("gallery");
        ListActivity10 albums = AppDriver.open(list, 0);
        ListView nested = loaded(albums);
        ListActivity10 older = AppDriver.open(nested, 2);
        assertEquals("Republic Day album", text(row(loaded(older), 0), R.id.txtTitle));
        // The bell's lists have no place of their own in the saved session: they are kept under the rows
        // of the module opened last, the third level under its second-level row.
        Item gallery = AppDriver.stored(profile).SessionArray.get(0).studentArray.get(0).moduleArray
                .get(modulePos(profile, "Downloads")).ItemArray.get(1);
        assertEquals("Sports Day album", gallery.ItemArray.get(0).name);
        assertEquals("Republic Day album", gallery.ItemArray.get(2).ItemArray.get(0).name);
        older.onBackPressed();
        albums.onBackPressed();

        NetworkInfo online = connection();
        noConnection();
        // Offline, the same filtered bell row must open its albums again from the saved session.
        // The detail is opened after reconnecting because it was never fetched.
        ListActivity10 savedAlbums = AppDriver.open(list, 0);
        ListView savedNested = loaded(savedAlbums);
        assertEquals("Sports Day album", text(row(savedNested, 0), R.id.txtTitle));
        connect(online);
        DetailActivity album = AppDriver.open(savedNested, 0);
        assertTrue(AppDriver.visibleTexts(album).contains("3 photos"));
    }

    @Test
    public void offlineWhatWasOpenedShowsAgainAndTheRestAlerts() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity circulars = openModule(profile, "Circulars");
        ListView list = loaded(circulars);
        AppDriver.tap(list, 0);
        AppDriver.followNext();
        ListActivity holidays = AppDriver.open(list, 1);
        loaded(holidays);
        holidays.onBackPressed();
        circulars.onBackPressed();
        // Messages is opened and closed only so that its list is saved for the offline part.
        openModule(profile, "Messages").onBackPressed();

        noConnection();
        ListActivity saved = openModule(profile, "Circulars");
        ListView savedList = loaded(saved);
        shot(saved, "offline-list");
        assertEquals("Fee Reminder", text(row(savedList, 2), R.id.txtTitle));
        DetailActivity annualDay = AppDriver.open(savedList, 0);
        assertTrue(AppDriver.visibleTexts(annualDay).contains("Dear Parents"));
        AppDriver.tap(savedList, 2);
        assertTrue("entry never fetched", noConnectionAlert());
        ListActivity savedHolidays = AppDriver.open(savedList, 1);
        ListView savedNested = loaded(savedHolidays);
        assertEquals("Holi", text(row(savedNested, 1), R.id.txtTitle));
        AppDriver.tap(savedNested, 1);
        assertTrue("nested entry never fetched", noConnectionAlert());
        savedHolidays.onBackPressed();
        saved.onBackPressed();

        ListActivity7 messages = openModule(profile, "Messages");
        loaded(messages);
        shot(messages, "offline-msglist");
        assertTrue(AppDriver.visibleTexts(messages).contains("Meena ate her lunch well today."));
        messages.onBackPressed();

        // The principal's message tile opens a detail directly. It was never fetched in this test,
        // so offline the tap only alerts.
        tapModule(profile, "Principal's Message");
        assertTrue("module never opened", noConnectionAlert());
    }

    @Test
    public void aTappedRowsRequestKeepsTheAmpersandsBetweenItsActionsPairs() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(serverLog, true));
        try {
            // Each pair is a module and the row to open in it. The ids checked below belong to the
            // entries those rows fetch.
            String[][] rows = {{"Circulars", "0"}, {"Activities", "0"}, {"Milestones", "2"}};
            for (String[] r : rows) {
                Activity screen = openModule(profile, r[0]);
                AppDriver.open(loaded(screen), Integer.parseInt(r[1]));
                screen.onBackPressed();
            }
        } finally {
            System.setOut(out);
        }
        for (String id : new String[]{"1011", "1031", "1043"}) {
            assertTrue(id, serverLog.toString().contains("onlmainservice.aspx?action=entry&id=" + id + " -> 200"));
        }
        assertTrue(serverLog.toString().contains("onlmainservice.aspx?action=module&id="));
        // `%26` is the percent-encoded ampersand. No request may carry it, because the ampersands
        // in an action must stay as separators between its pairs.
        assertFalse(serverLog.toString().contains("%26"));
    }

    @Test
    public void datedListsShowTheirRowsNewestFirstUnderAFrenchDefaultLocale() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            String[][] firsts = {{"Circulars", "Annual Day Celebration"}, {"Activities", "Sports Day"},
                    {"Milestones", "Cognitive Development"}};
            for (String[] f : firsts) {
                Activity screen = openModule(profile, f[0]);
                assertEquals(f[1], text(row(loaded(screen), 0), R.id.txtTitle));
                screen.onBackPressed();
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void listXmlIndentedBetweenItsItemsShowsEveryRow() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        String[][] lists = {{"Circulars", "3"}, {"Activities", "3"}, {"Milestones", "4"}};
        for (String[] l : lists) {
            Activity screen = AppDriver.start(indented(profile, l[0]));
            assertEquals(l[0], Integer.parseInt(l[1]), loaded(screen).getAdapter().getCount());
            screen.onBackPressed();
        }
    }

    @Test
    public void aListInANestedColouredListAlertsOfflineUntilFetchedAndIsSavedUnderItsOwnEntry() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity circulars = openModule(profile, "Circulars");
        loaded(circulars);
        circulars.onBackPressed();
        NetworkInfo online = connection();
        noConnection();
        ListActivity savedCirculars = openModule(profile, "Circulars");
        ListView savedCircularsList = loaded(savedCirculars);
        connect(online);
        // This list was built from the saved session while offline. After reconnecting, a row that
        // was never opened must still fetch its detail.
        assertTrue("row of a list built offline, fetched once online",
                AppDriver.visibleTexts(AppDriver.open(savedCircularsList, 2)).contains("C-09"));
        savedCirculars.onBackPressed();

        Intent toActivities = openRowOnceAndBack(profile, "Activities", 1);

        // Offline the screen is built again from the saved entries, as when it is recreated.
        noConnection();
        ListView saved = loaded(AppDriver.start(toActivities));
        ListView nested = loaded(AppDriver.open(saved, 1));
        assertEquals("Art Corners", text(row(nested, 2), R.id.txtTitle));
        AppDriver.tap(nested, 2);
        assertTrue("nested list never fetched", noConnectionAlert());

        connect(online);
        AppDriver.tap(nested, 2);
        assertEquals(ListActivity2.class.getName(), started());
        List<Item> entries = savedEntries(profile, "list_color");
        // The fetched list sits under row 1's nested row 2. Row 2 of the top list was never opened
        // and must still have no items saved.
        assertEquals("Collage corner", entries.get(1).ItemArray.get(2).ItemArray.get(0).name);
        assertNull(entries.get(2).ItemArray);
    }

    @Test
    public void milestoneAreasNestedRowsShowOfflineAndTheirListsAreSavedUnderTheirOwnEntry() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        Intent toAreas = openRowOnceAndBack(profile, "Milestones", 3);

        // Offline the screen is built again from the saved entries, as when it is recreated.
        NetworkInfo online = connection();
        noConnection();
        ListView savedAreas = loaded(AppDriver.start(toAreas));
        Activity savedTerm = AppDriver.open(savedAreas, 3);
        ListView nested = loaded(savedTerm);
        assertEquals(Arrays.asList("Plants and seeds", "Motor Skills"),
                Arrays.asList(text(row(nested, 0), R.id.txtDescription), text(row(nested, 1), R.id.txtDescription)));
        AppDriver.tap(nested, 0);
        assertTrue("nested list never fetched", noConnectionAlert());

        connect(online);
        AppDriver.tap(nested, 0);
        assertEquals(ListActivity2_Activity_MileStones.class.getName(), started());
        // The second nested row opens the milestones screen instead of another list, so the two
        // taps check both kinds of row.
        AppDriver.tap(nested, 1);
        assertEquals(MileStones.class.getName(), started());
        List<Item> entries = savedEntries(profile, "list_color2");
        assertEquals("Seed sorting", entries.get(3).ItemArray.get(0).ItemArray.get(0).name);
        assertEquals("Threads large beads", entries.get(3).ItemArray.get(1).ItemArray.get(0).msg);
        // Rows 0 and 1 of the top list were never opened, so nothing may be saved under them.
        assertNull(entries.get(0).ItemArray);
        assertNull(entries.get(1).ItemArray);

        savedTerm.onBackPressed();
        // Row 0 of the top list opens milestones directly, without a nested list.
        AppDriver.tap(savedAreas, 0);
        assertEquals(MileStones.class.getName(), started());
    }

    /** Taps the module's tile and returns the intent of its screen, the list XML indented as a server may send it. */
    static Intent indented(ProfileActivity profile, String name) {
        tapModule(profile, name);
        Intent next = AppDriver.nextStarted();
        // Replacing every "><" puts a newline and four spaces between each pair of adjacent tags,
        // the way an indented reply from a server looks.
        return next.putExtra("xmlCirculars", next.getStringExtra("xmlCirculars").replace("><", ">\n    <"));
    }

    @Test
    public void messagesAndNoticesShowEveryEntryOfAnIndentedListOnAFrenchDevice() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        Locale device = Locale.getDefault();
        try {
            Intent messages = indented(profile, "Messages");
            // The intent is built under the device locale, and French is set only while the screen
            // parses and sorts the list. The device locale is set back before the next intent is
            // built.
            Locale.setDefault(Locale.FRANCE);
            ListActivity7 messageList = AppDriver.start(messages);
            loaded(messageList);
            assertEquals(Arrays.asList("Search", "Mar 14 2017 09:30", "Please send a change of clothes tomorrow.",
                    "Mar 09 2017 13:10", "Meena ate her lunch well today.", "Messages"), AppDriver.visibleTexts(messageList));
            messageList.onBackPressed();

            Locale.setDefault(device);
            Intent notices = indented(profile, "Notice Board");
            Locale.setDefault(Locale.FRANCE);
            ListView noticeList = loaded(AppDriver.start(notices));
            assertEquals(2, noticeList.getAdapter().getCount());
            assertEquals(Arrays.asList("Library Week", "Sports Notices"),
                    Arrays.asList(text(row(noticeList, 0), R.id.txtGTitle), text(row(noticeList, 1), R.id.txtGTitle)));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aListInsideANestedListAlertsOfflineUntilFetchedThenOpensAndIsSavedUnderItsOwnEntry() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity8 rhymes = AppDriver.open(loaded(openModule(profile, "Curriculum")), 1);
        ListView nested = loaded(rhymes);
        assertEquals("Action songs", text(row(nested, 2), R.id.txtGTitle));

        NetworkInfo online = connection();
        noConnection();
        AppDriver.tap(nested, 2);
        assertTrue("a list never fetched alerts offline", noConnectionAlert());
        connect(online);

        ((EditText) rhymes.findViewById(R.id.txtSearch)).setText("songs");
        ListActivity8 songs = AppDriver.open(nested, 0);
        assertEquals("Head, shoulders, knees and toes", text(row(loaded(songs), 0), R.id.txtGTitle));
        Module saved = null;
        // The loop keeps the last module named Curriculum. If none matched, `saved` stays null and
        // the assertion below throws.
        for (Module m : AppDriver.stored(songs).SessionArray.get(0).studentArray.get(0).moduleArray) if (m.name.equals("Curriculum")) saved = m;
        assertEquals("Head, shoulders, knees and toes", saved.ItemArray.get(1).ItemArray.get(2).ItemArray.get(0).name);
    }

    /**
     * The ARGB background a list row gets when its own entry is in the saved session.
     */
    static final int SAVED = 0xFFA2DBFD;

    static int colour(View row) {
        // Assumes the row's background is a ColorDrawable. Any other drawable fails the test with
        // a ClassCastException.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void offlineASearchedRowIsMarkedSavedOnlyWhenItsOwnEntryIsSaved() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity circulars = openModule(profile, "Circulars");
        AppDriver.open(loaded(circulars), 0);
        circulars.onBackPressed();

        noConnection();
        ListActivity saved = openModule(profile, "Circulars");
        ListView list = loaded(saved);
        assertEquals(SAVED, colour(row(list, 0)));
        ((EditText) saved.findViewById(R.id.txtSearch)).setText("fee");
        assertEquals("Fee Reminder", text(row(list, 0), R.id.txtTitle));
        assertFalse("Fee Reminder was never opened", colour(row(list, 0)) == SAVED);
    }

    /**
     * Works the same way as modulePos but matches on the module's view. The first module with that
     * view wins, and an absent view runs past the end and throws.
     */
    static int moduleViewPos(Context any, String view) {
        List<Module> modules = AppDriver.stored(any).SessionArray.get(0).studentArray.get(0).moduleArray;
        int pos = 0;
        while (!modules.get(pos).view.equals(view)) pos++;
        return pos;
    }

    @Test
    public void colouredListsShowAnEntryWithoutStatusOrColourAndARowRecycledForAStatusShowsItsWatermark() throws Exception {
        ProfileActivity profile = AppDriver.profile();
        ListActivity2 activities = openModule(profile, "Activities");
        ListView list = loaded(activities);
        RootObject stored = AppDriver.stored(activities);
        String icon = "http://app.example/apptarcker/icons/e_star.png";
        List<Circular> entries = new ArrayList<>(Arrays.asList(new Circular("Sports Day", "Mar 10 2017", icon, "", "1031", null, null, "Races"),
                new Circular("Art Week", "Feb 27 2017", icon, "", "1032", "new", null, "Painting")));
        ListAdapter2 plain = new ListAdapter2(activities, entries, stored, 0, moduleViewPos(activities, "list_color"), 0, null);
        assertEquals(View.GONE, plain.getView(0, null, list).findViewById(R.id.watermarkImg).getVisibility());
        assertEquals(View.VISIBLE, plain.getView(1, null, list).findViewById(R.id.watermarkImg).getVisibility());
        activities.onBackPressed();

        ListActivity2_Activity_MileStones areas = openModule(profile, "Milestones");
        ListView rows = loaded(areas);
        View recycled = row(rows, 0);
        assertEquals(View.GONE, recycled.findViewById(R.id.watermarkImg).getVisibility());
        // The view bound for row 0, with its watermark hidden, is rebound for row 2. The view must
        // take row 2's description and show the watermark.
        rows.getAdapter().getView(2, recycled, rows);
        assertEquals("Second term report", text(recycled, R.id.txtDescription));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.watermarkImg).getVisibility());
        ListAdapter2_Activity_MileStones milestones = new ListAdapter2_Activity_MileStones(areas, new ArrayList<>(Arrays.asList(
                new Circular("Cognitive Development", "Mar 01 2017", icon, "", "1041", null, null, "Cognitive"),
                new Circular("Term Report", "Jan 15 2017", icon, "", "1043", "new", null, "Report"))),
                AppDriver.stored(areas), 0, moduleViewPos(areas, "list_color2"), 0, null);
        assertEquals(View.GONE, milestones.getView(0, null, rows).findViewById(R.id.watermarkImg).getVisibility());
        assertEquals(View.VISIBLE, milestones.getView(1, null, rows).findViewById(R.id.watermarkImg).getVisibility());
    }

    @Test
    public void indentedListXmlGivesOneItemPerEntryAndAReplyWithoutAListLeavesTheItemsUnset() {
        String indented = "<list>\n  <item icon=\"a.png\" icon2=\"a.png\" name=\"One\" cirno=\"\" date=\"Mar 01 2017\" actionurl=\"\""
                + " action=\"action=entry&amp;id=1\" smalldesc=\"\" type=\"\" ID=\"1\" isread=\"0\" ParentID=\"9\" view=\"detail\"/>\n"
                + "  <item icon=\"b.png\" icon2=\"b.png\" name=\"Two\" cirno=\"\" date=\"Feb 01 2017\" actionurl=\"\""
                + " action=\"action=entry&amp;id=2\" smalldesc=\"\" type=\"\" ID=\"2\" isread=\"0\" ParentID=\"9\" view=\"detail\"/>\n</list>";
        Module module = new Module();
        module.AddList(indented);
        Item item = new Item();
        item.AddList(indented);
        for (List<Item> items : Arrays.asList(module.ItemArray, item.ItemArray)) {
            assertEquals(2, items.size());
            assertEquals(Arrays.asList("One", "Two"), Arrays.asList(items.get(0).name, items.get(1).name));
        }

        Module errorPage = new Module();
        errorPage.AddList("<html><body>Service unavailable</body></html>");
        assertNull(errorPage.ItemArray);
        Item errorPageItem = new Item();
        errorPageItem.AddList("<html><body>Service unavailable</body></html>");
        assertNull(errorPageItem.ItemArray);
    }
}
