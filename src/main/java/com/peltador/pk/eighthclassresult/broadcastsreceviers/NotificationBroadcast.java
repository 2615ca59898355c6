/*
 * Turns media-button presses and this app's own notification actions into playback commands.
 * Headset and media keys are read from the attached KeyEvent and mapped to PlaybackController's
 * play, pause, next and previous. The custom action strings map to the same calls, to stopping
 * SongService, or to opening AudioDetailActivity at the current queue position. Play/pause choices
 * read PlaybackState.songPaused and the open action reads AudioDetailActivity.isActivityOpen, so
 * both depend on that shared static state being current.
 */
package com.peltador.pk.eighthclassresult.broadcastsreceviers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.peltador.pk.eighthclassresult.allactivities.AudioDetailActivity;
import com.peltador.pk.eighthclassresult.backgroundservices.SongService;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppSettings;
import com.peltador.pk.eighthclassresult.utilities.PlaybackController;
import com.peltador.pk.eighthclassresult.utilities.PlaybackState;

public class NotificationBroadcast extends BroadcastReceiver {
    /**
     * Returns the runtime class name, which is this receiver's name unless a subclass is used.
     */
    public String getClassName(){
        return getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hardware and headset keys arrive under ACTION_MEDIA_BUTTON with the KeyEvent stored as
        // EXTRA_KEY_EVENT.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // One press delivers both a down and an up event, so acting only on ACTION_DOWN keeps
            // a single press from firing twice.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The headset hook and the play/pause key both toggle: a playing song is
                    // paused and a paused one resumed.
                    if (!PlaybackState.songPaused) {
                        PlaybackController.pause(context);
                    } else {
                        PlaybackController.play(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    PlaybackController.playNext(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    PlaybackController.playPrevious(context);
                    break;
                default:
                    break;
            }
        } else if (intent.getAction().equals("com.peltador.pk.eighthclassresult.play")) {
            PlaybackController.play(context);
        } else if (intent.getAction().equals("com.peltador.pk.eighthclassresult.pause")) {
            PlaybackController.pause(context);
        } else if (intent.getAction().equals("com.peltador.pk.eighthclassresult.next")) {
            PlaybackController.playNext(context);
        } else if (intent.getAction().equals("com.peltador.pk.eighthclassresult.delete")) {
            // The delete action stops the playback service outright instead of pausing it.
            context.stopService(new Intent(context, SongService.class));
        } else if (intent.getAction().equals("com.peltador.pk.eighthclassresult.previous")) {
            PlaybackController.playPrevious(context);
        } else if (intent.getAction().equals("com.peltador.pk.eighthclassresult.open")) {
            // If the detail screen is already showing, only the system dialogs are closed, so a
            // second copy is never started.
            if (AudioDetailActivity.isActivityOpen) {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } else {
                Intent detailIntent = new Intent(context, AudioDetailActivity.class);
                detailIntent.putParcelableArrayListExtra("songsList", AppSettings.queue);
                detailIntent.putExtra("position", PlaybackState.currentPosition);
                detailIntent.putExtra("tag", 2);
                // The position handed to the screen is also stored in
                // AppConstants.notificationPosition.
                AppConstants.notificationPosition = PlaybackState.currentPosition;
                // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
                // startActivity to succeed here.
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                context.startActivity(detailIntent);
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }
}
