package com.peltador.pk.eighthclassresult.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song of the audio lists and the play queue, sent in the "songsList" extra. Two items with
 * the same id and stream URL are the same song, so the queue holds it once.
 */
public class AudioItem implements Parcelable {

    private int id;
    private String title;
    // Artwork: a full URL when fullImageUrl is true, else a file name under
    // AppConstants.audioImagePath
    private String imageUrl;
    private boolean fullImageUrl;
    // Stream URL
    private String url;
    private boolean playing;

    public AudioItem() {
    }

    public AudioItem(int id, String title, String imageUrl, boolean fullImageUrl, String url) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.fullImageUrl = fullImageUrl;
        this.url = url;
    }

    protected AudioItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imageUrl = in.readString();
        fullImageUrl = in.readByte() != 0;
        url = in.readString();
        playing = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean hasFullImageUrl() {
        return fullImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioItem)) {
            return false;
        }
        AudioItem other = (AudioItem) o;
        return id == other.id && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        return 31 * id + (url == null ? 0 : url.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (fullImageUrl ? 1 : 0));
        dest.writeString(url);
        dest.writeByte((byte) (playing ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
