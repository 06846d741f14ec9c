/*
 * Cuts text that the TextView has already laid out to five lines and ends it with a red 全文 tip. It
 * reads the view's own layout, so a call before layout, or on text of five lines or fewer, does
 * nothing.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Post text that, once laid out, is cut to MAX_LINES lines ending in a "...全文" tip.
 */
public class OverTextView extends TextView {
    private static final int MAX_LINES = 5;
    private static final String TIPS = "...全文";

    public OverTextView(Context context) {
        super(context);
    }

    public OverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 超过行数时截断并加上全文提示，需在布局完成后调用
     */
    public void replaceTips() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() <= MAX_LINES) return;
        // The cut ends five characters, the tip's length, before the fifth line ends. For example,
        // a line end of 200 keeps characters 0 to 194. Math.max prevents a negative end.
        int end = Math.max(0, layout.getLineEnd(MAX_LINES - 1) - TIPS.length());
        SpannableStringBuilder text = new SpannableStringBuilder(getText(), 0, end);
        text.append(TIPS);
        // Only the appended tip is colored, and it carries no click handling.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4849")), end, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
