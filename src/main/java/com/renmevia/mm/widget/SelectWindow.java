/*
 * Builds a full-width bottom popup from the select_popupwindow layout. The two photo buttons go to
 * the caller's listener, and the cancel button calls dismiss.
 */
package com.renmevia.mm.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renmevia.mm.R;

/**
 * Bottom sheet offering "拍照" (btn_take_photo) and "从相册选择" (btn_pick_photo), both handed to
 * the caller's listener, and "取消", which closes it.
 */
public class SelectWindow extends PopupWindow {

    public SelectWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_popupwindow, null);
        // Both buttons share one listener, which has to tell them apart by view id.
        menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key events such as back.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // Setting a background drawable together with focusable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
    }
}
