package com.peltador.pk.eighthclassresult.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;

/**
 * News row for NewsPanelAdapter. Type 2 (news_panel_list_item_layout) has a title, a description
 * and a thumbnail; type 6 (news_two_panel_item_layout) has only the title and the thumbnail.
 * Both layouts use the same ids, so a view missing from a layout stays null.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView descriptionView;
    public ImageView thumbImage;

    public NewsViewHolder(View itemView, int viewType) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.news_item_title);
        descriptionView = (TextView) itemView.findViewById(R.id.news_item_description);
        thumbImage = (ImageView) itemView.findViewById(R.id.news_item_image);
    }
}
