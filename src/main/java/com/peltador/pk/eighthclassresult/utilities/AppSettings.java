package com.peltador.pk.eighthclassresult.utilities;

import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.datamodel.SectionItem;

import java.util.ArrayList;

/**
 * The play queue shared by the song lists, the player screen, SongService and the notification.
 */
public class AppSettings {

    // The songs SongService plays; PlaybackState.currentPosition indexes it
    public static ArrayList<AudioItem> queue = new ArrayList<>();

    /**
     * The songs of an audio panel's category, in the same order.
     */
    public static ArrayList<AudioItem> toAudioItems(ArrayList<SectionItem> items) {
        ArrayList<AudioItem> audioItems = new ArrayList<>();
        for (SectionItem item : items) {
            audioItems.add(new AudioItem(item.getId(), item.getTitle(), item.getImageUrl(), item.hasFullImageUrl(), item.getUrl()));
        }
        return audioItems;
    }
}
