/*
 * Holds the title and image views of one image category tile. Both are looked up by id once, when
 * the holder is created, so that binding a recycled tile does not search the view tree again.
 */
package com.peltador.pk.eighthclassresult.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;

/**
 * Tile of image_category_item: the category title over its image.
 */
public class ImageCategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView imageView;

    public ImageCategoryViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.image_category_title);
        imageView = (ImageView) itemView.findViewById(R.id.image_category_image);
    }
}
