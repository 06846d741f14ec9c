// Stands in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator of the MagicIndicator
// library: a horizontally scrolling row of the adapter's titles with its indicator over them. It follows the pager
// (through ViewPagerHelper), keeping the current title at scrollPivotX of its width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout strip;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private float scrollPivotX = 0.5f;
    private int position;
    private float positionOffset;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        strip = new FrameLayout(context);
        scrollView.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(context);
        strip.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * A null adapter throws here, and setting the same adapter again rebuilds every title, whereas
     * the library's CommonNavigator accepts null (leaving no titles) and returns at once for the
     * adapter it already has.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            titleContainer.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) {
            strip.removeView((View) indicator);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            strip.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(position);
    }

    /** Builds the titles and the indicator again from the adapter. */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        int count = titleContainer.getChildCount();
        if (position >= count) {
            return;
        }
        // Here onLeave and onEnter always get leftToRight as true, whichever way the pager moves,
        // unlike the library's CommonNavigator, which works out the direction from how the scroll
        // offset changes.
        View from = titleContainer.getChildAt(position);
        View to = titleContainer.getChildAt(Math.min(position + 1, count - 1));
        ((IPagerTitleView) from).onLeave(position, count, positionOffset, true);
        if (to != from) {
            ((IPagerTitleView) to).onEnter(position + 1, count, positionOffset, true);
        }
        if (indicator != null) {
            indicator.onPageScrolled(from, to, positionOffset);
        }
        float fromCenter = from.getLeft() + from.getWidth() / 2f;
        float toCenter = to.getLeft() + to.getWidth() / 2f;
        float center = fromCenter + (toCenter - fromCenter) * positionOffset;
        scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the titles have their places now
        onPageScrolled(position, positionOffset);
    }
}
