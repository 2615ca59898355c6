package com.peltador.pk.eighthclassresult.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the given space on the right of each item, the gap between the items of a horizontal list.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
