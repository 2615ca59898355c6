/*
 * Binds news items to a RecyclerView, using each item's type field as its view type. Type 2 shows
 * a title, a description and an image; type 6 shows an image with a title, optionally forced to a
 * fixed panel size. For both types the image URL is main_url plus NEWS_IMAGE_PATH plus the item's
 * image, loaded through Glide when it contains .gif and through the universal image loader
 * otherwise. The first constructor leaves the panel size at zero and fades images in; the second
 * takes a panel height and width and sets no fade-in displayer.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.NewsItem;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.viewholders.NewsViewHolder;

import java.util.ArrayList;

public class NewsPanelAdapter extends RecyclerView.Adapter<NewsViewHolder> {

    /**
     * Zero for either dimension means no fixed size; type-6 binding resizes views only when both
     * are non-zero.
     */
    private int panelWidth = 0, panelHeight = 0;
    private ArrayList<NewsItem> items;
    private Context context;
    private LayoutInflater inflater;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    public NewsPanelAdapter(ArrayList<NewsItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panelWidth = 0;
        panelHeight = 0;
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Display options for the thumbnails
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        // Clearing the view before each load keeps a recycled cell from showing the previous
        // item's image while the new one loads.
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        builder.considerExifParams(true);
        displayOptions = builder.build();
    }

    /**
     * Takes the height before the width, so callers must pass them in that order.
     */
    public NewsPanelAdapter(ArrayList<NewsItem> items, Context context, int panelheight, int panelwidth) {
        this.items = items;
        this.context = context;
        this.panelHeight = panelheight;
        this.panelWidth = panelwidth;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Display options for the thumbnails, without a fade-in displayer
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        displayOptions = builder.build();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        String imageUrl = null;
        if (items.get(position).getType() == 2) {
            holder.titleView.setText(items.get(position).getTitle());
            holder.titleView.setTypeface(FontUtils.getBodyTypeface(context));
            holder.descriptionView.setText(items.get(position).getDescription());
            holder.descriptionView.setTypeface(FontUtils.getBodyTypeface(context));
            imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.NEWS_IMAGE_PATH + items.get(position).getImage();
        } else if (items.get(position).getType() == 6) {
            ViewGroup.LayoutParams imageParams = holder.thumbImage.getLayoutParams();
            ViewGroup.LayoutParams titleParams = holder.titleView.getLayoutParams();
            // With a height of 200 and a width of 300, the image gets 300 by 200 pixels, and the
            // title becomes 300 wide with a height that wraps its text.
            if (panelWidth != 0 && panelHeight != 0) {
                imageParams.height = panelHeight;
                imageParams.width = panelWidth;

                titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                titleParams.width = panelWidth;

                holder.thumbImage.setLayoutParams(imageParams);
                holder.titleView.setLayoutParams(titleParams);
            }
            imageUrl = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.NEWS_IMAGE_PATH + items.get(position).getImage();
            holder.titleView.setText(items.get(position).getTitle());
            holder.titleView.setTypeface(FontUtils.getBodyTypeface(context));
            // A transparent image is set first, so the cell shows nothing from an earlier item
            // until the load finishes.
            holder.thumbImage.setImageResource(R.mipmap.transparent);
        }
        //part to load image into imageview
        if(imageUrl.contains(".gif")){
            // Both handled branches assign imageUrl. A .gif URL is loaded as an animation by
            // Glide, with no placeholder.
            com.bumptech.glide.GifTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(context).load(imageUrl).asGif();
            requestBuilder.crossFade();
            requestBuilder.into(holder.thumbImage);
        }
        else {
            // On completion the bitmap is set and scaled with CENTER_CROP. The other callbacks do
            // nothing, so after a failed load the cell stays as it was reset before loading.
            imageLoader.displayImage(imageUrl, holder.thumbImage, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.thumbImage.setImageBitmap(loadedImage);
                            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                    }
            );
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // These view types match the item types from getItemViewType, so only types 2 and 6 get a
        // layout.
        if (viewType == 2) {
            view = inflater.inflate(R.layout.news_panel_list_item_layout, null);
        } else if (viewType == 6) {
            view = inflater.inflate(R.layout.news_two_panel_item_layout, null);
        }
        NewsViewHolder vh = new NewsViewHolder(view, viewType);
        return vh;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the slot rather than the news item.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type drives the layout choice, the binding branch and the holder setup
        // alike.
        return items.get(position).getType();
    }
}
