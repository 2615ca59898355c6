/*
 * Lays out wallpaper thumbnails in RecyclerView rows and opens a detail screen when one is tapped.
 * Each bind builds one URL per image from main_url, AppConstants.WALLPAPER_IMAGE_PATH and
 * sourceName. GIFs load through Glide and everything else through Universal Image Loader, with
 * options made once in the constructor. Every tap goes through openDetail, which packs the tapped
 * name, the full allImages list, sourceName and categoryId into an intent, then starts
 * DetailWallpaperScreenActivity or first shows an interstitial. That choice is driven by the
 * static AppUtils.interstitialCounter, which any other code sharing it also moves.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.DetailWallpaperScreenActivity;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.ImageGroup;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

/**
 * Each row shows one ImageGroup through five slots: four tiles and a banner. Slot n shows entry n
 * of that item's image list.
 */
public class WallpaperImageAdapter extends RecyclerView.Adapter<WallpaperImageAdapter.ImageViewHolder> {

    /**
     * Read on each bind and again on each tap through the position captured at bind time.
     */
    ArrayList<ImageGroup> imageGroups;
    LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Folder segment placed in every image URL and also passed on to the detail screen.
     */
    private String sourceName;
    /**
     * The whole list, not just one row's names, goes to the detail screen with each tap.
     */
    private ArrayList<String> allImages;
    private int categoryId;
    /**
     * Kept because InterstitialAd.show takes an Activity.
     */
    private Activity activity;

    /**
     * Two contexts are taken: _context builds the inflater, resolves URLs and starts screens,
     * while activity is used only to show the interstitial.
     */
    public WallpaperImageAdapter(Activity activity, Context _context, ArrayList<ImageGroup> imageGroups, String sourceName, ArrayList<String> allImages, int categoryId) {
        this.activity = activity;
        this.context = _context;
        this.imageGroups = imageGroups;
        this.inflater = LayoutInflater.from(context);
        this.sourceName = sourceName;
        this.allImages = allImages;
        imageLoader = ImageLoader.getInstance();
        // One options object serves every slot of every row: disk cache, exact scaling, RGB_565
        // decoding, EXIF orientation and a fade-in.
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheOnDisk(true);
        b.imageScaleType(ImageScaleType.EXACTLY);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.considerExifParams(true);
        b.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        displayOptions = b.build();
        this.categoryId = categoryId;
        AdSenseAccess adSenseAccess = AppUtils.getSavedObject(context, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
    }

    /**
     * The context parameter shadows the field, so the caller chooses which context starts the
     * screen; allImages and sourceName come from the arguments, but categoryId always comes from
     * the field.
     */
    public void openDetail(Context context, String imageName, ArrayList<String> allImages, String sourceName) {
        Intent intent = new Intent(context, DetailWallpaperScreenActivity.class);
        intent.putExtra("imagename", imageName);
        intent.putStringArrayListExtra("allimages", allImages);
        intent.putExtra("sourcename", sourceName);
        intent.putExtra("wallpaperCategoryId", categoryId);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // show an interstitial once enough detail screens were opened
        if (++AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {
            InterstitialAd interstitialAd = AdManager.getInterstitialAd();
            if (interstitialAd != null) {
                // Reset only when an ad is shown; with none loaded the counter stays at or above
                // the threshold, so every later tap tries again.
                AppUtils.interstitialCounter = 0;
                interstitialAd.show(activity);
                // While the ad is shown the screen is not started here; the intent is handed to
                // AdManager instead.
                AdManager.setPendingIntent(intent);
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Example: a group holding three names shows the first, second and third slots, and the
        // fourth and banner stay hidden.
        int imageCount = imageGroups.get(position).getImages().size();
        // A recycled holder may still show the slots of a longer row: all are hidden first, and
        // only those with an image of this row are shown again.
        for (View slot : new View[]{holder.firstImage, holder.secondImage, holder.thirdImage, holder.fourthImage, holder.bannerImage})
            slot.setVisibility(View.GONE);
        // Rebuilt for each entry, so after the loop it holds only the last row image's URL.
        String url = null;
        // Indexes 0 to 4 pick a slot; a group with more than five names still builds URLs for the
        // extra entries, but no case matches them, so they are never shown.
        for (int i = 0; i < imageCount; i++) {
            // Example: image "a.jpg" with sourceName "nature" gives main_url + WALLPAPER_IMAGE_PATH
            // + "nature/a.jpg".
            url = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.WALLPAPER_IMAGE_PATH +
                    this.sourceName + "/" + imageGroups.get(position).getImages().get(i);
            switch (i) {
                // Each case makes its slot visible before loading into it, undoing the reset above
                // for that slot only.
                case 0:
                    holder.firstImage.setVisibility(View.VISIBLE);
                    // A ".gif" anywhere in the URL sends the tile to Glide so it animates, with
                    // crossFade easing it in.
                    if (url.contains(".gif")) {
                        com.bumptech.glide.GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(url)
                                .asGif();
                        gifRequest.crossFade();
                        gifRequest.into(holder.firstImage);
                    } else {
                        // Besides the loading listener an empty progress listener is passed; only
                        // onLoadingComplete does any work.
                        this.imageLoader.displayImage(url, holder.firstImage, displayOptions,
                                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        // The bitmap is set again with CENTER_CROP, filling the
                                        // tile while keeping its proportions.
                                        holder.firstImage.setImageBitmap(bitmap);
                                        holder.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    }
                                });
                    }

                    break;
                // Cases 1 to 3 repeat case 0 for the second, third and fourth tiles, each with its
                // own listener bound to its own view.
                case 1:
                    holder.secondImage.setVisibility(View.VISIBLE);
                    if (url.contains(".gif")) {
                        com.bumptech.glide.GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(url)
                                .asGif();
                        gifRequest.crossFade();
                        gifRequest.into(holder.secondImage);
                    } else {
                        this.imageLoader.displayImage(url, holder.secondImage, displayOptions,
                                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        holder.secondImage.setImageBitmap(bitmap);
                                        holder.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                    }
                    break;
                case 2:
                    holder.thirdImage.setVisibility(View.VISIBLE);
                    if (url.contains(".gif")) {
                        com.bumptech.glide.GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(url)
                                .asGif();
                        gifRequest.crossFade();
                        gifRequest.into(holder.thirdImage);
                    } else {
                        this.imageLoader.displayImage(url, holder.thirdImage, displayOptions,
                                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        holder.thirdImage.setImageBitmap(bitmap);
                                        holder.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                    }
                                });
                    }
                    break;
                case 3:
                    holder.fourthImage.setVisibility(View.VISIBLE);
                    if (url.contains(".gif")) {
                        com.bumptech.glide.GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(url)
                                .asGif();
                        gifRequest.crossFade();
                        gifRequest.into(holder.fourthImage);
                    } else {
                        this.imageLoader.displayImage(url, holder.fourthImage, displayOptions,
                                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        holder.fourthImage.setImageBitmap(bitmap);
                                        holder.fourthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    }
                                });
                    }
                    break;
                // Index 4 fills the banner slot, loaded the same way as the tiles.
                case 4:
                    holder.bannerImage.setVisibility(View.VISIBLE);
                    if (url.contains(".gif")) {
                        com.bumptech.glide.GifTypeRequest<String> gifRequest = Glide.with(context)
                                .load(url)
                                .asGif();
                        gifRequest.crossFade();
                        gifRequest.into(holder.bannerImage);
                    } else {
                        this.imageLoader.displayImage(url, holder.bannerImage, displayOptions,
                                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        holder.bannerImage.setImageBitmap(bitmap);
                                        holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    }
                                });
                    }
                    break;
            }
        }
        // Each slot opens the image at its fixed index in the row's list; only the slots of
        // images the row holds are shown. The captured position is replaced when the holder is
        // rebound.
        holder.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is looked up when the tile is tapped, not when it was bound, from
                // imageGroups at the captured position.
                WallpaperImageAdapter.this.openDetail(context, imageGroups.get(position).getImages().get(0), allImages, sourceName);
            }
        });
        holder.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperImageAdapter.this.openDetail(context, imageGroups.get(position).getImages().get(1), allImages, sourceName);
            }
        });
        holder.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperImageAdapter.this.openDetail(context, imageGroups.get(position).getImages().get(2), allImages, sourceName);
            }
        });
        holder.fourthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperImageAdapter.this.openDetail(context, imageGroups.get(position).getImages().get(3), allImages, sourceName);
            }
        });
        // The banner gets its listener even when hidden; a GONE view receives no taps, so it can
        // only fire for rows with a fifth name.
        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner opens the fifth name, at index 4.
                WallpaperImageAdapter.this.openDetail(context, imageGroups.get(position).getImages().get(4), allImages, sourceName);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View view = inflater.inflate(R.layout.detail_image_listing_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per ImageGroup, however many images it holds.
        return imageGroups.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binds reuse them without calling findViewById again.
         */
        public ImageView firstImage, secondImage, thirdImage, fourthImage, bannerImage;

        public ImageViewHolder(View view) {
            super(view);
            firstImage = (ImageView) view.findViewById(R.id.firstImage);
            secondImage = (ImageView) view.findViewById(R.id.secondImage);
            thirdImage = (ImageView) view.findViewById(R.id.thirdImage);
            // The fourth tile comes from the view id forthImage.
            fourthImage = (ImageView) view.findViewById(R.id.forthImage);
            bannerImage = (ImageView) view.findViewById(R.id.bannerimage);
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.native_wallpaper_linerayout);
        }
    }
}
