/*
 * Measures the text off-screen with a StaticLayout at a width the caller supplies, so it works in
 * a RecyclerView row that has not been laid out yet. updateForRecyclerView stores the text, width
 * and state, and showText rebuilds the spanned text from them. A tap on the tip reaches toggle
 * through the ClickableSpan; toggle flips expandState, rebuilds the text, then tells the listener
 * so the caller can store the new state for that position.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that, when longer than MAX_LINES lines at the given width, is shrunk with a "...全文" tip
 * and expanded with a "收起" tip; tapping the tip switches state and tells the listener. The
 * state is passed in on each bind, so a recycled row shows the state kept for its position.
 */
public class ExpandableTextView extends TextView {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int MAX_LINES = 3;
    private OnExpandListener expandListener;
    private int expandState = STATE_SHRINK;
    private CharSequence origText;
    /**
     * Outer width including padding; showText subtracts the left and right padding to get the
     * width available for text.
     */
    private int futureWidth;

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public int getExpandState() {
        return expandState;
    }

    /**
     * width为0时(尚未测量)显示全部文字
     */
    public void updateForRecyclerView(CharSequence text, int futureWidth, int expandState) {
        this.origText = text;
        this.futureWidth = futureWidth;
        this.expandState = expandState;
        showText();
    }

    private void showText() {
        int textWidth = futureWidth - getPaddingLeft() - getPaddingRight();
        // A null text, or a width with nothing left after padding, skips measuring and shows the
        // whole text with no tip.
        if (origText == null || textWidth <= 0) {
            setText(origText);
            return;
        }
        // Uses the view's own paint and line-spacing settings, without font padding, so the count
        // is taken with the same spacing the view is set to.
        Layout layout = new StaticLayout(origText, getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        // Three lines or fewer get plain text with no tip, whatever the state.
        if (layout.getLineCount() <= MAX_LINES) {
            setText(origText);
            return;
        }
        SpannableStringBuilder text;
        String tip;
        if (expandState == STATE_SHRINK) {
            tip = "...全文";
            // Keeps text up to the end of the third line, minus the tip's five characters, so the
            // tip can sit on that line. For example, if the third line ends at offset 120,
            // characters 0 to 114 are kept. Math.max prevents a negative end.
            text = new SpannableStringBuilder(origText, 0, Math.max(0, layout.getLineEnd(MAX_LINES - 1) - tip.length()));
        } else {
            tip = " 收起";
            text = new SpannableStringBuilder(origText);
        }
        // start marks where the tip begins, so the span colors and makes clickable only the tip.
        int start = text.length();
        text.append(tip);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#ff4849"));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the tip would
        // not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text);
    }

    private void toggle() {
        // The text is rebuilt before the listener is called, so inside the callback getExpandState
        // already returns the new state.
        expandState = expandState == STATE_SHRINK ? STATE_EXPAND : STATE_SHRINK;
        showText();
        if (expandListener == null) return;
        if (expandState == STATE_EXPAND) {
            expandListener.onExpand(this);
        } else {
            expandListener.onShrink(this);
        }
    }
}
