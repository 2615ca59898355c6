package com.peltador.pk.eighthclassresult.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;

/**
 * Category tile for PanelCategoriesListAdapter (category_item, category_more_item_layout),
 * CategoryGridAdapter (category_item_gv) and CategoryAdapter (vertical_category_item and the ad
 * rows). The same view type can come with different layouts (505 is used with category_item and
 * category_item_gv), so the views are found by id alone and a view a layout lacks stays null.
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public View itemLayout;
    public TextView titleView;
    public ImageView iconImage;
    public ImageView categoryImage;
    public ImageView backgroundView;

    public CategoryViewHolder(View itemView, int viewType) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.category_item_layout);
        titleView = (TextView) itemView.findViewById(R.id.category_title);
        iconImage = (ImageView) itemView.findViewById(R.id.category_icon);
        categoryImage = (ImageView) itemView.findViewById(R.id.category_image);
        backgroundView = (ImageView) itemView.findViewById(R.id.category_background);
    }
}
