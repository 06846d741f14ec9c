/*
 * Custom view that draws a five-row wheel. currentItem is the selected index and offset is the
 * unfinished drag distance. onTouchEvent turns a drag into steps through setCurrentItem, which
 * notifies listeners, and onDraw paints the neighbouring rows shifted by offset. setAdapter resets
 * the selection without notifying anyone.
 */
package com.renmevia.mm.address.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the adapter's items with the current one in the middle. Dragging moves the
 * current item one step each time the drag passes half an item, telling the changed listeners;
 * on release the wheel settles on the current item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private int currentItem;
    private int itemHeight;
    private float lastY, offset;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are 40dp tall, and onMeasure makes the view five rows high whatever the height spec
        // says.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Resets without notifying, so any code that keeps the index must read it again.
        currentItem = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Ignores a missing adapter, an unchanged index and an index out of range, so listeners
        // hear only real changes to valid indexes.
        if (adapter == null || index == currentItem || index < 0 || index >= adapter.getItemsCount()) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        if (adapter == null) return;
        // Subtracting (descent + ascent) / 2 centers the text vertically on each row's midline
        // instead of sitting on it.
        float baseline = center + offset - (paint.descent() + paint.ascent()) / 2;
        // i runs from -3 to 3, one row more than visible on each side, so a row sliding in during
        // a drag is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setColor(Color.parseColor(i == 0 ? "#ff4849" : "#999999"));
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down past half a row selects the previous item and takes one row off
                // offset; e.g. itemHeight 120 and offset 70 become -50, with currentItem one
                // lower. At item 0 the loop stops, so offset keeps growing until release.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // The same for dragging up, stopped at the last item.
                while (offset < -itemHeight / 2f && adapter != null && currentItem < adapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                break;
            default:
                // UP, CANCEL and every other action drop the leftover offset, so the wheel snaps
                // to the current row.
                offset = 0;
                break;
        }
        invalidate();
        // Returning true for DOWN is what makes the view get the MOVE events that follow.
        return true;
    }
}
