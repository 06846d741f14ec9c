/*
 * Runs an intro pager over four fixed images, with a row of gray dots and one highlighted dot that
 * slides along with the swipe. A MyHandler loop advances one page every 3 seconds. The loop pauses
 * while the pager is dragged or settling and restarts when it goes idle. On the last page the dots
 * hide and a start button appears; tapping it stores a flag and opens MainActivity. The
 * highlighted dot's step size is measured from the laid-out gray dots, so it is only known after
 * the first layout pass.
 */
package com.renmevia.mm.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity {

    private ViewPager vp_guide;
    private int[] viewpager_pic;
    private ArrayList<ImageView> list;
    private TextView btn_guide_start;
    private LinearLayout ll_gray_point;
    private ImageView iv_checked_point;
    private int width, height, marginLeft;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MainTheme);
        setContentView(R.layout.activity_guide);

        if (Build.VERSION.SDK_INT >= 21) {
            //当系统版本在安卓5.0及以上才处理
            Window window = getWindow();
            //取消透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置布局占满屏幕
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //添加该flag后setStatusBarColor才会生效
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置statusBar的颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        btn_guide_start = (TextView) findViewById(R.id.btn_guide_start);
        ll_gray_point = (LinearLayout) findViewById(R.id.ll_gray_point);
        iv_checked_point = (ImageView) findViewById(R.id.iv_checked_point);

        // Both are 12 dp converted to pixels; width sizes and spaces the gray dots, and height
        // sizes the highlighted dot.
        width = DensityUtil.dip2px(GuideActivity.this, 12);
        height = DensityUtil.dip2px(GuideActivity.this, 12);

        list = new ArrayList<>();
        viewpager_pic = new int[]{R.drawable.introduce_1, R.drawable.introduce_2, R.drawable.introduce_3, R.drawable.introduce_4};

        // Builds one page image and one gray dot per picture, so the dot count always equals the
        // page count.
        for (int i = 0; i < viewpager_pic.length; i++) {
            ImageView iv_guide = new ImageView(GuideActivity.this);
            iv_guide.setBackgroundResource(viewpager_pic[i]);
            list.add(iv_guide);

            ImageView gray_point = new ImageView(GuideActivity.this);
            gray_point.setBackgroundResource(R.drawable.indicator_point);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);

            // Every dot except the first gets a left margin one dot wide, so the dot starts are
            // two dot widths (24 dp) apart.
            if (i != 0) {
                layoutParams.leftMargin = width;
            }
            gray_point.setLayoutParams(layoutParams);

            ll_gray_point.addView(gray_point);

        }

        vp_guide.setAdapter(new GuideViewpagerAdapter());

        // marginLeft stays 0 until this listener runs, so a scroll before the first layout leaves
        // the highlighted dot at its start.
        iv_checked_point.getViewTreeObserver().addOnGlobalLayoutListener(new MoveOnGlobalLayoutListener());

        vp_guide.addOnPageChangeListener(new CheckedChangeListener());

        btn_guide_start.setOnClickListener(new StartMainListener());

        // Any pending step is cleared before the first one is posted, so only one auto-advance
        // chain runs.
        if (handler == null) {
            handler = new MyHandler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        handler.postDelayed(new MyRunnable(), 3000);

    }

    class MoveOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * removeOnGlobalLayoutListener needs API 16, which this annotation declares. The listener
         * removes itself on its first call and then reads the gap between the first two dots, for
         * example 24 dp, which is 72 px at a density of 3.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // 为了避免多次调用该方法
            iv_checked_point.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // 两个指示点之间的距离
            marginLeft = ll_gray_point.getChildAt(1).getLeft() - ll_gray_point.getChildAt(0).getLeft();
        }
    }

    class StartMainListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stores true under key "1" with CacheUtils before opening MainActivity and finishing.
            CacheUtils.putBoolean(SyxyApplication.getInstance(), "1", true);
            startActivity(new Intent(SyxyApplication.getInstance(), MainActivity.class));
            finish();
        }
    }

    class CheckedChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 通过设置左边的距离实现移动
            // 当前滑动的位置
            float leftMargin = marginLeft * (position + positionOffset);

            // The dot's left margin is marginLeft times the fractional page, plus 2 dp. With a 72
            // px step, position 1 and offset 0.5 give 108 px plus 2 dp, which is halfway between
            // the second and third dots.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, height);
            layoutParams.leftMargin = (int) leftMargin + DensityUtil.dip2px(SyxyApplication.getInstance(), 2);
            iv_checked_point.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // With four pictures, index 3 is the last page.
            if (position == (viewpager_pic.length - 1)) {
                //最后一页
                btn_guide_start.setVisibility(View.VISIBLE);
                ll_gray_point.setVisibility(View.GONE);
                iv_checked_point.setVisibility(View.GONE);
            } else {
                btn_guide_start.setVisibility(View.GONE);
                ll_gray_point.setVisibility(View.VISIBLE);
                iv_checked_point.setVisibility(View.VISIBLE);
            }
        }

        /**
         * States 1 and 2 are dragging and settling, so the auto-advance stops. State 0 is idle,
         * where pending steps are cleared and one fresh step is posted 3 seconds later.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // 页面是滑动过程中，取消handler,停止轮播
            if (state == 1 || state == 2) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            } else if (state == 0) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new MyRunnable(), 3000);
                }
            }
        }
    }

    class GuideViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewpager_pic.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself, so an identity check is enough to
            // match a view to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView objects are reused from list, so destroyItem must take a page out
            // of the container before it can be added again.
            ImageView iv_guide = list.get(position);
            container.addView(iv_guide);
            return iv_guide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Message 0 carries no data; handleMessage acts only on its arrival.
            handler.sendEmptyMessage(0);
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Advances one page and schedules the next step, which keeps the loop going. On the
            // last page ViewPager keeps the index in range, so the pager stays there while the
            // loop continues.
            int i = vp_guide.getCurrentItem() + 1;

            vp_guide.setCurrentItem(i);

            handler.postDelayed(new MyRunnable(), 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing every callback and message stops the loop from moving the pager after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
