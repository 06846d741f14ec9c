package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_about_us_version_code;
    private TextView tv_about_us_copyright;
    private TextView tv_about_us;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        isShowTitle("关于我们", 3);
    }

    @Override
    protected void initView() {
        tv_about_us_version_code = (TextView) findViewById(R.id.tv_about_us_version_code);
        tv_about_us_copyright = (TextView) findViewById(R.id.tv_about_us_copyright);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
    }

    @Override
    public void initData() {
        super.initData();
        tv_about_us.setText("        设计头条是一款设计类知识分享与资讯整合的手机应用；" +
                "\n        中国最大内容最全的室内设计师学习、交流、分享社区。集媒体、社区、教育、社群活动为一体的室内设计师全方位服务产品。");
        // The version comes from this app's own PackageInfo, read through getPackageInfo below.
        String versionName = getVersionName();
        // The version name follows the label with no separator, so version "2.1" is shown as the
        // label and then "2.1" with no gap between them.
        tv_about_us_version_code.setText("当前版本"+versionName);
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * Looks up this app's own package by its package name. If the lookup throws, the stack trace
     * is printed and pi is still null when control reaches the final return.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    @Override
    public void setListener() {
        super.setListener();
        // iv_back is inherited from BaseActivity. Both listeners go to onClick below, which tells
        // them apart by view id.
        iv_back.setOnClickListener(this);
        tv_about_us_copyright.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about_us_copyright:
                startActivity(new Intent(this, CopyRightActivity.class));
                break;
            case R.id.iv_back:

                finish();
                break;
        }
    }
}
