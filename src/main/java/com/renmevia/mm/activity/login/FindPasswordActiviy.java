/*
 * Handles password recovery by phone. The user asks for an SMS code, then submits the phone
 * number, a new password typed twice and the code; once the checks pass, the values go to the
 * server and a success status closes the screen. The same screen also offers QQ and WeChat
 * sign-in: ShareSDK authorization callbacks post messages through UIHandler into handleMessage,
 * which picks the next step and ends in loginThird. Server replies come back through getData by
 * request code: 1 for the SMS code, 2 for the password change and 3 for third-party sign-in, whose
 * success stores the account, logs into NIMClient, subscribes push tags and returns RESULT_OK.
 */
package com.renmevia.mm.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.ChangePwdBean;
import com.renmevia.mm.bean.JsonpBean;
import com.renmevia.mm.bean.LoginBean;
import com.renmevia.mm.bean.SmsBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.MD5Encoder;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 找回密码页面
 */
public class FindPasswordActiviy extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Message codes sent through UIHandler back to handleMessage; handleMessage has a case for
     * each of them except MSG_AUTH_CANCEL, which therefore falls through the switch and does
     * nothing.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private TextView tv_third_builde;
    private TextView tv_third_qq;
    private TextView tv_third_wechat;
    private TextView btn_now_register;
    private EditText et_find_pwd_phone;
    private EditText et_find_pwd_sms;
    private Button btn_send_sms;
    private EditText et_find_pwd_password;
    private EditText et_reply_password;
    /**
     * Created anew on each successful SMS reply and cancelled in onDestroy so its callbacks stop
     * touching btn_send_sms after the screen is gone.
     */
    private MyCount count;
    /**
     * Written by sendSms, and by meetCondition only after all checks pass; getMessage and findPwd
     * both read it.
     */
    private String phone;
    private String password;
    private String replypwd;
    private String sms;
    /**
     * Set by login and read in handleMessage, which dereferences it, so any auth message must
     * follow a login call.
     */
    private Platform platform;
    private String userId;
    private String platName;
    private String userName;
    private String userIcon;
    /**
     * platCode holds "qq" or "wx". platCode, token and unionid are written from the auth callback,
     * from handleMessage and from the QQ lookup thread, and loginThird reads them.
     */
    private String platCode;
    private String token;
    private String unionid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_activiy);
        isShowTitle("找回密码",3);
    }

    @Override
    protected void initView() {
        et_find_pwd_phone = (EditText) findViewById(R.id.et_find_pwd_phone);
        et_find_pwd_sms = (EditText) findViewById(R.id.et_find_pwd_sms);
        btn_send_sms = (Button) findViewById(R.id.btn_send_sms);
        et_find_pwd_password = (EditText) findViewById(R.id.et_find_pwd_password);
        et_reply_password = (EditText) findViewById(R.id.et_reply_password);
        btn_now_register = (TextView) findViewById(R.id.btn_now_register);
        tv_third_builde = (TextView) findViewById(R.id.tv_third_builde);
        tv_third_qq = (TextView) findViewById(R.id.tv_third_qq);
        tv_third_wechat = (TextView) findViewById(R.id.tv_third_wechat);

    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        btn_send_sms.setOnClickListener(this);
        btn_now_register.setOnClickListener(this);
        tv_third_builde.setOnClickListener(this);
        tv_third_qq.setOnClickListener(this);
        tv_third_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_third_qq:
                login(QQ.NAME);
                break;
            case R.id.tv_third_wechat:
                login(Wechat.NAME);
                break;
            case R.id.btn_send_sms:
                sendSms();
                break;
            // Despite its name, this button submits the new password.
            case R.id.btn_now_register:
                submitNewPwd();
                break;
            case R.id.tv_third_builde:
                Intent intent = new Intent(this, BuildingEActivity.class);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from that screen is passed straight on: this activity reports
        // RESULT_OK to its own caller with an empty intent and closes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, FindPasswordActiviy.class);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void login(String name) {

        // A null platform makes authorize return without doing anything.
        platform = ShareSDK.getPlatform(name);  //  执行登录，登录后在回调里面获取用户资料
        authorize(platform);
    }

    private void authorize(Platform plat) {
        if (plat == null)
            return;
        // Removing a still-valid account forces a fresh authorization instead of reusing the
        // cached login.
        if (plat.isAuthValid())
            plat.removeAccount(true);

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only the user-info action started by showUser below counts; other action codes
                // are ignored.
                if (i == Platform.ACTION_USER_INFOR) {
                    // This is posted before the worker thread below posts MSG_LOGIN. Handling
                    // MSG_AUTH_COMPLETE fills platName, which the MSG_LOGIN case reads.
                    UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, FindPasswordActiviy.this);
                    final String userName = platform.getDb().getUserName();
                    final String userId = platform.getDb().getUserId();
                    final String plat = platform.getName();
                    token = platform.getDb().getToken();
                    if ("QQ".equals(plat)) {

                        platCode = "qq";
                    } else if ("Wechat".equals(plat)) {
                        platCode = "wx";
                        unionid = platform.getDb().get("unionid");
                    }
                    Log.e("TAG", "LoginInActivity onComplete()" + userName + "   " + userId + "   " + plat);


                    Log.e("TAG", "LoginInActivity onComplete()授权成功");
                    // loginDispose only posts a message, so this thread just hands MSG_LOGIN to
                    // UIHandler off the callback thread.
                    new Thread() {
                        @Override
                        public void run() {
                            loginDispose(plat, userName, hashMap);
                        }
                    }.start();
                    Log.e("TAG", "LoginInActivity onComplete()" + hashMap.toString());
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (i == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, FindPasswordActiviy.this);
                    Log.e("TAG", "LoginInActivity onError()授权失败" + throwable.toString());
                }
                // The trace is printed for every failing action, not only the user-info one.
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (i == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, FindPasswordActiviy.this);
                }
            }
        });
        plat.SSOSetting(false);
        // Starts the fetch of the user's profile; the result arrives in the listener set above
        // under Platform.ACTION_USER_INFOR.
        plat.showUser(null);   //获取用户资料
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                // 用户信息已存在
                Log.e("TAG", "LoginInActivity handleMessage()用户信息已存在，正在跳转登录操作......");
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
                Log.e("TAG", "LoginInActivity handleMessage()QQ登录中...");
                Log.e("TAG", "LoginInActivity handleMessage()第三方接口调用");
                // Only WeChat continues to loginThird here. QQ continues from MSG_AUTH_COMPLETE,
                // so each platform reaches loginThird from exactly one branch.
                if ("QQ".equals(platName)) {
                    platCode = "qq";

                } else if ("Wechat".equals(platName)) {
                    platCode = "wx";
                    loginThird();
                }
            }
            break;
            case MSG_AUTH_ERROR: {
                //授权失败
                Log.e("TAG", "LoginInActivity handleMessage()授权操作遇到错误，请阅读Logcat输出");
            }
            break;

            // Copies the profile from the platform's stored data into the fields that loginThird
            // sends.
            case MSG_AUTH_COMPLETE: {
                Log.e("TAG", "LoginInActivity handleMessage()授权成功，正在跳转登录操作…");
                userName = platform.getDb().getUserName();
                userId = platform.getDb().getUserId();
                userIcon = platform.getDb().getUserIcon();
                platName = platform.getName();
                token = platform.getDb().getToken();
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                    unionid = platform.getDb().get("unionid");
                    // QQ's stored data may lack a unionid; in that case it is fetched over the
                    // network, and loginThird is called from that thread instead.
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
        // Returning false reports the message as not consumed.
        return false;
    }

    private void getQQUnionid() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                //根据access_token获取用户在该开发者帐号下的唯一身份标识unionid
                Document doc = null;
                try {
                    // The unionid=1 parameter asks the endpoint to include the unionid in its
                    // reply. The response is read with Jsoup, so doc.toString() is an HTML
                    // document wrapping the body text.
                    doc = Jsoup.connect("https://graph.qq.com/oauth2.0/me?access_token=" + token + "&unionid=1").get();
                    String doctostring = doc.toString();
                    // Keeps the text from the first '{' to the last '}', which strips the wrapper.
                    // For example, a body of callback( {"unionid":"u1"} ); becomes
                    // {"unionid":"u1"}. The body must contain both braces.
                    String substring = doctostring.substring(doctostring.indexOf("{"), doctostring.lastIndexOf("}") + 1);
                    Gson gson = new Gson();
                    JsonpBean jsonpBean = gson.fromJson(substring, JsonpBean.class);
                    unionid = jsonpBean.getUnionid();
                    // Runs on this worker thread; the Retrofit enqueue inside loginThird returns
                    // at once.
                    loginThird();
                } catch (IOException e) {
                    // On a network error loginThird is never called, so sign-in stops with only a
                    // stack trace.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void loginThird() {

        // Stores "2" under "app" before the request; findPwd stores "1", and setLoginData later
        // overwrites it with the server's value.
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "2");

        Map<String, String> map = new HashMap<>();


        map.put("nickname", userName);
        map.put("openid", userId);
        // userIcon is filled only in handleMessage, so it stays null until an auth message has
        // been handled.
        map.put("avatar", userIcon);
        map.put("type", platCode);
        map.put("unionid", unionid);

        // version and referer are added to the map that mapSort returns rather than being passed
        // into it.
        Map<String, String> merMap = GlobalConstant.mapSort(map);
        merMap.put("version", versionName);
        merMap.put("referer", "android");

        Api.getInstance().service.call_1("user", "login3.php", merMap).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Request code 3 routes the body to setLoginData through getData.
                progressJson(response.body(), 3);
            }

            // A network failure here shows nothing to the user.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Only plat is used, as msg.obj. The MSG_LOGIN case reads the platName field instead, so the
     * userId and hashMap arguments have no effect.
     */
    private void loginDispose(String plat, String userId, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, FindPasswordActiviy.this);
    }

    /**
     * 获取验证码
     */
    private void sendSms() {
        phone = et_find_pwd_phone.getText().toString().trim();
        // The number is validated first; the request is sent only if it is non-empty and passes
        // NormalUtils.isPhoneNum.
        phoneIsLegal();

    }

    private void phoneIsLegal() {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            setToast("请输入手机号码");
        } else if (!NormalUtils.isPhoneNum(phone)) {
            setToast("手机号码输入错误");
            Log.e("TAG", "手机号码-->" + phone);
        } else {
            getMessage();
        }
    }

    private void getMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "2");

        Map<String, String> merMap = GlobalConstant.mapSort(map);

        merMap.put("version", versionName);
        merMap.put("referer", "android");

        Api.getInstance().service.call_1("user", "code.php", merMap).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Request code 1 routes the body to processMessage.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Dispatches on the request codes passed to progressJson: 1 for the SMS request, 2 for the
     * password update and 3 for third-party login.
     */
    @Override
    public void getData(String success, int requestCode) {
        super.getData(success, requestCode);
        switch (requestCode) {
            case 1:
                processMessage(success);
                break;
            case 2:
                processFindPassword(success);
                break;
            case 3:
                setLoginData(success);
                break;
            default:
                break;
        }
    }

    private void processMessage(String success) {
        Log.e("TAG", "获取短信--->" + success);
        Gson gson = new Gson();
        SmsBean bean = gson.fromJson(success, SmsBean.class);
        int status = bean.getStatus();
        String errmsg = bean.getErrmsg();
        // Any status other than 200 or 500 is ignored, with neither a countdown nor a message.
        if (status == 200) {
            //开始倒计时
            count = new MyCount(60000, 1000);
            count.start();
        } else if (status == 500) {
            setToast(errmsg);
        }
    }

    /**
     * 确认找回密码
     */
    private void submitNewPwd() {
        // The number is kept local and copied into phone only after every check passes, so a
        // rejected submit leaves the number used for the SMS request unchanged.
        String rephone = et_find_pwd_phone.getText().toString().trim();
        password = et_find_pwd_password.getText().toString().trim();
        replypwd = et_reply_password.getText().toString().trim();
        sms = et_find_pwd_sms.getText().toString().trim();
        meetCondition(rephone);
    }

    /**
     * Checks run in order and only the first failure is shown. For example, a password "abc12" has
     * 5 characters and fails the 6–20 range check before the confirmation is compared; the SMS
     * code is only checked for being non-empty.
     */
    private void meetCondition(String rephone) {
        if (TextUtils.isEmpty(rephone)) {
            setToast("请输入手机号码");
        } else if (!NormalUtils.isPhoneNum(rephone)) {
            setToast("手机号码输入错误");
        } else if (TextUtils.isEmpty(password)) {
            setToast("请输入密码");
            Log.e("TAG", "密码-->" + password);
        } else if (!(password.length() >= 6 && password.length() <= 20)) {
            setToast("密码长度为6~20位");
        } else if (TextUtils.isEmpty(replypwd)) {
            setToast("请再次输入密码");
        } else if (!password.equals(replypwd)) {
            setToast("两次密码输入不一致");
        } else if (TextUtils.isEmpty(sms)) {
            setToast("请输入验证码");
        } else {
            phone = rephone;
            findPwd();
        }
    }

    /**
     * 修改密码
     */
    private void findPwd() {
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "1");

        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // The server receives the MD5Encoder digest of the password, not the typed text.
        map.put("pwd", MD5Encoder.encode(password));
        map.put("code", sms);

        Map<String, String> merMap = GlobalConstant.mapSort(map);
        merMap.put("version", versionName);
        merMap.put("referer", "android");
        Api.getInstance().service.call_1("user", "updatepwd.php", merMap).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "找回密码--->" + response.body());
                // Request code 2 routes the body to processFindPassword.
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setToast("网络异常，请稍后重试");
            }
        });
    }

    private void processFindPassword(String success) {
        Gson gson = new Gson();
        ChangePwdBean bean = gson.fromJson(success, ChangePwdBean.class);
        int status = bean.getStatus();
        // Success closes the screen without setting a result, so the caller sees no RESULT_OK from
        // this path.
        if (status == 200) {
            setToast("密码修改成功");
            finish();
        } else if (status == 500) {
            setToast("密码修改失败");
        }
    }


    /**
     * 登录获取数据
     */
    private void setLoginData(String success) {

        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(success, LoginBean.class);
        //成功之后通过Gson解析数据
        LoginBean.ListBean listBean = loginBean.getList().get(0);
        String avatar = listBean.getAvatar();
        String nickname = listBean.getNickname();
        String userid = listBean.getUserid();
        String username = listBean.getUsername();
        String password = listBean.getPassword();
        List<String> tags = listBean.getTags();
        String app = listBean.getApp();

        GlobalConstant.USER_ID = userid;
        //云信登录
        GlobalConstant.yunxin_user = "xue" + userid;
        // The token is derived only from the user id and a fixed suffix, so every login for the
        // same user produces the same token.
        String yunxinToken = MD5Encoder.encode(userid + "YUNXIN_TOKEN_SALT");
        CacheUtils.putString(SyxyApplication.getInstance(), "account", GlobalConstant.yunxin_user);
        CacheUtils.putString(SyxyApplication.getInstance(), "token", yunxinToken);
        // The NIMClient login result is not observed here; the flow continues whether it succeeds
        // or not.
        NIMClient.getService(AuthService.class).login(new LoginInfo(GlobalConstant.yunxin_user, yunxinToken));
        //将返回信息保存到SharedPreferces中
        CacheUtils.putString(SyxyApplication.getInstance(), "userid", userid);
        CacheUtils.putString(SyxyApplication.getInstance(), "nickname", nickname);
        CacheUtils.putString(SyxyApplication.getInstance(), "username", username);
        CacheUtils.putString(SyxyApplication.getInstance(), "password", password);
        CacheUtils.putString(SyxyApplication.getInstance(), "avatar", avatar);
        CacheUtils.putString(SyxyApplication.getInstance(), "app", app);
        CacheUtils.putInt(SyxyApplication.getInstance(), "must_login", 1);
        //订阅专区
        if (tags != null) {

            // Copying into a set drops any duplicate tags the server returns.
            Set<String> tagSet = new HashSet<>();
            for (int i = 0; i < tags.size(); i++) {
                tagSet.add(tags.get(i));
            }
            // Push is resumed before the alias and tags are set, in case it was stopped earlier;
            // only the result code is logged.
            JPushInterface.resumePush(SyxyApplication.getInstance());
            JPushInterface.setAliasAndTags(SyxyApplication.getInstance(), "1", tagSet,
                    new TagAliasCallback() {

                        @Override
                        public void gotResult(int resultCode, String alias, Set<String> resultTags) {
                            Log.e("TAG", "订阅--->" + resultCode);
                        }
                    });
        }
        // RESULT_OK tells the calling screen that a third-party login finished.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // count is null if no SMS code was ever sent successfully.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can update the activity's btn_send_sms directly.
     */
    class MyCount extends CountDownTimer {
        // 参数millisInFuture表示以毫秒为单位倒计时的总数
        // 例如 millisInFuture=1000 表示1秒
        //
        // 参数countDownInterval表示间隔多少毫秒调用一次onTick()
        // 例如: countDownInterval =1000 ; 表示每1秒调用一次onTick()
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_send_sms.setText("获取验证码");
            btn_send_sms.setBackgroundColor(Color.parseColor("#ff4849"));
            // Restores the button once the countdown ends so a new code can be requested.
            btn_send_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Shows whole seconds left by integer division; for example, 45500 ms remaining shows
            // 45.
            btn_send_sms.setText("倒计时(" + millisUntilFinished / 1000 + ")秒");
            btn_send_sms.setBackgroundColor(Color.parseColor("#dddddd"));
            btn_send_sms.setClickable(false);
        }
    }
}
