package com.peltador.pk.eighthclassresult.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;

/**
 * Row of audio_detail_list_item_layout in the home audio panel (AudioRecyclerAdapter). It uses the
 * same ids as AudioViewHolder.
 */
public class AudioRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public ImageView playButton;
    public ImageView imageView;

    public AudioRecyclerViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.audio_item_title);
        playButton = (ImageView) itemView.findViewById(R.id.audio_item_play_button);
        imageView = (ImageView) itemView.findViewById(R.id.audio_item_image);
    }
}
