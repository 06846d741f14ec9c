/*
 * Shows a full-screen ad image with a countdown label that doubles as a skip button. The image
 * URL, the shown time in seconds, the id and the title come from intent extras. When the countdown
 * ends, or the label is tapped, the activity opens MainActivity and finishes. A tap on the image
 * opens MainActivity and then CourseDetailsActivity for the ad's id.
 */
package com.renmevia.mm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.live.CourseDetailsActivity;
import com.renmevia.mm.base.BaseActivity;

public class AdvertisementActivity extends BaseActivity {

    private String time;
    private String pic;
    private ImageView iv_advertisement;
    private TextView tv_advisertisement;
    private MyCount count;
    private String nid;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        isShowTitle("", View.GONE);
    }

    @Override
    protected void initView() {
        iv_advertisement = (ImageView) findViewById(R.id.iv_advertisement);
        tv_advisertisement = (TextView) findViewById(R.id.tv_advisertisement);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        nid = intent.getStringExtra("nid");
        pic = intent.getStringExtra("pic");
        time = intent.getStringExtra("time");
        title = intent.getStringExtra("title");

        // The time extra must be a numeric string; parseInt throws on null or any other text.
        int show_time = Integer.parseInt(time);
        Glide.with(SyxyApplication.getInstance()).load(pic).into(iv_advertisement);
        // One second is added because the label divides by 1000 and drops the remainder, so this
        // makes it start at the given count. For example, time "3" gives 4000 ms, and a first tick
        // just under 4000 ms shows 3s.
        count = new MyCount((show_time + 1) * 1000, 1000);
        count.start();
    }

    @Override
    public void setListener() {
        super.setListener();
        //跳过倒计时
        tv_advisertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                finish();
            }
        });
        //跳转插播详情页面
        iv_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main_intent = new Intent(AdvertisementActivity.this, MainActivity.class);
                startActivity(main_intent);
                // MainActivity is started first so that it sits under the details page; after this
                // activity finishes, leaving the details page returns to MainActivity.
                Intent H5_intent = new Intent(AdvertisementActivity.this, CourseDetailsActivity.class);
                H5_intent.putExtra("id", nid);
                H5_intent.putExtra("course", "1");
                startActivity(H5_intent);
                finish();
            }
        });
    }

    /**
     * 销毁活动的时候，关闭倒计时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from starting MainActivity again after the activity has been
        // left through a tap.
        count.cancel();
        count = null;
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            //参数依次是总的倒计时时间和倒计时的间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //表示倒计时结束
            startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //剩余秒数（millisUntilFinished / 1000）
            tv_advisertisement.setText(millisUntilFinished / 1000 + "s跳过");
        }
    }
}
