/*
 * Full-screen image pager: initView parses the url list from the intent and feeds it to a
 * ViewPager whose pages are Glide-loaded ImageViews. It also keeps an "n/total" counter in step
 * with the selected page. The urls array is shared by the adapter, the page listener and the
 * starting counter.
 */
package com.renmevia.mm.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.base.BaseActivity;

/**
 * 大图展示：extras index (the picture to open at), json (the urls joined by ",") and tag ("2":
 * every url is quoted as in a JS array). Tapping a picture closes the screen.
 */
public class ShowImageActivity extends BaseActivity {
    private ViewPager vp_show_image;
    private TextView tv_show_image_num;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        isShowTitle("", 5);
    }

    @Override
    protected void initView() {
        vp_show_image = (ViewPager) findViewById(R.id.vp_show_image);
        tv_show_image_num = (TextView) findViewById(R.id.tv_show_image_num);
        String json = getIntent().getStringExtra("json");
        String tag = getIntent().getStringExtra("tag");
        // A json with no commas gives one url, and an empty string gives one empty entry, so
        // getCount is at least 1.
        urls = json.split(",");
        for (int i = 0; i < urls.length; i++) {
            urls[i] = urls[i].trim();
            if ("2".equals(tag)) {
                // With tag "2", a quoted entry such as "a\/b.jpg" becomes a/b.jpg: the quotes are
                // dropped and each escaped slash is unescaped.
                urls[i] = urls[i].replace("\"", "").replace("\\/", "/");
            }
        }
        vp_show_image.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds a new ImageView and destroyItem removes it, so a page is
                // rebuilt whenever the pager instantiates it again.
                ImageView imageView = new ImageView(ShowImageActivity.this);
                Glide.with(ShowImageActivity.this).load(urls[position]).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_show_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, hence the +1 for display.
                tv_show_image_num.setText((position + 1) + "/" + urls.length);
            }
        });
        // index is a zero-based string extra; a missing or non-numeric value makes parseInt throw.
        // The counter is set here as well, so it is right even when the pager reports no page
        // change for the starting page. E.g. index "2" with 5 urls shows 3/5.
        int index = Integer.parseInt(getIntent().getStringExtra("index"));
        vp_show_image.setCurrentItem(index);
        tv_show_image_num.setText((index + 1) + "/" + urls.length);
    }
}
