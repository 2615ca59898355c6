/*
 * Shows an audio list in a RecyclerView: position 0 is a header with a title and an optional
 * description, position 1 is a play-all button, and each later position is an audio row read from
 * songs at that same index. Taps on a row or on play-all build an intent for AudioDetailActivity
 * that carries the whole list, a start position and a tag. The intent then goes to
 * startWithAdIfDue, which counts navigations in a static counter and may show an interstitial
 * first. The add-to-queue button edits the static AppSettings.queue and PlaybackState, and starts
 * SongService when it is not running.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.AudioDetailActivity;
import com.peltador.pk.eighthclassresult.backgroundservices.SongService;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.dbmanager.DatabaseHelper;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdCallbackHelper;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppSettings;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.PlaybackState;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

public class AudioListingAdapter extends RecyclerView.Adapter<AudioListingAdapter.AudioListingViewHolder> {

    /**
     * Positions map straight onto indexes of this list, so its first two entries fill the header
     * and play-all slots; the whole list is also sent as the songsList extra.
     */
    private ArrayList<AudioItem> songs;
    private Context context;
    private Activity activity;
    private String headerTitle, headerDescription;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    /**
     * View type codes. Only their distinctness matters, since getItemViewType, onCreateViewHolder
     * and the holder constructor all compare against these same fields.
     */
    private int headerViewType = 101, audioItemViewType = 102, playAllViewType = 103;
    private Typeface typeface;
    private ApiService apiService;

    /**
     * Holds view references for one of the three layouts. The constructor fills only the fields
     * for its view type and leaves the rest null, so binding must touch only the fields that match
     * the position's type.
     */
    public class AudioListingViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitleView, headerDescriptionView, itemTitleView;
        Button playAllButton;
        LinearLayout itemLayout;
        ImageView thumbImage, playButton, addToQueueButton;

        public AudioListingViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == headerViewType) {
                headerTitleView = (TextView) itemView.findViewById(R.id.video_listing_title);
                headerDescriptionView = (TextView) itemView.findViewById(R.id.video_listing_description);
            } else if (viewType == playAllViewType) {
                playAllButton = (Button) itemView.findViewById(R.id.audio_list_item_play_all);
            } else if (viewType == audioItemViewType) {
                itemLayout = (LinearLayout) itemView.findViewById(R.id.audioItemLayout);
                thumbImage = (ImageView) itemView.findViewById(R.id.audioThumb);
                playButton = (ImageView) itemView.findViewById(R.id.audio_List_Item_play);
                itemTitleView = (TextView) itemView.findViewById(R.id.audioText);
                addToQueueButton = (ImageView) itemView.findViewById(R.id.audio_List_Item_addtoqueue);
            }
        }
    }
    //Play Single Item
    private void openAudioDetail(final int position) {
        Intent intent = new Intent(context, AudioDetailActivity.class);
        intent.putParcelableArrayListExtra("songsList",songs);
        intent.putExtra("position",position);
        intent.putExtra("tag",1);
        AppConstants.selectedPosition = position;
        startWithAdIfDue(intent);
    }

    public AudioListingAdapter(ArrayList<AudioItem> songs, Context context, Activity activity, String headerTitle, String headerDescription) {
        this.songs = songs;
        this.context = context;
        this.activity = activity;
        ProgressDialog dialog = new ProgressDialog(context);
        // Loaded once from assets and reused for every row title, rather than read again on each
        // bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        // Display options for the thumbnails
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        // RGB_565 uses two bytes per pixel and drops transparency, which keeps thumbnail memory
        // low.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConstants.FADE_DURATION));
        displayOptions = builder.build();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        this.headerTitle = headerTitle;
        this.headerDescription = headerDescription;
    }

    /**
     * Compares the given class's name against each running service's class name. The add-to-queue
     * button uses the result to choose between appending to the live queue and starting playback
     * afresh.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public int getItemCount() {
        // Counts every songs entry, including the two indexes that the header and play-all rows
        // cover.
        return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With five songs, position 0 is the header, position 1 is play-all, and positions 2 to 4
        // are audio rows.
        if (position==0) {
            return headerViewType;
        } else if (position == 1) {
            return playAllViewType;
        } else {
            return audioItemViewType;
        }
    }


    /**
     * Every navigation counts toward the ad. If INTERSTITIAL_CLICK_THRESHOLD were 3 and an ad is ready each time,
     * calls 1 and 2 start the intent directly, call 3 goes through the ad, and counting restarts.
     */
    public void startWithAdIfDue(final Intent intent) {
        // The counter is static, so every caller that shares it adds to the same count. When the
        // threshold is reached but no ad is loaded, the counter is not reset: with a threshold of
        // 3, the fourth call finds 4 and tries for an ad again.
        AppUtils.interstitialCounter++;
        if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {
            InterstitialAd interstitialAd = AdManager.getInterstitialAd();
            if (interstitialAd != null) {
                AppUtils.interstitialCounter = 0;
                final AlertDialog dialog = AppUtils.createLoadingDialog(activity);
                dialog.show();
                // The intent is not started here; it is handed to AdManager before the ad is
                // shown.
                AdManager.setPendingIntent(intent);
                // The delay lets the loading dialog appear first. The dialog is dismissed before
                // the ad is shown, so it is not left on screen behind the ad.
                AdCallbackHelper.runAfterDelay(AppConstants.AD_DIALOG_DELAY, new AdCallbackHelper.ActionListener() {
                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                        interstitialAd.show(activity);
                    }
                });
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }




    @Override
    public void onBindViewHolder(AudioListingViewHolder holder, final int position) {
        // The header title is always set. The description view is set to GONE when the description
        // is null or empty, so it takes no space.
        if (position==0) {
            holder.headerTitleView.setText(headerTitle);
            if (headerDescription != null && !headerDescription.isEmpty()) {
                holder.headerDescriptionView.setVisibility(View.VISIBLE);
                holder.headerDescriptionView.setText(headerDescription);
            } else {
                holder.headerDescriptionView.setVisibility(View.GONE);
            }
            holder.headerTitleView.setTypeface(FontUtils.getTitleTypeface(context));
            holder.headerDescriptionView.setTypeface(FontUtils.getBodyTypeface(context));

        }
       else if (position == 1) {
            holder.playAllButton.setTypeface(FontUtils.getBodyTypeface(context));
            // Listeners are set again on every bind because a recycled holder keeps whatever
            // listener it had before.
            holder.playAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AudioDetailActivity.class);
                    intent.putParcelableArrayListExtra("songsList", songs);
                    // Play-all always starts at index 0 with tag 3 and passes the full list.
                    intent.putExtra("position", 0);
                    intent.putExtra("tag", 3);
                    AppConstants.selectedPosition = 0;
                    startWithAdIfDue(intent);
                }
            });
        } else {
            // The row layout, title, thumbnail and play button all open the detail screen. Each
            // listener captures the position at bind time, so rows must be rebound after songs
            // changes for taps to reach the right index.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAudioDetail(position);
                }
            });
            holder.itemTitleView.setTypeface(typeface);
            holder.itemTitleView.setText(songs.get(position).getTitle());
            holder.itemTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAudioDetail(position);
                }
            });

            holder.playButton.setImageResource(R.mipmap.ic_new_play);

            String image_url = null;
            //Determine the url of thumbnail
            if (songs.get(position).hasFullImageUrl()) {
                image_url = songs.get(position).getImageUrl();
            } else {
                image_url = context.getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.audioImagePath + songs.get(position).getImageUrl();
            }
            //part to load image into imageview
            if (image_url != null) {
                // Image url is not null, loading image into the image view.
                if (image_url.contains(".gif")) {
                    // Any URL containing .gif anywhere is loaded as an animated GIF through Glide,
                    // with the default music icon as placeholder; every other URL goes through the
                    // universal image loader.
                    com.bumptech.glide.GifTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(context).load(image_url).asGif();
                    requestBuilder.placeholder(R.mipmap.ic_default_music);
                    requestBuilder.crossFade();
                    requestBuilder.into(holder.thumbImage);
                } else {
                    // Only completion is handled: the bitmap is set and the scale switches to
                    // CENTER_CROP. On failure or cancellation the view keeps whatever it already
                    // showed.
                    imageLoader.displayImage(image_url, holder.thumbImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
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
            } else {
                // Reached only when a full-URL item returns a null URL, since the concatenated
                // form is never null. The default music icon is then shown centred, without
                // cropping.
                holder.thumbImage.setImageResource(R.mipmap.ic_default_music);
                holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openAudioDetail(position);
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAudioDetail(position);
                }
            });


            //Add To Queue
            holder.addToQueueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queueing needs a network connection; without one, only a toast is shown.
                    if(NetworkUtils.isNetworkAvailable(context)) {

                        // When SongService is running, the song is appended to the shared queue
                        // unless the list's contains check finds it already there.
                        if (isServiceRunning(SongService.class)) {
                            if (!AppSettings.queue.contains(songs.get(position))) {
                                AppSettings.queue.add(songs.get(position));
                                Toast.makeText(context, "Song Added in List", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Song Already in List", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // When the service is not running, shared playback state is reset:
                            // playback is unpaused, the queue is cleared, the current position is
                            // set to 0, and this song is marked playing and made the only queue
                            // entry. All of this happens before the start request is sent.
                            PlaybackState.songPaused = false;
                            AppSettings.queue.clear();
                            PlaybackState.currentPosition = 0;
                            songs.get(position).setPlaying(true);
                            AppSettings.queue.add(songs.get(position));
                            Intent serviceIntent = new Intent(context, SongService.class);
                            context.startService(serviceIntent);
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public AudioListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view, which is left to RecyclerView. itemView would stay null only for an unknown
        // type, and getItemViewType never returns one.
        View itemView = null;
        if (viewType == headerViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_listing_item_view_header_layout, parent, false);
        } else if (viewType == playAllViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_play_all_layout, parent, false);
        } else if (viewType == audioItemViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_lisitng_item, parent, false);
        }
        AudioListingViewHolder vh = new AudioListingViewHolder(itemView, viewType);
        return vh;
    }
}
