package com.peltador.pk.eighthclassresult.allactivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.backgroundservices.SongService;
import com.peltador.pk.eighthclassresult.dataadapters.AudioListAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppSettings;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.PlaybackController;
import com.peltador.pk.eighthclassresult.utilities.PlaybackState;

import java.util.ArrayList;

/**
 * The audio player: the current song with play/pause, next and previous, and the queue below it
 * (AudioListAdapter). Opened with "songsList", "position" and "tag": 1 one song of a list, 3 play
 * all, both from AudioListingAdapter, whose list starts with its header and play-all rows; 2 from
 * the notification, for the queue SongService is already playing. SongService plays; this screen
 * follows its ACTION_STATE_CHANGED broadcasts.
 */
public class AudioDetailActivity extends AppCompatActivity {

    // True while this screen is in front; the notification's "open" then only closes the shade
    public static boolean isActivityOpen = false;

    private ArrayList<AudioItem> songs;
    private AudioListAdapter adapter;
    private ImageView artworkView, playPauseButton, nextButton, previousButton;
    private TextView titleView;
    private ListView songListView;
    private ThemeConfig themeConfig;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayerView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_detail);
        AppUtils.setupActivity(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        themeConfig = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getActionBarColor())));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        artworkView = (ImageView) findViewById(R.id.audio_detail_image);
        titleView = (TextView) findViewById(R.id.audio_detail_title);
        playPauseButton = (ImageView) findViewById(R.id.audio_detail_play_pause);
        nextButton = (ImageView) findViewById(R.id.audio_detail_next);
        previousButton = (ImageView) findViewById(R.id.audio_detail_previous);
        songListView = (ListView) findViewById(R.id.audio_detail_list);
        titleView.setTypeface(FontUtils.getTitleTypeface(this));

        ArrayList<AudioItem> receivedSongs = getIntent().getParcelableArrayListExtra("songsList");
        int position = getIntent().getIntExtra("position", 0);
        int tag = getIntent().getIntExtra("tag", 1);

        if (tag == 2) {
            // From the notification: the extras are a copy of the queue SongService plays, so the
            // queue itself is shown, and the song goes on playing.
            songs = AppSettings.queue;
            PlaybackState.currentPosition = position;
        } else {
            // The list's header and play-all rows are placeholders without a stream. Play all
            // (position 0, a placeholder) starts from the first song.
            songs = new ArrayList<>();
            int songPosition = 0;
            for (int i = 0; i < receivedSongs.size(); i++) {
                if (receivedSongs.get(i).getUrl() == null) {
                    continue;
                }
                if (i == position) {
                    songPosition = songs.size();
                }
                receivedSongs.get(i).setPlaying(false);
                songs.add(receivedSongs.get(i));
            }
            // The adapter and SongService share this list, so PlaybackState.currentPosition
            // indexes both.
            AppSettings.queue = songs;
            PlaybackState.currentPosition = songPosition;
            if (!songs.isEmpty()) {
                songs.get(songPosition).setPlaying(true);
                PlaybackController.startSong(this);
            }
        }

        adapter = new AudioListAdapter(songs, this, this);
        songListView.setAdapter(adapter);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songs.isEmpty()) {
                    return;
                }
                if (PlaybackState.songPaused) {
                    songs.get(PlaybackState.currentPosition).setPlaying(true);
                    PlaybackController.play(AudioDetailActivity.this);
                } else {
                    songs.get(PlaybackState.currentPosition).setPlaying(false);
                    PlaybackController.pause(AudioDetailActivity.this);
                }
                updatePlayerView();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!songs.isEmpty()) {
                    PlaybackController.playNext(AudioDetailActivity.this);
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!songs.isEmpty()) {
                    PlaybackController.playPrevious(AudioDetailActivity.this);
                }
            }
        });

        updatePlayerView();
    }

    /**
     * Shows the song at PlaybackState.currentPosition: its artwork, its title, the play or pause
     * icon, and the list's highlighted row. Called after the song or its state changes.
     */
    public void updatePlayerView() {
        if (songs.isEmpty()) {
            return;
        }
        AudioItem song = songs.get(PlaybackState.currentPosition);
        titleView.setText(song.getTitle());

        String imageUrl;
        // As in AudioListAdapter: a full URL as it is, a bare name under the audio image folder.
        if (song.hasFullImageUrl()) {
            imageUrl = song.getImageUrl();
        } else {
            imageUrl = getResources().getString(R.string.main_url) + AppConstants.audioImagePath + song.getImageUrl();
        }
        ImageLoader.getInstance().displayImage(imageUrl, artworkView);

        if (song.isPlaying()) {
            playPauseButton.setImageResource(R.mipmap.ic_pause);
        } else {
            playPauseButton.setImageResource(R.mipmap.ic_play);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOpen = true;
        IntentFilter filter = new IntentFilter(SongService.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }
        // The song may have changed while this screen was hidden.
        updatePlayerView();
    }

    @Override
    protected void onPause() {
        isActivityOpen = false;
        unregisterReceiver(stateReceiver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
