package com.peltador.pk.eighthclassresult.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;

/**
 * One tab of tabs_row_item. The title is also the tab's click target.
 */
public class TabViewHolder extends RecyclerView.ViewHolder {

    public TextView tabTitle;

    public TabViewHolder(View itemView) {
        super(itemView);
        tabTitle = (TextView) itemView.findViewById(R.id.tab_title);
    }
}
