/*
 * Collects a course application made of details, a name, a contact and a content type, and posts
 * it to the server. Three text watchers recolor the submit button as the fields are edited. The
 * radio group keeps the type on the picture-and-text option. submitApply checks the fields and
 * enqueues the request. The response is handled in getData under tag 1, where a success schedules
 * a delayed message to the handler that closes the screen. onDestroy clears the handler so that no
 * pending close runs after the screen is gone.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.ApplyStartCourseBean;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ApplyStartCourseActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView iv_apply_back;
    private TextView tv_start_history;
    private EditText et_apply_details;
    private TextView tv_apply_submit;
    private EditText et_apply_name;
    private EditText et_apply_connection;
    /**
     * Message 1 closes the screen. getData sends it one second after a successful submit, which
     * lets the success toast appear before the screen closes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    };
    /**
     * Each of the three watchers looks only at its own field's length: a non-empty field sets one
     * button color and an empty field sets the other. So the color follows whichever field changed
     * last. For example, clearing details and then typing a name switches the button back to the
     * non-empty color.
     */
    TextWatcher details = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                tv_apply_submit.setBackgroundColor(Color.parseColor("#ff4849"));
            } else {
                tv_apply_submit.setBackgroundColor(Color.parseColor("#ffa3a4"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    TextWatcher name = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                tv_apply_submit.setBackgroundColor(Color.parseColor("#ff4849"));
            } else {
                tv_apply_submit.setBackgroundColor(Color.parseColor("#ffa3a4"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    TextWatcher connection = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                tv_apply_submit.setBackgroundColor(Color.parseColor("#ff4849"));
            } else {
                tv_apply_submit.setBackgroundColor(Color.parseColor("#ffa3a4"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextView tv_email;
    private TextView tv_phone;
    private RadioGroup rg_sex;
    private RadioButton rb_pic;
    private RadioButton rb_video;
    /**
     * Sent as the "types" field. onCheckedChanged only ever assigns 1, because choosing the video
     * option is reverted.
     */
    private int types = 1; //1图文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_start_course);
        isShowTitle("", 8);
    }

    @Override
    protected void initView() {
        iv_apply_back = (ImageView) findViewById(R.id.iv_apply_back);
        et_apply_details = (EditText) findViewById(R.id.et_apply_details);
        et_apply_name = (EditText) findViewById(R.id.et_apply_name);
        et_apply_connection = (EditText) findViewById(R.id.et_apply_connection);
        tv_start_history = (TextView) findViewById(R.id.tv_start_history);
        tv_apply_submit = (TextView) findViewById(R.id.tv_apply_submit);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_pic = (RadioButton) findViewById(R.id.rb_pic);
        rb_video = (RadioButton) findViewById(R.id.rb_video);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_apply_back.setOnClickListener(this);
        tv_start_history.setOnClickListener(this);
        tv_apply_submit.setOnClickListener(this);
        et_apply_details.addTextChangedListener(details);
        et_apply_name.addTextChangedListener(name);
        et_apply_connection.addTextChangedListener(connection);
        // onCheckedChanged and the click handler both use views that initView assigned, so
        // initView must run before this method.
        rg_sex.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_apply_back:
                finish();
                break;
            case R.id.tv_start_history:
                startActivity(new Intent(ApplyStartCourseActivity.this, MyStartCourseActivity.class));
                break;
            case R.id.tv_apply_submit:
                submitApply();
                break;
        }
    }

    /**
     * Trims all three inputs, so a field holding only spaces counts as empty. Nothing is sent
     * until every field has text.
     */
    private void submitApply() {
        String details = et_apply_details.getText().toString().trim();
        String name = et_apply_name.getText().toString().trim();
        String connection = et_apply_connection.getText().toString().trim();
        // The checks run in this order, and only the first empty field gets a toast. For example,
        // if details and name are both blank, only the details prompt is shown.
        if (TextUtils.isEmpty(details)) {
            setToast("请输入您的意见");
        } else if (TextUtils.isEmpty(name)) {
            setToast("请输入您的姓名");
        } else if (TextUtils.isEmpty(connection)) {
            setToast("请输入您的联系方式");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", GlobalConstant.USER_ID);
            map.put("phone", connection);
            map.put("nickname", name);
            map.put("content", details);
            map.put("types", "" + types);
            // The request fields pass through GlobalConstant.mapSort. version and referer are
            // added to the returned map afterwards, so mapSort never sees them.
            Map<String, String> hashMap = GlobalConstant.mapSort(map);
            hashMap.put("version", versionName);
            hashMap.put("referer", "android");
            // The call is enqueued, so both callbacks run after submitApply has already returned.
            // A failure only shows a network toast and leaves the screen open.
            Api.getInstance().service.call_1("user", "addmycourse.php", hashMap)
                    .enqueue(new retrofit2.Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.e("TAG", "res--->" + response.body());
                            // The raw body is passed on with tag 1, which is the tag that getData
                            // handles.
                            progressJson(response.body(), 1);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            setToast("网络连接失败，请检查网络");
                        }
                    });
        }
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Log.e("TAG", "申请开课--->" + body);
                ApplyStartCourseBean applyStartCourseBean = new Gson().fromJson(body, ApplyStartCourseBean.class);
                int status = applyStartCourseBean.getStatus();
                String errmsg = applyStartCourseBean.getErrmsg();
                // Status 200 shows the server message and schedules the close. Status 500 only
                // shows the message. Any other status is ignored without feedback.
                if (status == 200) {
                    setToast(errmsg);
                    // handler is set to null in onDestroy, so a response that arrives after
                    // destroy schedules nothing.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else if (status == 500) {
                    setToast(errmsg);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message and callback, which drops a delayed close
            // that is still queued.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Whatever the user picks, the picture option stays checked and types stays 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_pic:
                rb_pic.setChecked(true);
                types = 1;
                break;
            case R.id.rb_video:
                // Choosing video only shows a notice, then checks the picture option again and
                // unchecks video.
                setToast("暂未开放，敬请期待");
                rb_pic.setChecked(true);
                rb_video.setChecked(false);
                types = 1;
                break;
        }
    }
}
