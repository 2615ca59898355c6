/*
 * Shows full-screen pages of wallpaper images in a ViewPager and lets the user share, save or set
 * the current image as the device wallpaper. onCreate takes its data from the intent. With no
 * "source" extra (-1), it wraps the "allimages" name list in WallpaperItem objects and opens at
 * the page named by "imagename". With source 111, it shows the parcelable "likelist" at
 * "position". The three floating buttons take the bitmap of the current page from the list that
 * matches source and pass it to shareImage, downloadImage or setAsWallpaper. Saving needs storage
 * permission: downloadImage keeps the bitmap in currentBitmap, and onRequestPermissionsResult
 * retries with it once permission is granted.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.WallpaperPagerAdapter;
import com.peltador.pk.eighthclassresult.dataadapters.ImagePagerAdapter;
import com.peltador.pk.eighthclassresult.datamodel.ImageItem;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.datamodel.WallpaperItem;
import com.peltador.pk.eighthclassresult.dbmanager.DatabaseHelper;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.CustomizedViewPager;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DetailWallpaperScreenActivity extends AppCompatActivity {

    private ViewPager viewPager;
    WallpaperPagerAdapter wallpaperAdapter;
    ImagePagerAdapter likeAdapter;

    /**
     * Image names from the intent. They are read only when source is -1.
     */
    private ArrayList<String> allImages;
    private String sourceName;
    private String imageName;
    /**
     * Set once in onCreate from the "source" extra. -1 selects the name-list path and 111 the
     * likelist path. Any other value leaves the pager without an adapter, and all three buttons
     * then do nothing.
     */
    private int source;

    private FirebaseAnalytics analytics;
    /**
     * The last bitmap passed to downloadImage, kept so that a later permission grant can finish
     * the save.
     */
    private Bitmap currentBitmap = null;

    private ThemeConfig themeSettings;
    /**
     * Start page for the likelist path. It stays -1 when the "position" extra is absent.
     */
    private int position = -1;

    private ApiService wallpaperApi;
    private ArrayList<WallpaperItem> wallpaperItems;
    /**
     * Created empty here, then replaced in onCreate by the list from the intent when source is
     * 111.
     */
    private ArrayList<ImageItem> likeList;

    /**
     * Writes a PNG into <external storage>/<app_name>/<app_name> Wallpapers. The name is app_name
     * + a random number from 0 to 9999 + ".png", for example "<app_name>4821.png". A matching
     * older file is deleted first. On a write error it returns null.
     */
    private File saveBitmapToFile(Bitmap bitmap) {

        File mediaStorageDir = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/" + getApplicationContext().getResources().getString(R.string.app_name) + "/" + getApplicationContext().getResources().getString(R.string.app_name) + " Wallpapers");

        // The result of mkdirs is not checked. If the folder can't be made, opening the stream
        // below fails and the catch returns null.
        mediaStorageDir.mkdirs();
        Random rand = new Random();
        int randomNumber = rand.nextInt(10000);
        String fileName = getApplicationContext().getResources().getString(R.string.app_name) + randomNumber + ".png";

        File imageFile = new File(mediaStorageDir, fileName);
        if (imageFile.exists())
            imageFile.delete();
        // try-with-resources closes the stream on every path, including the early return when
        // compress fails.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 90 has no effect.
            // A failed write, such as on a full disk, makes compress return false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                return null;
            }
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        imageFile.toString();

        return imageFile;
    }

    /**
     * Saves, scans and announces a bitmap. A null bitmap only shows the failure message. Without
     * permission nothing is saved and no message is shown. The request started by
     * checkStoragePermission comes back here through onRequestPermissionsResult.
     */
    private void downloadImage(Bitmap bitmap) {
        if (bitmap != null) {
            currentBitmap = bitmap;
            if (checkStoragePermission() == true) {
                File imageFile = saveBitmapToFile(bitmap);
                if (imageFile == null) {
                    AppUtils.showMessage(DetailWallpaperScreenActivity.this, "Image Download Failed");
                    return;
                }
                // Scanning adds the new file to the media store, so gallery apps can list it.
                scanMediaFile(imageFile.toString());

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    NotificationManager notificationManager = (NotificationManager) DetailWallpaperScreenActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name, ".", the package name again, then
                    // ".provider", the same form saveShareImage uses. getUriForFile throws
                    // IllegalArgumentException when no FileProvider with that authority covers the
                    // file's path.
                    intent.setDataAndType(androidx.core.content.FileProvider.getUriForFile(DetailWallpaperScreenActivity.this, getApplicationContext().getPackageName() + "." + DetailWallpaperScreenActivity.this.getPackageName() + ".provider", imageFile), "image/*");
                    // FLAG_ONE_SHOT lets the notification's tap intent be used once. Apps
                    // targeting API 31 and up must give FLAG_IMMUTABLE or FLAG_MUTABLE.
                    PendingIntent pendingIntent = PendingIntent.getActivity(DetailWallpaperScreenActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // This Builder constructor takes no channel id, so the id is set below on API
                    // 26 and up.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(DetailWallpaperScreenActivity.this);
                    // From API 26 a notification without a channel is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(new android.app.NotificationChannel("image_download", "Image Downloaded", NotificationManager.IMPORTANCE_DEFAULT));
                        builder.setChannelId("image_download");
                    }
                    builder.setSmallIcon(R.mipmap.ic_notification);
                    builder.setContentIntent(pendingIntent);
                    builder.setSound(notificationSound);
                    builder.setAutoCancel(true);
                    bigPictureStyle.bigPicture(bitmap);
                    builder.setContentTitle("Image Downloaded");
                    builder.setStyle(bigPictureStyle);
                    // The id 1 is reused, so each new download replaces the notification from the
                    // one before.
                    notificationManager.notify(1, builder.build());
                }

                AppUtils.showMessage(DetailWallpaperScreenActivity.this, "Image Download Successfully");
            }
        } else {
            AppUtils.showMessage(DetailWallpaperScreenActivity.this, "Image Download Failed");
        }
    }

    /**
     * Asks the media scanner to index one file. The callback only logs the scanned path and the
     * content URI it got back.
     */
    private void scanMediaFile(String fileLocation) {

        MediaScannerConnection.scanFile(DetailWallpaperScreenActivity.this,
                new String[] { fileLocation }, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage",
                                "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri="
                                + uri);
                    }
                });
    }


    /**
     * Writes the bitmap to a timestamp-named PNG in the app-specific external Pictures folder and
     * returns a FileProvider content URI for it. If an IOException occurs, it returns null.
     */
    public Uri saveShareImage(Bitmap shareImage) {

        File mediaStorageDir = null;
        File imageFile = null;

        Uri bmpUri = null;
        try {
            mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The millisecond timestamp gives each share its own file name, so files from earlier
            // shares stay on disk.
            imageFile = new File(mediaStorageDir, "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(imageFile);
            shareImage.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // A content URI from the app's FileProvider: from Android 7 a file URI may not leave the app.
            bmpUri = androidx.core.content.FileProvider.getUriForFile(this, getPackageName() + "." + getPackageName() + ".provider", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Below API 23 it returns true at once, because the manifest grant is enough. From API 23,
     * when permission is not granted, it starts a request with code 1 and returns false. The
     * answer arrives later in onRequestPermissionsResult, which does not check the code.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * A copy is written to the wallpapers folder and, once written, scanned before the wallpaper is
     * set. If setBitmap fails, the error is only logged and no message is shown.
     */
    public void setAsWallpaper(Bitmap bitmap) {
        if (bitmap != null) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(DetailWallpaperScreenActivity.this);
            try {
                File imageFile = saveBitmapToFile(bitmap);
                if (imageFile != null) {
                    scanMediaFile(imageFile.toString());
                }
                // The wallpaper is set from the bitmap in memory, whether or not the copy above
                // was saved.
                wallpaperManager.setBitmap(bitmap);
                AppUtils.showMessage(DetailWallpaperScreenActivity.this, "Image Set As Background Successfully");
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            AppUtils.showMessage(DetailWallpaperScreenActivity.this, "Image Set As Background Failed");
        }
    }

    /**
     * Hands the bitmap to a chooser as an image stream, using the content URI from saveShareImage.
     */
    public void shareImage(Bitmap bitmap) {
        if (bitmap != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            Uri bmpUri = saveShareImage(bitmap);

            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // The read grant lets the app the user picks open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));

        } else {
            AppUtils.showMessage(DetailWallpaperScreenActivity.this, "Image Sharing Failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wallpaper_detail);
        // The action bar is hidden, but the theme color and title set below still apply if it is
        // shown later.
        getSupportActionBar().hide();

        likeList = new ArrayList<>();

        analytics = FirebaseAnalytics.getInstance(this);

        AppUtils.setupActivity(this);
        themeSettings = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);
        if (themeSettings != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getActionBarColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        new DatabaseHelper(DetailWallpaperScreenActivity.this);

        wallpaperApi = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        FloatingActionsMenu option_menu = (FloatingActionsMenu) findViewById(R.id.multiple_options);
        FloatingActionButton share = (FloatingActionButton) findViewById(R.id.share);
        share.setIcon(R.mipmap.ic_fab_share);
        FloatingActionButton download = (FloatingActionButton) findViewById(R.id.download);
        download.setIcon(R.mipmap.ic_fab_download);

        // The view is a CustomizedViewPager, stored through its ViewPager type.
        viewPager = (CustomizedViewPager) findViewById(R.id.detailWallpaperActivityViewPager);
        Intent previousScreenIntent = getIntent();
        imageName = previousScreenIntent.getStringExtra("imagename");
        allImages = previousScreenIntent.getStringArrayListExtra("allimages");
        sourceName = previousScreenIntent.getStringExtra("sourcename");
        previousScreenIntent.getIntExtra("wallpaperCategoryId", -1);

        source = previousScreenIntent.getIntExtra("source", -1);

        wallpaperItems = new ArrayList<>();

        // -1 is the default when no "source" extra was sent.
        if (source == -1) {
            int startPosition = 0;
            // Each name becomes a WallpaperItem. If the name appears more than once, the last
            // match wins: with names ["a","b","a"] and imageName "a", startPosition is 2. With no
            // match, the pager opens at 0.
            for (int i = 0; i < allImages.size(); i++) {
                if (imageName.equals(allImages.get(i))) {
                    startPosition = i;
                }
                wallpaperItems.add(new WallpaperItem(allImages.get(i)));
            }

            wallpaperAdapter = new WallpaperPagerAdapter(imageName, wallpaperItems, sourceName, DetailWallpaperScreenActivity.this, DetailWallpaperScreenActivity.this);
            viewPager.setAdapter(wallpaperAdapter);
            viewPager.setCurrentItem(startPosition, true);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else if (source == 111) {
            // likelist must be a parcelable list of ImageItem. If position stays -1,
            // setCurrentItem clamps it to page 0.
            likeList = previousScreenIntent.getParcelableArrayListExtra("likelist");
            position = previousScreenIntent.getIntExtra("position", -1);
            likeAdapter = new ImagePagerAdapter(likeList, DetailWallpaperScreenActivity.this);
            viewPager.setAdapter(likeAdapter);
            viewPager.setCurrentItem(position, true);
        }


        FloatingActionButton setAsWallpaper = (FloatingActionButton) findViewById(R.id.wallpaper);
        setAsWallpaper.setIcon(R.mipmap.ic_fab_set_background);

        // Each button indexes the list chosen by source with the pager's current page, so it acts
        // on the image on screen.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source == 111) {
                    shareImage(likeList.get(viewPager.getCurrentItem()).getBitmap());
                } else if (source == -1) {
                    shareImage(wallpaperItems.get(viewPager.getCurrentItem()).getBitmap());
                }
            }
        });


        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source == 111) {
                    downloadImage(likeList.get(viewPager.getCurrentItem()).getBitmap());
                } else if (source == -1) {
                    downloadImage(wallpaperItems.get(viewPager.getCurrentItem()).getBitmap());
                }
            }
        });


        setAsWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source == 111) {
                    setAsWallpaper(likeList.get(viewPager.getCurrentItem()).getBitmap());
                } else if (source == -1) {
                    setAsWallpaper(wallpaperItems.get(viewPager.getCurrentItem()).getBitmap());
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are empty when the permission request was cancelled
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // currentBitmap was set by the download that asked for permission, so a grant finishes
            // that save. A denial does nothing, and the next tap asks again.
            if (currentBitmap != null) {
                downloadImage(currentBitmap);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records this screen name in Firebase Analytics each time the activity resumes.
        analytics.setCurrentScreen(this, "Detail Wallpaper Screen", "Activity");
    }
}
