/*
 * Fills a ListView with AudioItem rows and lets each row's button start, pause or switch playback.
 * getView reuses recycled rows through an AudioViewHolder kept in the view's tag. It shows the
 * title in a Lato font, picks the pause icon and selected background from the item's playing flag,
 * and loads the cover: GIF URLs through Glide, the rest through Universal Image Loader. Taps
 * change the items' playing flags and the shared PlaybackState.currentPosition, call
 * PlaybackController, then redraw the list. That shared index is used directly on this list, so it
 * must stay between 0 and getCount() - 1.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.AudioDetailActivity;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.dbmanager.DatabaseHelper;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.PlaybackController;
import com.peltador.pk.eighthclassresult.utilities.PlaybackState;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.viewholders.AudioViewHolder;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AudioListAdapter extends BaseAdapter {

    /**
     * Held by reference; the click handler flips the playing flags on these same items in place.
     */
    private ArrayList<AudioItem> songs;
    private Context context;
    private Typeface typeface;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ApiService apiService;
    private LayoutInflater inflater;

    public AudioListAdapter(ArrayList<AudioItem> songs, Context context, Activity activity) {
        this.songs = songs;
        this.context = context;
        // The font is read from assets once per adapter and reused for every row.
        typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        this.imageLoader = ImageLoader.getInstance();
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        new DatabaseHelper(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared by every row: disk caching, exact scaling to the view, RGB_565 bitmaps (two bytes
        // per pixel, no alpha), EXIF orientation and a fade-in of AppConstants.FADE_DURATION.
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheOnDisk(true);
        b.imageScaleType(ImageScaleType.EXACTLY);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        b.considerExifParams(true);
        displayOptions = b.build();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids move with the items when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioViewHolder audioViewHolder;
        String url = null;
        // A recycled row already carries its holder in its tag, so inflation and view lookups run
        // only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.audio_detail_list_item_layout, null);
            audioViewHolder = new AudioViewHolder(convertView);
            convertView.setTag(audioViewHolder);
        } else {
            audioViewHolder = (AudioViewHolder) convertView.getTag();
        }
        audioViewHolder.titleText.setTypeface(typeface);
        audioViewHolder.titleText.setText(songs.get(position).getTitle());

        audioViewHolder.playButton.setImageResource(R.mipmap.ic_play);
        audioViewHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_item_bg);

        // Rows are recycled, so both branches set the icon and background; a row that last showed
        // the playing song does not keep the pause look.
        if (songs.get(position).isPlaying()) {
            audioViewHolder.playButton.setImageResource(R.mipmap.ic_pause);
            audioViewHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_select_item_bg);
        } else {
            audioViewHolder.playButton.setImageResource(R.mipmap.ic_play);
            audioViewHolder.itemLayout.setBackgroundResource(R.drawable.audio_list_item_bg);
        }

        // A relative name such as "a.jpg" becomes main_url + audioImagePath + "a.jpg"; a full URL
        // is used as it is.
        if (songs.get(position).hasFullImageUrl()) {
            url = songs.get(position).getImageUrl();
        } else {
            url = context.getApplicationContext().getResources().getString(R.string.main_url) +
                    AppConstants.audioImagePath + songs.get(position).getImageUrl();
        }

        if (url != null) {
            // Any URL containing ".gif" anywhere is sent to Glide so it animates; all others go to
            // Universal Image Loader.
            if (url.contains(".gif")) {
                com.bumptech.glide.GifTypeRequest<String> gifRequest = Glide.with(context)
                        .load(url)
                        .asGif();
                gifRequest.crossFade();
                gifRequest.into(audioViewHolder.imageView);
            } else {
                this.imageLoader.displayImage(url, audioViewHolder.imageView, displayOptions,
                        new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                // The loaded bitmap is stretched with FIT_XY to fill the whole
                                // image view.
                                audioViewHolder.imageView.setImageBitmap(bitmap);
                                audioViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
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

        // A new listener is set on every bind, so the captured position always matches the row now
        // shown.
        audioViewHolder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // check if corresponding position selected
                if (PlaybackState.currentPosition == position) {
                    // Tapping the current row toggles it: the flag flips and playback pauses or
                    // resumes without restarting the song.
                    if (songs.get(PlaybackState.currentPosition).isPlaying()) {
                        songs.get(PlaybackState.currentPosition).setPlaying(false);
                        PlaybackController.pause(context);
                    } else {
                        songs.get(PlaybackState.currentPosition).setPlaying(true);
                        PlaybackController.play(context);
                    }
                } else if (PlaybackState.currentPosition != position) {
                    // stop old audio
                    if (songs.get(PlaybackState.currentPosition).isPlaying()) {
                        songs.get(PlaybackState.currentPosition).setPlaying(false);
                        // start new audio
                        songs.get(position).setPlaying(true);
                        // Example: with row 2 current and row 5 tapped, row 2's flag is cleared,
                        // row 5's is set and the shared index becomes 5 before startSong is
                        // called.
                        PlaybackState.currentPosition = position;
                        PlaybackController.startSong(context);
                    } else {
                        // stop old audio
                        songs.get(PlaybackState.currentPosition).setPlaying(false);
                        // start new audio
                        songs.get(position).setPlaying(true);
                        PlaybackState.currentPosition = position;
                        PlaybackController.startSong(context);
                    }
                    PlaybackState.currentPosition = position;
                    // When this list sits inside AudioDetailActivity, its player area is told to
                    // reflect the new song.
                    if (context instanceof AudioDetailActivity) {
                        ((AudioDetailActivity) context).updatePlayerView();
                    }
                }
                // Redrawing every row is what turns the previously playing row's icon and
                // background back to the idle look.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
