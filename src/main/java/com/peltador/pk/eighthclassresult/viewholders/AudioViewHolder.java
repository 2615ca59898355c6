package com.peltador.pk.eighthclassresult.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;

/**
 * Row of audio_detail_list_item_layout in the player's song list. AudioListAdapter keeps it as the
 * row's tag, so the views are looked up once per inflated row.
 */
public class AudioViewHolder extends RecyclerView.ViewHolder {

    public View itemLayout;
    public TextView titleText;
    public ImageView playButton;
    public ImageView imageView;

    public AudioViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.audio_item_layout);
        titleText = (TextView) itemView.findViewById(R.id.audio_item_title);
        playButton = (ImageView) itemView.findViewById(R.id.audio_item_play_button);
        imageView = (ImageView) itemView.findViewById(R.id.audio_item_image);
    }
}
