/*
 * Tests the photo gallery, the newsletters, and the album-sharing picker with its pages for
 * albums, courses and centres, each reached from parent1's profile. The images on screen are
 * compared pixel by pixel with files from the local server's files directory. The picker tests
 * step through its pages with timed looper runs. They check search filtering, kept choices after
 * going back or recreating the screen, and the shared result screen. A final test parses gallery
 * XML directly.
 */
package icb.com.tlc;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import icb.com.tlc.adapter.GalleryActivity;
import icb.com.tlc.adapter.GalleryAlbumActivity;
import icb.com.tlc.adapter.GalleryFullImageActivity;
import icb.com.tlc.adapter.ManageAlbum;
import icb.com.tlc.adapter.NewsLaterActivity;
import icb.com.tlc.adapter.Test2;
import icb.com.tlc.adapter.fragments.ChooseCategoryA;
import icb.com.tlc.adapter.fragments.ChooseCategoryB;
import icb.com.tlc.adapter.fragments.SelectAlbum;
import icb.com.tlc.adapter.model.Gallery;
import icb.com.tlc.adapter.model.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Gallery, newsletters and album sharing, each opened from parent1's profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The prefix of every picture URL that the full-image screen receives in its PhotoArray extra.
     */
    static final String GALLERY = "http://app.example/apptarcker/gallery/";

    /** Logs parent1 in (one pupil, so Home opens the profile) and taps the profile's tile of the view. */
    /** Whether the drawable holds exactly the server's file under files/. */
    static boolean shows(Drawable d, String file) {
        // Only bitmaps can be compared; any other drawable, including null, gives false, so a
        // waiting caller keeps polling.
        if (!(d instanceof BitmapDrawable)) return false;
        // The path is relative to the working directory in which the tests run.
        try (FileInputStream in = new FileInputStream("stubs/server/files/" + file)) {
            // sameAs needs equal size, config and pixels, so a scaled or recoloured bitmap does
            // not match.
            return ((BitmapDrawable) d).getBitmap().sameAs(BitmapFactory.decodeStream(in));
        } catch (java.io.IOException e) {
            // A read error fails the test instead of counting as a mismatch.
            throw new RuntimeException(e);
        }
    }

    /** Waits until every cell of the grid shows the file of the same index. */
    static boolean gridShows(GridView grid, String... files) {
        return AppDriver.runUntil(() -> {
            // Matching the child count first keeps every getChildAt(i) below in range and rejects
            // extra cells.
            if (grid.getChildCount() != files.length) return false;
            for (int i = 0; i < files.length; i++)
                if (!shows(((ImageView) grid.getChildAt(i).findViewById(R.id.imageMod)).getDrawable(), files[i])) return false;
            return true;
        });
    }

    @Test
    public void galleryShowsAlbumsSearchOpensTheMatchAndItsPicturesPageFullScreen() throws Exception {
        GalleryActivity gallery = AppDriver.openModule(AppDriver.profile(), "gallery");
        ListView albums = gallery.findViewById(R.id.listSchPhotoAlbm);
        assertTrue(AppDriver.runUntil(() -> {
            System.gc();   // Picasso holds its targets weakly: the rows must keep theirs until they load
            // The album covers are read from each icon's background, not from an image drawable.
            return albums.getChildCount() == 2
                && shows(albums.getChildAt(0).findViewById(R.id.imgGICon).getBackground(), "gallery/sports/cover.png")
                && shows(albums.getChildAt(1).findViewById(R.id.imgGICon).getBackground(), "gallery/annual/cover.png");
        }));
        AppDriver.screenshot(gallery, new File("target/screens/gallery.png"));
        // "Search" comes from the empty search field's hint, which visibleTexts uses when a
        // TextView has no text.
        assertEquals(Arrays.asList("Search", "Sports Day", "Annual Day", "Photo Gallery"), AppDriver.visibleTexts(gallery));

        ((EditText) gallery.findViewById(R.id.txtSearch)).setText("ANNUAL");
        // The filter applies at once and ignores case: "ANNUAL" keeps only "Annual Day".
        assertEquals(1, albums.getAdapter().getCount());
        AppDriver.tap(albums, 0);   // the one row left is the second album of the full list
        GalleryAlbumActivity album = AppDriver.followNext();
        assertEquals("Annual Day", ((TextView) album.findViewById(R.id.txtActionTitle)).getText().toString());
        GridView grid = album.findViewById(R.id.gridAlbm);
        assertTrue(gridShows(grid, "gallery/annual/p1_t.png", "gallery/annual/p2_t.png"));
        AppDriver.screenshot(album, new File("target/screens/album.png"));

        // Opening picture 1 passes the thumbnail URLs of the whole album and starts the pager on
        // that index.
        GalleryFullImageActivity full = AppDriver.open(grid, 1);
        assertEquals(Arrays.asList(GALLERY + "annual/p1_t.png", GALLERY + "annual/p2_t.png"),
                full.getIntent().getStringArrayListExtra("PhotoArray"));
        ViewPager pager = full.findViewById(R.id.gallery_fullImage_viewPager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Neighbouring pages are also children of the pager. Only the page whose left edge equals
        // the scroll position is on screen, so only that page is required to show p1.
        assertTrue(AppDriver.runUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView page = pager.getChildAt(i).findViewById(R.id.gallery_viewPageradapter_fullImage);
                if (page.getLeft() == pager.getScrollX() && shows(page.getDrawable(), "gallery/annual/p1_t.png")) return true;
            }
            return false;
        }));
        AppDriver.screenshot(full, new File("target/screens/fullimage.png"));

        // Cancelling the search must bring back both albums.
        gallery.findViewById(R.id.imgCancel).performClick();
        assertEquals(2, albums.getAdapter().getCount());
    }

    @Test
    public void newslettersOpenTheirPagesAsAnAlbum() throws Exception {
        NewsLaterActivity newsletters = AppDriver.openModule(AppDriver.profile(), "nlt");
        ListView list = newsletters.findViewById(R.id.listSchPhotoAlbm);
        // Here it is enough that the second cover has loaded as any bitmap; no pixel comparison is
        // made.
        assertTrue(AppDriver.runUntil(() -> list.getChildCount() == 2
                && list.getChildAt(1).findViewById(R.id.imgGICon).getBackground() instanceof BitmapDrawable));
        AppDriver.screenshot(newsletters, new File("target/screens/newsletters.png"));
        assertEquals(Arrays.asList("Search", "March 2017", "April 2017", "Newsletter"), AppDriver.visibleTexts(newsletters));

        // Row 1 is "April 2017", and its pages open in the same album screen that the gallery
        // uses.
        GalleryAlbumActivity pages = AppDriver.open(list, 1);
        assertEquals("April 2017", ((TextView) pages.findViewById(R.id.txtActionTitle)).getText().toString());
        assertTrue(gridShows((GridView) pages.findViewById(R.id.gridAlbm), "gallery/news_apr/pg1_t.png", "gallery/news_apr/pg2_t.png"));
    }

    /**
     * Looks through the support fragment manager's current fragments and fails rather than
     * returning null.
     */
    static <F extends Fragment> F page(Activity activity, Class<F> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Steps the picker from its albums page to its centres page. */
    static void toCentres(Activity picker) {
        // Each apply click advances one page. runUntil with a condition that never holds simply
        // runs the looper for 300 ms so that the page change settles.
        picker.findViewById(R.id.apply_btn).performClick();
        AppDriver.runUntil(() -> false, 300);
        picker.findViewById(R.id.apply_btn).performClick();
        AppDriver.runUntil(() -> false, 300);
    }

    @Test
    public void albumPickerSearchesAndKeepsEveryAlbumAfterTurningBackFromTheCentres() throws Exception {
        ManageAlbum picker = AppDriver.openModule(AppDriver.profile(), "creategal");
        assertTrue(AppDriver.runUntil(() -> ((ListView) picker.findViewById(R.id.listSchPhotoAlbm)).getChildCount() == 2));
        ((EditText) picker.findViewById(R.id.txtSearch)).setText("Birth");
        // "Birth" leaves only one of the two albums.
        assertEquals(1, ((ListView) picker.findViewById(R.id.listSchPhotoAlbm)).getAdapter().getCount());

        toCentres(picker);
        for (int i = 0; i < 2; i++) {   // "Previous", twice: the albums page is drawn anew
            picker.findViewById(R.id.cancel_btn).performClick();
            AppDriver.runUntil(() -> false, 300);
        }
        assertEquals("Select Albums", ((TextView) picker.findViewById(R.id.txtActionTitle)).getText().toString());
        ListView albums = picker.findViewById(R.id.listSchPhotoAlbm);
        // The search is cleared on the newly drawn albums page; both albums must still be there
        // after the round trip through the centres page.
        picker.findViewById(R.id.imgCancel).performClick();
        assertEquals(2, albums.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.txtSearch)).setText("Class");
        assertEquals(1, albums.getAdapter().getCount());
        // The remaining adapter item is read as SelectAlbum.GalleriesList to check its name.
        assertEquals("Class Trip", ((SelectAlbum.GalleriesList) albums.getAdapter().getItem(0)).getitemName());
    }

    @Test
    public void albumSharingDoneWorksAfterTheScreenTurns() throws Exception {
        Activity opened = AppDriver.openModule(AppDriver.profile(), "creategal");
        // A second controller is built from the opened screen's intent so that the test controls
        // its lifecycle and can recreate it.
        ActivityController<ManageAlbum> turning = Robolectric.buildActivity(ManageAlbum.class, opened.getIntent()).setup();
        toCentres(turning.get());
        // recreate destroys and rebuilds the activity as a configuration change does, so picker
        // must be read from get() after this call.
        turning.recreate();
        ManageAlbum picker = turning.get();
        AppDriver.runUntil(() -> false, 300);
        ((View) picker.findViewById(R.id.apply_btn).getParent()).findViewById(R.id.done_preview_btn).performClick();
        // After the rebuild, Done must still open Test2.
        assertEquals(Test2.class, AppDriver.followNext().getClass());
    }

    @Test
    public void albumSharingShowsThePicksAndKeepsThemForTheNextVisit() throws Exception {
        AppDriver.logIn("parent1", "pass1", "TLC01");
        Activity profile = AppDriver.followNext();
        ManageAlbum picker = AppDriver.openModule(profile, "creategal");
        ListView albums = picker.findViewById(R.id.listSchPhotoAlbm);
        assertTrue(AppDriver.runUntil(() -> albums.getChildCount() == 2));
        assertTrue(AppDriver.visibleTexts(picker).containsAll(Arrays.asList("Select Albums", "Class Trip", "Birthdays")));
        // Ticks the second album row's checkbox.
        albums.getChildAt(1).findViewById(R.id.checkAlbum).performClick();

        toCentres(picker);
        assertEquals("Select Center", ((TextView) picker.findViewById(R.id.txtActionTitle)).getText().toString());
        ChooseCategoryA courses = page(picker, ChooseCategoryA.class);
        // Two courses are ticked on the first category page and one centre on the second.
        courses.preNursery.performClick();
        courses.k2.performClick();
        page(picker, ChooseCategoryB.class).thne.performClick();
        // the done button of the picker's own bar (the courses page holds one of the same id)
        ((View) picker.findViewById(R.id.apply_btn).getParent()).findViewById(R.id.done_preview_btn).performClick();
        Test2 shown = AppDriver.followNext();
        AppDriver.screenshot(shown, new File("target/screens/shared.png"));
        List<String> texts = AppDriver.visibleTexts(shown);
        assertTrue(texts.containsAll(Arrays.asList("Pre-Nursery", "K2", "Manpada")));
        // Each unpicked name is the assertion message, so a failure names the one shown by
        // mistake.
        for (String unpicked : new String[]{"Nursery", "K1", "Vasai East", "Malad", "Virar"})
            assertFalse(unpicked, texts.contains(unpicked));

        // Reopening from the same profile, without logging in again, checks that the earlier
        // choices were stored.
        ManageAlbum again = AppDriver.openModule(profile, "creategal");
        toCentres(again);
        ChooseCategoryA kept = page(again, ChooseCategoryA.class);
        assertTrue(kept.preNursery.isChecked() && kept.k2.isChecked() && !kept.k1.isChecked());
        assertTrue(page(again, ChooseCategoryB.class).thne.isChecked());
    }

    @Test
    public void indentedGalleriesXmlGivesOneAlbumPerGalleryAndOnePicturePerItem() {
        // The newlines and indents between elements must not turn into extra albums or items: one
        // Gallery must give one album, and two GalleryItems must give two pictures.
        Module module = new Module();
        module.AddGalleries("<Galleries id=\"107\" offline=\"0\" url=\"g/\">\n"
                + "  <Gallery id=\"g1\" name=\"Sports Day\" displayName=\"Sports Day\" ParentURL=\"sports/\" seq=\"1\" icon=\"cover.png\">\n"
                + "    <GalleryItem thumb=\"t1.png\" title=\"Race\" type=\"image\" url=\"p1.png\" date=\"\" addhost=\"0\" restrict=\"0\" seq=\"1\" id=\"g1-1\" ParentID=\"g1\"/>\n"
                + "    <GalleryItem thumb=\"t2.png\" title=\"Prizes\" type=\"image\" url=\"p2.png\" date=\"\" addhost=\"0\" restrict=\"0\" seq=\"2\" id=\"g1-2\" ParentID=\"g1\"/>\n"
                + "  </Gallery>\n</Galleries>");
        List<Gallery> albums = module.GalleriesArray.get(0).galleryArray;
        assertEquals(1, albums.size());
        assertEquals("Sports Day", albums.get(0).name);
        assertEquals(2, albums.get(0).gItemArray.size());
    }
}
