// Stands in for com.github.jdsjlzx.ItemDecoration.DividerDecoration of the LRecyclerView library: a line of the
// given height and colour under every row, inset by the given paddings (all given as resource ids).
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height, leftPadding, rightPadding;
    private final Paint paint = new Paint();

    private DividerDecoration(Builder builder) {
        height = builder.height;
        leftPadding = builder.leftPadding;
        rightPadding = builder.rightPadding;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int height, leftPadding, rightPadding, color;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeight(int dimenRes) {
            height = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setLeftPadding(int dimenRes) {
            leftPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setRightPadding(int dimenRes) {
            rightPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            return setColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
