/*
 * Supplies ViewPager pages that each show one full image from the server, addressed by the item's
 * folder and image name under the wallpaper path. instantiateItem inflates a page, starts the load
 * and adds the page to the container; destroyItem removes it. isViewFromObject matches the two
 * because the page view itself is the key object. Loads that do not go through Glide write the
 * finished bitmap back into the ImageItem at that position, so the list also holds the decoded
 * images.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.ImageItem;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<ImageItem> imageItems;

    private Context context;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    public ImagePagerAdapter(ArrayList<ImageItem> imageItems, Context context) {

        this.imageItems = imageItems;
        this.context = context;

        imageLoader = ImageLoader.getInstance();

        // Like the grid's options but with resetViewBeforeLoading, so the view is cleared before
        // each load starts.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));

        displayOptions = builder.build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);

        ImageView wallpaperImageView = (ImageView) view.findViewById(R.id.detailImageView);

        // For example, folder "animals" with image "cat.jpg" gives main_url + WALLPAPER_IMAGE_PATH +
        // "animals/cat.jpg".
        final String imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.WALLPAPER_IMAGE_PATH + imageItems.get(position).getFolder() + "/" + imageItems.get(position).getImageName();
        // Any URL that contains .gif is loaded by Glide with a cross-fade and no placeholder.
        if (imageUrl.contains(".gif")) {

            com.bumptech.glide.GifTypeRequest<String> fileLoadRequest = com.bumptech.glide.Glide.with(context).load(imageUrl).asGif();
            fileLoadRequest.crossFade();
            fileLoadRequest.into(wallpaperImageView);
        } else {

            imageLoader.displayImage(imageUrl, wallpaperImageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Stores the bitmap on the item for this position; items whose page loaded
                    // through Glide never get one.
                    imageItems.get(position).setBitmap(loadedImage);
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
        // POSITION_NONE makes ViewPager treat every page as gone after a data change, so all pages
        // are rebuilt instead of reused.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
