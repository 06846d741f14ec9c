/*
 * Runs the sign-up screen: it checks a phone number and asks the server for an SMS code, checks
 * the whole form and registers the account, and offers QQ or WeChat authorization as another way
 * in. Each server request is queued through Api's call_1, and its reply is handed to progressJson
 * with a tag; getData then sends tag 1 to the SMS handler and tag 2 to the registration handler.
 * Third-party sign-in starts in login. ShareSDK callbacks post message codes through UIHandler
 * back to handleMessage, which reads user data from the shared platform field and calls
 * loginThird. A successful registration caches the user, logs into the NIM service through
 * doLogin, sets RESULT_OK and finishes.
 */
package com.renmevia.mm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.mine.CopyRightActivity;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.JsonpBean;
import com.renmevia.mm.bean.RegisterBean;
import com.renmevia.mm.bean.SmsBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.MD5Encoder;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements Handler.Callback so that the UIHandler.sendMessage calls, which pass
 * RegisterActivity.this, end up in handleMessage.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, Handler.Callback  {

    /**
     * Message codes for handleMessage. They are posted from the ShareSDK listener and from
     * loginDispose.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private EditText et_register_phone;
    private EditText et_register_sms;
    private Button btn_send_sms;
    private EditText et_register_password;
    private EditText et_reply_password;
    private TextView btn_now_register;
    private TextView tv_agree;
    private TextView tv_third_builde;
    private TextView tv_third_qq;
    private TextView tv_third_wechat;
    private TextView tv_login;
    private String phone;
    private String password;
    private String replypwd;
    private String sms;
    private String account;
    private String yunxinToken;
    private ImageView iv_login_back;
    /**
     * Holds the running resend countdown so that onDestroy can cancel it. It is replaced each time
     * an SMS request succeeds.
     */
    private MyCount count;
    /**
     * Set by login and read again in handleMessage, so it must point at the platform whose
     * listener posted the message.
     */
    private Platform platform;
    private String userName;
    private String userId;
    private String userIcon;
    private String platName;
    private String token;
    /**
     * "qq" or "wx", sent as the type field in loginThird.
     */
    private String platCode;
    /**
     * Counts failed NIM logins for the life of this activity. doLogin never resets it.
     */
    private int loginRetries = 0;
    private String unionid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Hides the base title bar. The empty text is never shown.
        isShowTitle("", View.GONE);
    }

    @Override
    protected void initView() {
        iv_login_back = (ImageView) findViewById(R.id.iv_login_back);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_sms = (EditText) findViewById(R.id.et_register_sms);
        btn_send_sms = (Button) findViewById(R.id.btn_send_sms);
        et_register_password = (EditText) findViewById(R.id.et_register_password);
        et_reply_password = (EditText) findViewById(R.id.et_reply_password);
        btn_now_register = (TextView) findViewById(R.id.btn_now_register);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_third_builde = (TextView) findViewById(R.id.tv_third_builde);
        tv_third_qq = (TextView) findViewById(R.id.tv_third_qq);
        tv_third_wechat = (TextView) findViewById(R.id.tv_third_wechat);
        tv_login = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_login_back.setOnClickListener(this);
        btn_send_sms.setOnClickListener(this);
        btn_now_register.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_third_builde.setOnClickListener(this);
        tv_third_qq.setOnClickListener(this);
        tv_third_wechat.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_back:
                finish();
                break;
            case R.id.tv_third_qq:
                login(QQ.NAME);
                break;
            case R.id.tv_third_wechat:
                login(Wechat.NAME);
                break;
            case R.id.btn_send_sms:
                getSms();
                break;
            case R.id.btn_now_register:
                reguisterUser();
                break;
            case R.id.tv_agree:
                startActivity(new Intent(this, CopyRightActivity.class));
                break;
            case R.id.tv_login:
                finish();
                break;
            case R.id.tv_third_builde:
                Intent intent = new Intent(this, BuildingEActivity.class);
                // Request code 1 is the only one onActivityResult reacts to.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When BuildingEActivity returns OK, this screen passes RESULT_OK up to its own caller and
        // closes as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, FindPasswordActiviy.class);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 授权操作
     */
    private void login(String plat) {
        // Keeps the platform in a field because handleMessage reads its stored user data after
        // authorization.
        this.platform = ShareSDK.getPlatform(plat);
        authorize(platform);
    }

    /**
     * 执行授权,获取用户信息
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // Removes any stored authorization first, so that showUser always runs a fresh
        // authorization and a fresh token.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                //输出所有授权信息
                if (action == Platform.ACTION_USER_INFOR) {
                    // Posts MSG_AUTH_COMPLETE. Its handler drives the QQ login path.
                    UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, RegisterActivity.this);

                    String userName = plat.getDb().getUserName();
                    String userId = plat.getDb().getUserId();
                    String platName = plat.getName();
                    token = plat.getDb().getToken();
                    // The platform name maps to the type code the server expects: QQ gives "qq"
                    // and Wechat gives "wx". Only WeChat reads unionid here.
                    if ("QQ".equals(platName)) {
                        platCode = "qq";
                    } else if ("Wechat".equals(platName)) {
                        platCode = "wx";
                        unionid = plat.getDb().get("unionid");
                    }

                    Log.e("TAG", "LoginInActivity onComplete()" + userName + "   " + userId + "   " + platName);

                    Log.e("TAG", "LoginInActivity onComplete()授权成功");
                    // Hands off to loginDispose on a new thread, which posts MSG_LOGIN. That is
                    // the path WeChat login takes. MSG_AUTH_COMPLETE is posted before this thread
                    // starts.
                    new Thread() {
                        @Override
                        public void run() {
                            loginDispose(platName, userName, res);
                        }
                    }.start();
                    Log.e("TAG", "LoginInActivity onComplete()" + res.toString());

                }
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                if (action == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, RegisterActivity.this);
                    Log.e("TAG", "LoginInActivity onError()" + "授权失败" + t.toString());
                }
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, RegisterActivity.this);
                }
            }
        });
        // Per the inline note, false leaves SSO enabled, so the installed client app handles
        // authorization when it can.
        plat.SSOSetting(false);  //true不使用SSO授权，false使用SSO授权
        // Asks for the current user's profile. The listener only acts on ACTION_USER_INFOR results
        // from this call.
        plat.showUser(null);  //获取用户资料
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Log.e("TAG", "LoginInActivity handleMessage()" + "用户信息已存在，正在跳转登录操作......");

                // Reloads name, id, avatar and token from the platform's stored data into fields,
                // then posts MSG_LOGIN through loginDispose.
                userName = platform.getDb().getUserName();
                userId = platform.getDb().getUserId();
                userIcon = platform.getDb().getUserIcon();
                platName = platform.getName();
                token = platform.getDb().getToken();
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                } else if ("Wechat".equals(platName)) {
                    platCode = "wx";
                    unionid = platform.getDb().get("unionid");
                }

                loginDispose(platName, userId, null);
            }
            break;
            case MSG_LOGIN: {
                Log.e("TAG", "LoginInActivity handleMessage()" + "QQ登录中...");

                Log.e("TAG", "LoginInActivity handleMessage()" + "第三方接口调用");

                // Only WeChat reaches loginThird from here. QQ login is started from the
                // MSG_AUTH_COMPLETE case instead.
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                } else if ("Wechat".equals(platName)) {
                    platCode = "wx";
                    loginThird();
                }
            }
            break;
            case MSG_AUTH_CANCEL: {
                //取消授权
            }
            break;
            case MSG_AUTH_ERROR: {
                Log.e("TAG", "LoginInActivity handleMessage()" + "授权操作遇到错误，请阅读Logcat输出");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Log.e("TAG", "LoginInActivity handleMessage()" + "授权成功，正在跳转登录操作…");
                // Copies the authorized user's data into the fields that loginThird sends.
                userName = platform.getDb().getUserName();
                userId = platform.getDb().getUserId();
                userIcon = platform.getDb().getUserIcon();
                platName = platform.getName();
                token = platform.getDb().getToken();
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                    unionid = platform.getDb().get("unionid");
                    // If the QQ data holds no unionid, it is fetched over the network first.
                    // loginThird then runs from that background thread.
                    if (unionid == null) {
                        getQQUnionid();
                    } else {
                        loginThird();
                    }
                } else if ("Wechat".equals(platName)) {
                    platCode = "wx";
                    unionid = platform.getDb().get("unionid");
                }
            }
            break;
        }
        // Returns false, so the message is not reported as consumed.
        return false;
    }

    private void getQQUnionid() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Uses Jsoup for a blocking HTTP GET with the QQ access token. This is why the
                    // method runs on its own thread.
                    Document doc = Jsoup.connect("https://graph.qq.com/oauth2.0/me?access_token=" + token + "&unionid=1").get();
                    String doctostring = doc.toString();
                    // The reply wraps JSON in a function call. Cutting from the first "{" through
                    // the last "}" keeps only the object: cb({"unionid":"u1"}); becomes
                    // {"unionid":"u1"}.
                    String substring = doctostring.substring(doctostring.indexOf("{"), doctostring.lastIndexOf("}") + 1);
                    JsonpBean jsonpBean = new Gson().fromJson(substring, JsonpBean.class);
                    unionid = jsonpBean.getUnionid();
                    loginThird();
                } catch (IOException e) {
                    // On a network IOException the stack trace is printed and loginThird is never
                    // called.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void loginThird() {
        // Records "2" under "app" to mark a third-party login. Normal registration writes "1" at
        // the same key.
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "2");
        Map<String, String> parameters = new HashMap();
        parameters.put("nickname", userName);
        parameters.put("openid", userId);
        parameters.put("avatar", userIcon);
        parameters.put("type", platCode);
        parameters.put("unionid", unionid);
        // The five login fields pass through GlobalConstant.mapSort. version and referer are added
        // to the map it returns afterwards.
        Map<String, String> map = GlobalConstant.mapSort(parameters);
        map.put("version", versionName);
        map.put("referer", "android");
        Api.getInstance().service.call_1("user", "login3.php", map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 2 sends the reply to processRegister, which also parses third-party login
                // replies.
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Only the MSG_LOGIN code matters downstream. handleMessage reads platName from the field, not
     * from msg.obj, and ignores userId and userInfo.
     */
    private void loginDispose(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    private void getSms() {
        phone = et_register_phone.getText().toString().trim();
        // Stores the trimmed number in the phone field, where getMessage reads it.
        phoneIsLegal();
    }

    private void phoneIsLegal() {
        // An empty number shows "请输入手机号码" through both Toast.makeText and setToast. A badly formed
        // number is logged and rejected. Only a valid number sends the SMS request.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            setToast("请输入手机号码");
        } else {
            if (!NormalUtils.isPhoneNum(phone)) {
                setToast("手机号码输入错误");
                Log.e("TAG", "手机号码-->" + phone);
            } else {
                getMessage();
            }
        }
    }

    private void getMessage() {
        Map<String, String> parameters = new HashMap();
        parameters.put("phone", phone);
        Map<String, String> map = GlobalConstant.mapSort(parameters);
        map.put("version", versionName);
        map.put("referer", "android");
        Api.getInstance().service.call_1("user", "code.php", map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 1 sends the reply to processMessage, which starts the resend countdown on
                // success.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setToast("网络异常，请稍后重试");
            }
        });
    }

    private void reguisterUser() {
        // The number is read again at submit time, so registration uses what is in the box now,
        // not the number that received the SMS.
        String rephone = et_register_phone.getText().toString().trim();
        password = et_register_password.getText().toString().trim();
        replypwd = et_reply_password.getText().toString().trim();
        sms = et_register_sms.getText().toString().trim();
        meetCondition(rephone);
    }

    /**
     * Checks run in this order and stop at the first failure, showing one message: phone empty,
     * phone format, password empty, password length, confirmation empty, mismatch, code empty.
     */
    private void meetCondition(String rephone) {
        if (TextUtils.isEmpty(rephone)) {
            setToast("请输入手机号码");
        } else {
            if (!NormalUtils.isPhoneNum(rephone)) {
                setToast("手机号码输入错误");
            } else {
                if (TextUtils.isEmpty(password)) {
                    setToast("请输入密码");
                    Log.e("TAG", "密码-->" + password);
                } else if (password.length() < 6 || password.length() > 20) {
                    setToast("密码长度为6~20位");
                } else {
                    if (TextUtils.isEmpty(replypwd)) {
                        setToast("请再次输入密码");
                    } else {
                        if (!password.equals(replypwd)) {
                            setToast("两次密码输入不一致");
                        } else {
                            if (TextUtils.isEmpty(sms)) {
                                setToast("请输入验证码");
                            } else {
                                // phone is only overwritten after every check has passed.
                                phone = rephone;
                                getRegisterInfo();
                            }
                        }
                    }
                }
            }
        }
    }

    private void getRegisterInfo() {
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "1");
        Map<String, String> parameters = new HashMap();
        parameters.put("username", phone);
        // The password is sent as its MD5 hash, never as plain text. The SMS code is sent
        // unchanged.
        parameters.put("pwd", MD5Encoder.encode(password));
        parameters.put("code", sms);
        Map<String, String> map = GlobalConstant.mapSort(parameters);
        map.put("version", versionName);
        map.put("referer", "android");
        Api.getInstance().service.call_1("user", "reg.php", map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setToast("网络异常，请稍后重试");
            }
        });
    }

    private void processRegister(String body) {
        Log.e("TAG", "注册信息--->" + body);

        // Parses the reply with Gson. Status 200 continues to setRegisterData, 500 shows the
        // server's errmsg, and any other status does nothing.
        RegisterBean registerBean = new Gson().fromJson(body, RegisterBean.class);
        int status = registerBean.getStatus();
        String errmsg = registerBean.getErrmsg();

        if (status == 200) {
            List<RegisterBean.ListBean> listBeen = registerBean.getList();
            setRegisterData(listBeen);
        } else if (status == 500) {
            setToast(errmsg);
        }
    }

    private void setRegisterData(List<RegisterBean.ListBean> listBeen) {
        // Uses only the first list entry as the registered user.
        RegisterBean.ListBean listBean = listBeen.get(0);
        String userid = listBean.getUserid();
        String nickname = listBean.getNickname();
        String avatar = listBean.getAvatar();
        String username = listBean.getUsername();
        // This local shadows the password field, so the cache below stores the server's value, not
        // what was typed.
        String password = listBean.getPassword();

        GlobalConstant.USER_ID = userid;
        // USER_ID must be set before doLogin, because the NIM account and token are built from it.
        doLogin();
        CacheUtils.putString(SyxyApplication.getInstance(), "userid", userid);
        CacheUtils.putString(SyxyApplication.getInstance(), "nickname", nickname);
        CacheUtils.putString(SyxyApplication.getInstance(), "username", username);
        CacheUtils.putString(SyxyApplication.getInstance(), "password", password);
        CacheUtils.putString(SyxyApplication.getInstance(), "avatar", avatar);
        // Sets must_login to 1 alongside the cached profile.
        CacheUtils.putInt(SyxyApplication.getInstance(), "must_login", 1);

        Intent intent = new Intent(this, LoginActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        // Tag 1 comes from the code.php request and tag 2 from the reg.php and login3.php
        // requests, matching the tags their callbacks pass to progressJson.
        switch (tag) {
            case 1:
                processMessage(body);
                break;
            case 2:
                processRegister(body);
                break;
        }
    }

    private void processMessage(String body) {
        Log.e("TAG", "获取短信--->" + body);

        SmsBean smsBean = new Gson().fromJson(body, SmsBean.class);
        int status = smsBean.getStatus();
        String errmsg = smsBean.getErrmsg();

        if (status == 200) {
            // A 60-second countdown with 1-second ticks. It keeps the send button disabled until
            // it finishes.
            count = new MyCount(60 * 1000, 1000);
            count.start();
        } else if (status == 500) {
            setToast(errmsg);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so that it stops updating the button after the activity is gone.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down on the send-SMS button. Each tick shows the whole seconds left and blocks
     * clicks, and finishing restores the label and allows clicks again.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_send_sms.setText("验证");
            btn_send_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction. 45300 ms left shows "45s".
            btn_send_sms.setText(millisUntilFinished / 1000 + "s");
            btn_send_sms.setClickable(false);
        }
    }

    /**
     * Builds the NIM account as "xue" plus USER_ID and stores it with the derived token, both
     * globally and in CacheUtils, then logs in asynchronously.
     */
    public void doLogin() {
        try {
            account = "xue" + GlobalConstant.USER_ID;
            // The token is the MD5 of USER_ID followed by a fixed suffix. The same user id
            // therefore always yields the same token.
            yunxinToken = MD5Encoder.encode(GlobalConstant.USER_ID + "YUNXIN_TOKEN_SALT");
            GlobalConstant.yunxin_user = account;
            CacheUtils.putString(SyxyApplication.getInstance(), "account", account);
            CacheUtils.putString(SyxyApplication.getInstance(), "token", yunxinToken);
            LoginInfo info = new LoginInfo(account, yunxinToken);
            RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    Log.e("TAG", "云信登陆成功--->" + param);
                }

                @Override
                public void onFailed(int code) {
                    Log.e("TAG", "云信登陆失败--->" + code);
                    // Retries while the counter stays at or below 3. The first call plus three
                    // retries gives at most four attempts, and the fourth failure only logs.
                    loginRetries++;
                    if (loginRetries <= 3) {
                        doLogin();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    // Exceptions from the NIM login are logged and not retried.
                    Log.e("TAG", "MainActivity onException()" + exception.toString());
                }
            };
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
