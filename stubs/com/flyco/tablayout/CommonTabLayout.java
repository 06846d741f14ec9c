// Stands in for com.flyco.tablayout.CommonTabLayout of FlycoTabLayout (only a type of an unused field).
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CommonTabLayout extends FrameLayout {

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
