/*
 * Supplies ViewPager pages for a zoomable gallery of one folder: every page URL shares folderName
 * and differs only by the item's image name. instantiateItem inflates a page with a PhotoView and
 * a progress bar, starts the load and adds the page; destroyItem removes it again. A finished load
 * that does not go through Glide hides that page's progress bar, stores the bitmap in the
 * WallpaperItem at that position and records it in currentBitmap.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.WallpaperItem;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends PagerAdapter {

    /**
     * Holds the last bitmap to finish loading; pages load in whatever order they complete, so it
     * need not belong to the page on screen.
     */
    private Bitmap currentBitmap;
    /**
     * The empty list set here is replaced by the constructor's argument.
     */
    private ArrayList<WallpaperItem> wallpapers = new ArrayList<>();

    private String folderName;

    private Context context;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    public WallpaperPagerAdapter(String categoryImagePath, ArrayList<WallpaperItem> wallpapers, String folderName, Context context, Activity activity) {

        this.wallpapers = wallpapers;
        this.folderName = folderName;
        this.context = context;

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        // resetViewBeforeLoading clears the PhotoView first, so a page does not show an earlier
        // image while its own one loads.
        builder.resetViewBeforeLoading(true);

        this.displayOptions = builder.build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);

        PhotoView wallpaperImageView = (PhotoView) view.findViewById(R.id.detailImageView);

        // Final so the load callbacks reach this page's own progress bar rather than another
        // page's.
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // For example, folderName "nature" with image "a.jpg" gives main_url + WALLPAPER_IMAGE_PATH +
        // "nature/a.jpg".
        final String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.WALLPAPER_IMAGE_PATH + folderName + "/" + wallpapers.get(position).getImageName();

        // GIFs go to Glide, and none of the callbacks below run for them, so this code neither
        // hides their progress bar nor stores a bitmap.
        if (imageUrl.contains(".gif")) {

            com.bumptech.glide.GifTypeRequest<String> fileLoadRequest = com.bumptech.glide.Glide.with(context).load(imageUrl).asGif();
            fileLoadRequest.crossFade();
            fileLoadRequest.into(wallpaperImageView);
        } else {

            imageLoader.displayImage(imageUrl, wallpaperImageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                    // A cancelled load shows this page's progress bar again.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    progressBar.setVisibility(View.GONE);

                    wallpapers.get(position).setBitmap(loadedImage);

                    currentBitmap = loadedImage;
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager rebuild every page after a data change instead of keeping
        // the old ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
