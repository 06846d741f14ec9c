package com.renmevia.mm.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.utils.DensityUtil;

/**
 * Bottom sheet offering "拍照" (btn_take_photo) and "从相册选择" (btn_pick_photo), both handed to
 * the caller's listener, and "取消", which closes it.
 */
public class SelectWindow extends PopupWindow {

    public SelectWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.VERTICAL);
        addItem(menuView, R.id.btn_take_photo, "拍照", itemsOnClick);
        addItem(menuView, R.id.btn_pick_photo, "从相册选择", itemsOnClick);
        addItem(menuView, View.NO_ID, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
    }

    private void addItem(LinearLayout menuView, int id, String text, View.OnClickListener listener) {
        TextView item = new TextView(menuView.getContext());
        item.setId(id);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#111111"));
        item.setBackgroundColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(menuView.getContext(), 48));
        params.topMargin = 1;
        menuView.addView(item, params);
    }
}
