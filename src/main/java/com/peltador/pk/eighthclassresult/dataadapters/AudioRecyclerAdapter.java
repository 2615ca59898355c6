/*
 * Binds AudioItem titles and cover images into RecyclerView rows that reuse the audio list item
 * layout. Each bind sets the title font from FontUtils, always shows the play icon, and loads the
 * cover from a full URL or one built from main_url and the audio image path. GIFs go through Glide
 * and the rest through Universal Image Loader, with options built once in the constructor. No
 * click handling or playing state is applied to the rows.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.viewholders.AudioRecyclerViewHolder;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerViewHolder> {

    private ArrayList<AudioItem> songs;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public AudioRecyclerAdapter(ArrayList<AudioItem> songs, Context context) {
        this.songs = songs;
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        // Built once and reused on every bind: cached on disk, scaled exactly to the target,
        // decoded as RGB_565, EXIF-aware and faded in over AppConstants.FADE_DURATION.
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheOnDisk(true);
        b.imageScaleType(ImageScaleType.EXACTLY);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        b.considerExifParams(true);
        displayOptions = b.build();
    }

    @Override
    public void onBindViewHolder(@NonNull final AudioRecyclerViewHolder holder, int position) {
        String url = null;
        // The typeface is fetched from FontUtils on each bind rather than kept in a field.
        holder.titleText.setTypeface(FontUtils.getBodyTypeface(context));
        holder.titleText.setText(songs.get(position).getTitle());
        // The icon is always the play one; no item's playing flag is checked here.
        holder.playButton.setImageResource(R.mipmap.ic_play);

        // Example: an item with the relative name "b.png" loads main_url + audioImagePath +
        // "b.png".
        if (songs.get(position).hasFullImageUrl()) {
            url = songs.get(position).getImageUrl();
        } else {
            url = context.getApplicationContext().getResources().getString(R.string.main_url) +
                    AppConstants.audioImagePath + songs.get(position).getImageUrl();
        }

        // Only URLs containing ".gif" go to Glide so they animate; every other URL goes to
        // Universal Image Loader.
        if (url.contains(".gif")) {
            com.bumptech.glide.GifTypeRequest<String> gifRequest = Glide.with(context)
                    .load(url)
                    .asGif();
            gifRequest.crossFade();
            gifRequest.into(holder.imageView);
        } else {
            this.imageLoader.displayImage(url, holder.imageView, displayOptions,
                    new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            holder.imageView.setImageBitmap(bitmap);
                            // CENTER_CROP fills the view while keeping the image's proportions,
                            // trimming whatever overflows.
                            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                    });
        }
    }

    /**
     * The parent is passed for its layout parameters while attachToRoot stays false, since
     * RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public AudioRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_detail_list_item_layout, parent, false);
        AudioRecyclerViewHolder vh = new AudioRecyclerViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public int getItemCount() {
        // One row per AudioItem in the list.
        return songs.size();
    }
}
