package com.renmevia.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bottom button that slides out of view on hide and back in on show.
 */
public class FloatingTextView extends TextView {

    public FloatingTextView(Context context) {
        super(context);
    }

    public FloatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        animate().translationY(0).setDuration(200);
    }

    public void hide() {
        animate().translationY(getHeight()).setDuration(200);
    }
}
