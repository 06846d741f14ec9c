/*
 * Feedback screen. The submit button checks the text and posts it with the user id through the
 * shared Retrofit service. The reply goes through progressJson into getData, which closes the
 * screen on status 200. Any other click, meaning the back icon, just finishes.
 */
package com.renmevia.mm.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈：把输入的意见提交到user/advise.php，成功后关闭
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_feed_back;
    private TextView tv_feed_back_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        isShowTitle("意见反馈", 3);
    }

    @Override
    protected void initView() {
        et_feed_back = (EditText) findViewById(R.id.et_feed_back);
        tv_feed_back_submit = (TextView) findViewById(R.id.tv_feed_back_submit);
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        tv_feed_back_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_feed_back_submit) {
            submitFeedBack();
        } else {//iv_back
            finish();
        }
    }

    private void submitFeedBack() {
        String content = et_feed_back.getText().toString().trim();
        // Whitespace-only input trims to empty, so it is rejected here before any request is made.
        if (TextUtils.isEmpty(content)) {
            setToast("请输入您的意见");
            return;
        }
        hideKeyboard();
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("content", content);
        // Only uid and content go through mapSort; version and referer are put on the map it
        // returns afterwards.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("user", UrlParams.PARAMS_FEED_BACK, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is handed on as it came; progressJson decides whether getData runs,
                // with tag 1.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only failed calls land here; a reply with another status is handled in getData.
                setToast("提交失败，请检查网络");
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        Log.e("TAG", "意见反馈--->" + body);
        JsonObject result = new Gson().fromJson(body, JsonObject.class);
        // A reply with no status field makes get return null, and getAsInt then throws.
        if (result.get("status").getAsInt() == 200) {
            setToast("提交成功，感谢您的反馈");
            finish();
        } else {
            setToast("提交失败");
        }
    }
}
