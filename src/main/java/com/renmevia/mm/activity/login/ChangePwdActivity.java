/*
 * Lets the user reset their password with a phone number and an SMS code. Clicks go through
 * onClick: the send button checks the phone number and posts it to code.php, and the submit button
 * checks every field and posts an MD5 of the new password to updatepwd.php. Each response body
 * goes to progressJson with a tag (1 or 2), and getData routes it by that tag to the parser that
 * reads its status. When the SMS request succeeds, a MyCount timer runs for 60 seconds and keeps
 * the send button unclickable. The fields phone, password and sms carry values from the checks to
 * the request builders.
 */
package com.renmevia.mm.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.ChangePwdBean;
import com.renmevia.mm.bean.LoginBean;
import com.renmevia.mm.bean.SmsBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.MD5Encoder;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码的页面
 */

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_find_pwd_phone;
    private EditText et_find_pwd_sms;
    private Button btn_send_sms;
    private EditText et_find_pwd_password;
    private TextView btn_now_register;
    private TextView tv_third_builde;
    private TextView tv_third_qq;
    private TextView tv_third_wechat;
    /**
     * A new timer is made on each successful SMS response; onDestroy cancels the latest one.
     */
    private MyCount count;
    /**
     * Set by sendSms before its checks, but by meetCondition only after all checks pass. Both
     * request builders read it.
     */
    private String phone;
    private EditText et_reply_password;
    /**
     * password, replypwd and sms are filled by submitNewPwd before meetCondition checks them.
     */
    private String replypwd;
    private String password;
    private String sms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        isShowTitle("修改密码",3);
    }

    /**
     * The three third-party TextViews are looked up here, but setListener gives them no listeners.
     */
    @Override
    protected void initView() {
        et_find_pwd_phone = ((EditText) findViewById(R.id.et_find_pwd_phone));
        et_find_pwd_sms = ((EditText) findViewById(R.id.et_find_pwd_sms));
        btn_send_sms = ((Button)findViewById(R.id.btn_send_sms));
        et_find_pwd_password = ((EditText) findViewById(R.id.et_find_pwd_password));
        et_reply_password = ((EditText) findViewById(R.id.et_reply_password));
        btn_now_register = ((TextView) findViewById(R.id.btn_now_register));
        tv_third_builde = ((TextView)findViewById(R.id.tv_third_builde));
        tv_third_qq = ((TextView)findViewById(R.id.tv_third_qq));
        tv_third_wechat = ((TextView)findViewById(R.id.tv_third_wechat));
    }

    @Override
    public void setListener() {
        super.setListener();
        // iv_back is not declared in this class, so it comes from BaseActivity.
        iv_back.setOnClickListener(this);
        btn_send_sms.setOnClickListener(this);
        btn_now_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and do nothing.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send_sms:
                sendSms();
                break;
            case R.id.btn_now_register:
                submitNewPwd();
                break;
        }
    }

    /**
     * Stores the trimmed number in the phone field, so phoneIsLegal and getMessage both use the
     * same value.
     */
    private void sendSms() {
        phone = et_find_pwd_phone.getText().toString().trim();
        phoneIsLegal();
    }

    /**
     * 是否合法
     */
    private void phoneIsLegal() {
        // The empty check comes first, so an empty number never reaches NormalUtils.isPhoneNum.
        // Only numbers that pass both checks are sent.
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            setToast("请输入手机号码");
        }else if (!NormalUtils.isPhoneNum(phone)){
            setToast("手机号码输入错误");
            Log.e("TAG", "手机号码-->"+phone );
        }else {
            getMessage();
        }
    }

    private void getMessage() {
        Map<String,String> maps = new HashMap<>();
        maps.put("phone",phone);
        maps.put("type","2");
        // version and referer are added to the map that mapSort returns, so they are not among the
        // entries mapSort is given.
        Map<String, String> map = GlobalConstant.mapSort(maps);
        map.put("version",versionName);
        map.put("referer","android");
        Api.getInstance().service.call_1("user","code.php",map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 1 sends this body to processMessage through getData.
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure no timer starts, so the send button stays clickable for another try.
                setToast("网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void getData(String json, int what) {
        super.getData(json, what);
        // Tag 1 is the SMS reply and tag 2 is the password update. Tag 3 goes to setLoginData. Any
        // other tag is ignored once super.getData has run.
        switch (what){
            case 1:
                processMessage(json);
                break;
            case 2:
                processFindPassword(json);
                break;
            case 3:
                setLoginData(json);
                break;
        }
    }

    /**
     * 解析短信信息
     * @param json
     */
    private void processMessage(String json) {
        Log.e("TAG", "获取短信--->"+json );
        Gson gson = new Gson();
        SmsBean smsBean = gson.fromJson(json, SmsBean.class);
        int status = smsBean.getStatus();
        String errmsg = smsBean.getErrmsg();
        // A 200 status starts a 60000 ms timer that ticks every 1000 ms. A 500 status shows the
        // server's errmsg. Any other status does nothing.
        if (status==200){
            count = new MyCount(60000, 1000);
            count.start();
        }else if (status==500){
            setToast(errmsg);
        }
    }

    private void submitNewPwd() {
        // The number goes into a local variable, so the phone field is not replaced until every
        // check passes.
        String rephone = et_find_pwd_phone.getText().toString().trim();
         password = et_find_pwd_password.getText().toString().trim();
         replypwd = et_reply_password.getText().toString().trim();
        sms = et_find_pwd_sms.getText().toString().trim();
        meetCondition(rephone);
    }

    private void meetCondition(String rephone) {
        // Only the first failing check shows its message. For example, password "abc12" is 5
        // characters long, so it stops at the 6~20 length rule before the confirmation is looked
        // at. Length is measured after trimming.
        if (TextUtils.isEmpty(rephone)){
            setToast("请输入手机号码");
        }else if (!NormalUtils.isPhoneNum(rephone)){
            setToast("手机号码输入错误");
        }else if (TextUtils.isEmpty(password)){
            setToast("请输入密码");
            Log.e("TAG", "密码-->"+password );
        }else if (password.length()<6||password.length()>20){
            setToast("密码长度为6~20位");
        }else if (TextUtils.isEmpty(replypwd)){
            setToast("请再次输入密码");
        }else if (!password.equals(replypwd)){
            setToast("两次密码输入不一致");
        }else if (TextUtils.isEmpty(sms)){
            setToast("请输入验证码");
        }else {
            // This is the one place where phone is copied from the submit form, just before the
            // request.
            phone = rephone;
            findPwd();
        }
    }

    private void findPwd() {
        Map<String,String> maps = new HashMap<>();
        maps.put("phone",phone);
        // Only the MD5 of the password is sent. The SMS code is sent as typed.
        maps.put("pwd",MD5Encoder.encode(password));
        maps.put("code",sms);
        // This uses the same sort-then-append pattern as getMessage.
        Map<String, String> map = GlobalConstant.mapSort(maps);
        map.put("version",versionName);
        map.put("referer","android");
        Api.getInstance().service.call_1("user","updatepwd.php",map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "找回密码--->"+response.body() );
                // Tag 2 sends this body to processFindPassword.
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setToast("网络异常，请稍后重试");
            }
        });
    }

    private void processFindPassword(String json) {
        Gson gson = new Gson();
        ChangePwdBean changePwdBean = gson.fromJson(json, ChangePwdBean.class);
        int status = changePwdBean.getStatus();
        // A 200 status shows a toast and closes the screen. A 500 status shows a failure toast.
        // Any other status does nothing.
        if (status==200){
            setToast("密码修改成功");
            finish();
        }else if (status==500){
            setToast("密码修改失败");
        }
    }

    /**
     * Reads the first user entry, sets GlobalConstant.USER_ID, and saves the profile fields to
     * CacheUtils under fixed keys, along with must_login = 1. If the user has tags, it also
     * registers them with JPush. The screen closes whether or not tags are present.
     */
    private void setLoginData(String json) {
        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(json, LoginBean.class);
        List<LoginBean.ListBean> list = loginBean.getList();
        // get(0) needs the response to hold at least one entry.
        LoginBean.ListBean bean = list.get(0);
        String avatar = bean.getAvatar();
        String nickname = bean.getNickname();
        String userid = bean.getUserid();
        String username = bean.getUsername();
        String password = bean.getPassword();
        List<String> tags = bean.getTags();
        String app = bean.getApp();
        GlobalConstant.USER_ID = userid;

        CacheUtils.putString(SyxyApplication.getInstance(),"userid",userid);
        CacheUtils.putString(SyxyApplication.getInstance(),"nickname",nickname);
        CacheUtils.putString(SyxyApplication.getInstance(),"username",username);
        CacheUtils.putString(SyxyApplication.getInstance(),"password",password);
        CacheUtils.putString(SyxyApplication.getInstance(),"avatar",avatar);
        CacheUtils.putString(SyxyApplication.getInstance(),"app",app);
        CacheUtils.putInt(SyxyApplication.getInstance(),"must_login",1);
        //订阅tags
        if (tags!=null){
            // Copying the tags into a HashSet drops duplicates, so ["a","a","b"] becomes
            // {"a","b"}.
            Set<String> set = new HashSet<>();
            for (int i = 0; i < tags.size(); i++) {
                set.add(tags.get(i));
            }
            // Push is resumed before the alias "1" and the tags are set. The callback only logs
            // the result code.
            JPushInterface.resumePush(SyxyApplication.getInstance());
            JPushInterface.setAliasAndTags(SyxyApplication.getInstance(), "1", set, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("TAG", "订阅--->"+i );
                }
            });
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // count stays null if no SMS request ever succeeded. Cancelling it stops later ticks from
        // touching the button after the screen is destroyed.
        if (count != null){
            count.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can change the enclosing activity's btn_send_sms.
     */
    class MyCount extends CountDownTimer{
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // When the countdown ends, the button label, background and clickability are restored.
            btn_send_sms.setText("获取验证码");
            btn_send_sms.setBackgroundColor(Color.parseColor("#ff4849"));
            btn_send_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59400 ms left shows as 59.
            btn_send_sms.setText("倒计时("+millisUntilFinished/1000+")秒");
            btn_send_sms.setBackgroundColor(Color.parseColor("#dddddd"));
            // Setting clickable to false on every tick keeps the button off for the whole
            // countdown.
            btn_send_sms.setClickable(false);
        }
    }
}
