/*
 * Supplies grid cells for a list of promotions. Each cell shows the promotion's name and a
 * thumbnail fetched from main_url plus PROMOTION_PATH plus its thumbnail name. Cells are recycled
 * through a holder stored in the view's tag. GIF URLs go to Glide and all others to the universal
 * image loader, and a recycled cell can switch between the two, so each bind cancels the other
 * loader's pending work on the ImageView before starting its own.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.HomeDataResponse;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;

import java.util.ArrayList;

public class PromotionGridAdapter extends BaseAdapter {
    private ArrayList<HomeDataResponse> promotions;
    private Context context;
    private LayoutInflater inflater;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * Looks up the two child views once per inflated cell, so recycled cells skip findViewById.
     */
    public class PromotionViewHolder {
        TextView titleView;
        ImageView thumbImage;

        public PromotionViewHolder(View layoutView) {
            thumbImage = (ImageView) layoutView.findViewById(R.id.news_detail_promotion_thumb_image);
            titleView = (TextView) layoutView.findViewById(R.id.news_detail_promotion_title);
        }
    }

    public PromotionGridAdapter(ArrayList<HomeDataResponse> promotions, Context context) {
        this.promotions = promotions;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Display options for the thumbnails
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        builder.considerExifParams(true);
        displayOptions = builder.build();
    }
    @Override
    public int getCount() {
        return promotions.size();
    }
    @Override
    public Object getItem(int position) {
        return promotions.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot, not a promotion.
        return position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PromotionViewHolder viewHolder;
        // A null view means a new cell, which is inflated and gets its holder stored in the tag;
        // otherwise the holder is read back from the tag.
        if (view == null) {
            // If it's not recycled, initialize some attributes, else set the attributes
            view = inflater.inflate(R.layout.news_detail_promotion_grid_view_item_layout, null);
            viewHolder = new PromotionViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PromotionViewHolder) view.getTag();
        }
        viewHolder.titleView.setText(promotions.get(position).getName());
        viewHolder.titleView.setTypeface(FontUtils.getBodyTypeface(context));
        // Setting a transparent image first hides the previous promotion's thumbnail while the new
        // one loads.
        viewHolder.thumbImage.setImageResource(R.mipmap.transparent);
        String imageUrl = context.getResources().getString(R.string.main_url) + AppConstants.PROMOTION_PATH + promotions.get(position).getThumbnail();
        //part to load image into imageview
        if(imageUrl.contains(".gif")){
            com.bumptech.glide.GifTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(context).load(imageUrl).asGif();
            requestBuilder.crossFade();
            // A pending load of the other loader must not overwrite this cell.
            imageLoader.cancelDisplayTask(viewHolder.thumbImage);
            requestBuilder.into(viewHolder.thumbImage);
        }
        else {
            // Mirrors the cancel in the GIF branch: any pending Glide request on this view is
            // cleared, so a late GIF cannot replace the new thumbnail.
            com.bumptech.glide.Glide.clear(viewHolder.thumbImage);
            imageLoader.displayImage(imageUrl, viewHolder.thumbImage,displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            viewHolder.thumbImage.setImageBitmap(loadedImage);
                            // FIT_XY stretches the thumbnail to fill the cell and ignores its
                            // aspect ratio, unlike the CENTER_CROP used for news and audio
                            // thumbnails.
                            viewHolder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                    }
            );
        }
        return view;
    }
}
