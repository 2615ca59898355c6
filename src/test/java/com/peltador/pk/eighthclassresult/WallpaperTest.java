/*
 * Walks the wallpaper screens of the app. From the home "Wallpapers" entry it goes to
 * ImageListingActivity (folders), then ImageDetailListingActivity (rows of images), then
 * DetailWallpaperScreenActivity (a ViewPager). It checks the intent extras that carry the chosen
 * image, its source folder and the full image list. The pager's share, download and set-wallpaper
 * buttons are tested with a loaded bitmap, and again where no bitmap exists or the target folder
 * cannot be created. awaitPages gates each pager action until every page holds a BitmapDrawable.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.allactivities.DetailWallpaperScreenActivity;
import com.peltador.pk.eighthclassresult.allactivities.ImageDetailListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.ImageListingActivity;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.viewholders.PanelViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Image categories, their wallpapers and the wallpaper pager with share, download and set. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Before
    public void setUp() {
        // Each test starts with the server running and the interstitial tap count at 0.
        server();
        AppUtils.interstitialCounter = 0;
    }

    @Test
    public void imageCategoryListsFoldersThenWallpapersThenOpensThePager() {
        ActivityMain main = openHome();
        findText(main.getWindow().getDecorView(), "Wallpapers").performClick();
        ImageListingActivity listing = startNext(main, ImageListingActivity.class);
        RecyclerView folders = listing.findViewById(R.id.image_listing_recycler_view);
        idleUntil(() -> folders.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(folders, "cities"));

        // The count is zeroed again before each counted tap, so every tap in this walk opens its
        // screen directly instead of waiting behind an interstitial.
        AppUtils.interstitialCounter = 0;
        tapRow(folders, 0);
        ImageDetailListingActivity wallpapers = startNext(listing, ImageDetailListingActivity.class);
        RecyclerView rows = wallpapers.findViewById(R.id.detailImageRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());

        AppUtils.interstitialCounter = 0;
        // Clicking secondImage in row 0 selects forest.png. The pager then opens at index 1, with
        // all six images of the "nature" source in its list.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.secondImage).performClick();
        DetailWallpaperScreenActivity detail = startNext(wallpapers, DetailWallpaperScreenActivity.class);
        assertEquals("forest.png", detail.getIntent().getStringExtra("imagename"));
        assertEquals("nature", detail.getIntent().getStringExtra("sourcename"));
        assertEquals(6, detail.getIntent().getStringArrayListExtra("allimages").size());
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.detailWallpaperActivityViewPager)).getCurrentItem());
    }

    /** Every page the pager holds has its bitmap from the image loader. */
    private static void awaitPages(ViewPager pager) {
        // Returns false while any child page lacks a BitmapDrawable. The final check needs at
        // least one child, because an empty pager would otherwise pass the loop at once.
        idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView page = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.detailImageView);
                if (!(page.getDrawable() instanceof BitmapDrawable)) return false;
            }
            return pager.getChildCount() > 0;
        });
    }

    @Test
    public void wallpaperRowOnHomeOpensThePagerThatSharesDownloadsAndSets() throws Exception {
        ActivityMain main = openHome();
        RecyclerView home = main.findViewById(R.id.home_panel_recycler_view);
        idleUntil(() -> {
            // Each poll scrolls to the current last item, so more rows are bound and the home list
            // can grow to at least eight items.
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return home.getAdapter().getItemCount() >= 8;
        });
        int row = 0;
        while (home.getAdapter().getItemViewType(row) != 5) row++;
        home.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        ((PanelViewHolder) home.findViewHolderForAdapterPosition(row)).wallpaperOne.performClick();
        DetailWallpaperScreenActivity detail = startNext(main, DetailWallpaperScreenActivity.class);
        assertEquals("lake.png", detail.getIntent().getStringExtra("imagename"));

        ViewPager pager = detail.findViewById(R.id.detailWallpaperActivityViewPager);
        awaitPages(pager);
        // Moving to index 2 makes the pager build pages around the new position, so the wait runs
        // again before the buttons are used.
        pager.setCurrentItem(2);
        awaitPages(pager);

        detail.findViewById(R.id.share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent. The image travels as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // a content URI the receiver may read: a file URI would make Android 7+ throw
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's last segment names a file in the app's external Pictures directory, and that
        // file must start with the PNG header.
        assertPng(new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shared.getLastPathSegment()));

        // the first download asks for storage; once granted it saves, scans and notifies
        detail.findViewById(R.id.download).performClick();
        // The first download click only requests WRITE_EXTERNAL_STORAGE and saves nothing yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permission and then calls onRequestPermissionsResult itself with
        // request code 1, which is what triggers the save.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image Download Successfully", ShadowToast.getTextOfLatestToast());
        // The saved path comes from the media scanner's record, which shows the file was also
        // handed to the scan.
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(saved.contains("/Eighth Class Result Wallpapers/"));
        assertPng(new File(saved));
        // The download notification is looked up by id 1.
        Notification posted = shadowOf((NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Image Downloaded", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        detail.findViewById(R.id.wallpaper).performClick();
        assertEquals("Image Set As Background Successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    private static void assertPng(File file) throws Exception {
        // Reads exactly four bytes and compares them with the first four bytes of the PNG
        // signature, 0x89 'P' 'N' 'G'. A shorter file fails the read-count check first.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void pageWithoutBitmapReportsFailureAndSharesNothing() {
        // the GIF path of the pager never keeps a bitmap
        Intent intent = new Intent().putExtra("imagename", "rain.gif").putExtra("sourcename", "nature")
                .putStringArrayListExtra("allimages", new ArrayList<>(Arrays.asList("rain.gif")));
        // Builds the pager directly with a single GIF, skipping the home and listing screens.
        DetailWallpaperScreenActivity detail = Robolectric.buildActivity(DetailWallpaperScreenActivity.class, intent).setup().get();
        detail.findViewById(R.id.share).performClick();
        assertEquals("Image Sharing Failed", ShadowToast.getTextOfLatestToast());
        // A failed share starts no activity at all, not even the chooser.
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.download).performClick();
        assertEquals("Image Download Failed", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.wallpaper).performClick();
        assertEquals("Image Set As Background Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadThatCannotBeWrittenReportsFailure() throws Exception {
        Intent intent = new Intent().putExtra("imagename", "forest.png").putExtra("sourcename", "nature")
                .putStringArrayListExtra("allimages", new ArrayList<>(Arrays.asList("forest.png")));
        DetailWallpaperScreenActivity detail = Robolectric.buildActivity(DetailWallpaperScreenActivity.class, intent).setup().get();
        awaitPages(detail.findViewById(R.id.detailWallpaperActivityViewPager));
        // a file where the app's folder goes: the storage root takes no new folder
        assertTrue(new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name)).createNewFile());
        // The permission is granted before the click, so download goes straight to the write
        // attempt instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.download).performClick();
        assertEquals("Image Download Failed", ShadowToast.getTextOfLatestToast());
        // Because the save failed, no notification with id 1 is posted.
        assertNull(shadowOf((NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void imageListingFromOutsideTheAppGoesUpToTheMainScreen() {
        // The category is passed as a JSON string under the "CatgeroryObject" key, and source 100
        // marks the launch as coming from outside the main screen.
        String category = "{\"id\":101,\"name\":\"Wallpapers\",\"type\":1}";
        ImageListingActivity listing = Robolectric.buildActivity(ImageListingActivity.class,
                new Intent().putExtra("CatgeroryObject", category).putExtra("source", 100)).setup().get();
        RecyclerView folders = listing.findViewById(R.id.image_listing_recycler_view);
        idleUntil(() -> folders.getAdapter().getItemCount() == 2);
        // Pressing Up from this entry point both finishes the listing and starts ActivityMain,
        // instead of only returning.
        shadowOf(listing).clickMenuItem(android.R.id.home);
        assertTrue(listing.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(listing).getNextStartedActivity().getComponent().getClassName());
    }
}
