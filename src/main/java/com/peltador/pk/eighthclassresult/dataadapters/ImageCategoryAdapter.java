/*
 * Feeds a RecyclerView with image categories, where each row shows the category title and an image
 * fetched from the server. The constructor builds the shared pieces once: the layout inflater, the
 * ImageLoader singleton, the display options and the title typeface. onBindViewHolder then reuses
 * them for every row. Image URLs that contain .gif go through Glide as animated GIFs, and all
 * others go through Universal Image Loader with the prepared options.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.ImageCategory;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.viewholders.ImageCategoryViewHolder;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

/**
 * Adapter for a list of image categories, showing an image and a title
 */

public class ImageCategoryAdapter extends RecyclerView.Adapter<ImageCategoryViewHolder> {

    /**
     * Backing list. Its size is the row count, and a row's position indexes straight into it, so
     * the list must not change without the adapter being notified.
     */
    private ArrayList<ImageCategory> items;
    private Context context;
    private Typeface titleFont;

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;


    public ImageCategoryAdapter(ArrayList<ImageCategory> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // Options for every non-GIF load: cache downloads on disk, scale the decoded image to the
        // target view size, decode as RGB_565 (2 bytes per pixel, no alpha, half the memory of
        // ARGB_8888) and fade each bitmap in over AppConstants.FADE_DURATION.
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));

        displayOptions = builder.build();

        Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        // Created once here and reused on every bind, since creating a Typeface from assets reads
        // the font file.
        titleFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

    }


    @Override
    public void onBindViewHolder(final ImageCategoryViewHolder holder, final int position) {

        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTypeface(titleFont);

        // The URL is the main_url resource, then AppConstants.IMAGE_CATEGORY_PATH, then the item's
        // image name, joined with no separator added, so the resource and the constant must supply
        // any slashes.
        String url = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.IMAGE_CATEGORY_PATH + items.get(position).getImage();

        // Set on every bind, including recycled holders, and nothing in this adapter sets the
        // alpha back, so each image in this list shows at half opacity.
        holder.imageView.setAlpha(0.5f);
        // This is a substring test, so an image named banner.gif.png also takes the Glide GIF
        // path, while banner.png goes to Universal Image Loader.
        if (url.contains(".gif")) {
            com.bumptech.glide.GifTypeRequest<String> glideRequest = Glide.with(context)
                    .load(url)
                    .asGif();
            glideRequest.crossFade();
            glideRequest.into(holder.imageView);
        } else {
            // Only onLoadingComplete acts. It switches the view to CENTER_CROP and sets the
            // bitmap, so the image fills the view and its overflow is cropped.
            imageLoader.displayImage(url, holder.imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String url, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                        }

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingComplete(String url, View view, Bitmap bitmap) {

                            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.imageView.setImageBitmap(bitmap);

                        }
                    }, new ImageLoadingProgressListener() {

                        @Override
                        public void onProgressUpdate(String url, View view, int current, int total) {
                        }
                    }
            );
        }

    }

    @Override
    public ImageCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent but attachToRoot false, so the layout params come from the
        // RecyclerView while the RecyclerView itself attaches the view later.
        View itemView = inflater.inflate(R.layout.image_category_item, viewGroup, false);


        // Return a new holder instance
        ImageCategoryViewHolder viewHolder = new ImageCategoryViewHolder(itemView);
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
