/*
 * Plays a video stream full screen with the framework's VideoView. onCreate hides the title and
 * status bar, attaches media controls and hands the URI to the view; from then on the listeners
 * drive the screen. Preparing hides the spinner, seeks to resumePosition and starts, while the end
 * of the video or an error closes the screen. onPause keeps resumePosition current, so each later
 * prepare continues where playback stood, and onDestroy releases the player.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltador.pk.eighthclassresult.R;

/**
 * Plays the stream of the "PlayMovieUrl" extra full screen with the framework's VideoView and
 * media controls. The "abr_algorithm" extra the senders add has no meaning for this player.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private ProgressBar progressBar;
    // Where playback stood when the screen was paused, so it goes on from there
    private int resumePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar, so the video gets the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exo_player);

        videoView = (VideoView) findViewById(R.id.exo_player_video_view);
        progressBar = (ProgressBar) findViewById(R.id.exo_player_progress);

        MediaController mediaController = new MediaController(this);
        // The anchor makes the play, pause and seek bar show over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBar.setVisibility(View.GONE);
                // On the first prepare resumePosition is still 0, so the video starts from its
                // beginning.
                videoView.seekTo(resumePosition);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of the video the screen closes and the user is back where it was
                // opened.
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ExoPlayerActivity.this, "This video cannot be played", Toast.LENGTH_SHORT).show();
                finish();
                // Handled here, so the framework shows no dialog of its own.
                return true;
            }
        });

        // The listeners above must be in place first; preparing runs asynchronously and ends in
        // onPrepared or onError.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("PlayMovieUrl")));
    }

    @Override
    protected void onPause() {
        // The position is read before pausing, while the player still reports where it stands.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the MediaPlayer behind the view.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
