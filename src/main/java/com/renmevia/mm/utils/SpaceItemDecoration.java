/*
 * Adds space pixels to the left of each RecyclerView item except the one at adapter position 0, so
 * gaps appear only between items.
 */
package com.renmevia.mm.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表每项之间的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition gives NO_POSITION (-1) for a view with no adapter position, so
        // such a view also gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
