// Stands in for zhy.com.highlight.HighLight of the HighLight library: a guide over the screen of the anchor. show()
// dims the screen, leaves each added view lit in its shape and places that view's guide layout where its
// OnPosCallback says. A tap tells the click callback, then shows the next view's guide (enableNext) or, with
// autoRemove, takes the guide away.
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {
    private final Context context;
    private View anchor;
    private boolean autoRemove = true, next;
    private HighLightInterface.OnClickCallback clickCallback;
    private final List<Target> targets = new ArrayList<>();
    private final List<Target> lit = new ArrayList<>();
    private ViewGroup root;
    private FrameLayout layer;
    private int step;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /** One added view at a time; each tap goes on to the next. */
    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayouted();
            }
        });
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        Target target = new Target();
        target.viewId = viewId;
        target.decorLayoutId = decorLayoutId;
        target.onPosCallback = onPosCallback;
        target.lightShape = lightShape;
        targets.add(target);
        return this;
    }

    public HighLight show() {
        root = (ViewGroup) anchor.getRootView().findViewById(android.R.id.content);
        layer = new FrameLayout(context) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawColor(0xCC000000);
                for (Target target : lit) {
                    target.lightShape.shape(canvas, target.rect, clear);
                }
                canvas.restoreToCount(saved);
                super.dispatchDraw(canvas);
            }
        };
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (next && step + 1 < targets.size()) {
                    step++;
                    light(targets.subList(step, step + 1));
                } else if (autoRemove) {
                    root.removeView(layer);
                }
            }
        });
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        step = 0;
        light(next ? targets.subList(0, Math.min(1, targets.size())) : targets);
        return this;
    }

    private void light(List<Target> shown) {
        lit.clear();
        lit.addAll(shown);
        layer.removeAllViews();
        int[] rootAt = new int[2], viewAt = new int[2];
        root.getLocationInWindow(rootAt);
        for (Target target : lit) {
            View view = root.findViewById(target.viewId);
            view.getLocationInWindow(viewAt);
            float left = viewAt[0] - rootAt[0], top = viewAt[1] - rootAt[1];
            target.rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
            MarginInfo marginInfo = new MarginInfo();
            target.onPosCallback.getPos(root.getWidth() - target.rect.right, root.getHeight() - target.rect.bottom,
                    target.rect, marginInfo);
            View decor = LayoutInflater.from(context).inflate(target.decorLayoutId, layer, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) decor.getLayoutParams();
            params.gravity = (marginInfo.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (marginInfo.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            params.setMargins((int) marginInfo.leftMargin, (int) marginInfo.topMargin, (int) marginInfo.rightMargin,
                    (int) marginInfo.bottomMargin);
            layer.addView(decor, params);
        }
        layer.invalidate();
    }

    private static class Target {
        int viewId, decorLayoutId;
        OnPosCallback onPosCallback;
        LightShape lightShape;
        RectF rect;
    }

    /**
     * Places a guide layout: rectF is the lit view's place on the screen of the anchor, rightMargin and
     * bottomMargin its distance from that screen's right and bottom edges. The callback sets the guide's margins
     * in marginInfo; the guide is placed from the right edge if rightMargin is set, else from the left, and from
     * the bottom edge if bottomMargin is set, else from the top.
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float leftMargin, topMargin, rightMargin, bottomMargin;
    }

    /** Clears the lit area around rectF from the dimmed layer by drawing with paint. */
    public interface LightShape {
        void shape(Canvas canvas, RectF rectF, Paint paint);
    }
}
