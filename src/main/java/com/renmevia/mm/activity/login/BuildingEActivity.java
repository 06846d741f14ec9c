/*
 * Runs a login screen that signs a user in with a username and password or through QQ or WeChat
 * authorization, and can also start a phone call. Password login posts straight to login.php.
 * Third-party login asks the platform for user info, copies it into shared fields in handleMessage
 * on the main thread, then posts it to login3.php; QQ first fetches its unionid over HTTP when the
 * platform data has none. Both requests hand the body to progressJson with code 1. A status-200
 * result in getData caches the account, sets push tags, signs into the NIM chat service and
 * finishes with RESULT_OK.
 */
package com.renmevia.mm.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.JsonpBean;
import com.renmevia.mm.bean.LoginBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.MD5Encoder;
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
 * Implements Handler.Callback so that UIHandler can deliver the MSG_ codes below back to
 * handleMessage on this activity.
 */
public class BuildingEActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private ImageView iv_login_back;
    private EditText et_building_username, et_building_password;
    private TextView btn_login, tv_building_phone, tv_third_qq, tv_third_wechat;


    /**
     * Message codes posted through UIHandler and dispatched in handleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Profile of the authorized third-party account. handleMessage fills it and loginThird sends
     * it as request parameters. token is the platform access token and is also used for the QQ
     * unionid lookup. platCode is the qq or wx type sent to the server.
     */
    private String unionid, token, userName, userId, userIcon, platName, platCode;
    private Platform platform;

    private String token_yunxin, account;
    /**
     * Counts failed NIM logins in doLogin. It starts at 0 and is never reset, so one limit on
     * retries covers every doLogin call in this activity instance.
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_e);
        isShowTitle("", View.GONE);
    }

    @Override
    protected void initView() {
        et_building_username = (EditText) findViewById(R.id.et_building_username);
        et_building_password = (EditText) findViewById(R.id.et_building_password);
        btn_login = (TextView) findViewById(R.id.btn_login);
        tv_building_phone = (TextView) findViewById(R.id.tv_building_phone);
        tv_third_qq = (TextView) findViewById(R.id.tv_third_qq);
        tv_third_wechat = (TextView) findViewById(R.id.tv_third_wechat);
        iv_login_back = (ImageView) findViewById(R.id.iv_login_back);
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_login_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_building_phone.setOnClickListener(this);
        tv_third_qq.setOnClickListener(this);
        tv_third_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_back:
                finish();
                break;
            case R.id.btn_login:
                loginBuildE();
                break;
            case R.id.tv_building_phone:
                callPhone();
                break;
            case R.id.tv_third_qq:
                login(QQ.NAME);
                break;
            case R.id.tv_third_wechat:
                login(Wechat.NAME);
                break;
        }
    }

    /**
     * Keeps the chosen platform in a field so that handleMessage can read its stored user data
     * after authorization.
     */
    private void login(String platformName) {
        platform = ShareSDK.getPlatform(platformName);
        authorize(platform);
    }

    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        // Drops a cached authorization so the account data is fetched again instead of reused.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int action, final HashMap<String, Object> res) {
                // Handles only the user-info action started by showUser; other actions are
                // ignored.
                if (action == Platform.ACTION_USER_INFOR) {

                    // MSG_AUTH_COMPLETE is queued before the worker thread that queues MSG_LOGIN
                    // starts, so handleMessage normally fills the shared fields first. The WeChat
                    // branch of MSG_LOGIN relies on this order.
                    UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, BuildingEActivity.this);
                    final String userName = platform.getDb().getUserName();
                    String userId = platform.getDb().getUserId();
                    final String platName = platform.getName();
                    token = platform.getDb().getToken();
                    if ("QQ".equals(platName)) {
                        platCode = "qq";
                    } else if ("Wechat".equals(platName)) {
                        platCode = "wx";
                        unionid = platform.getDb().get("unionid");
                    }
                    Log.e("TAG", "LoginInActivity onComplete()" + userName + "   " + userId + "   " + platName);
                    Log.e("TAG", "LoginInActivity onComplete()授权成功");
                    // loginDispose only posts MSG_LOGIN back through UIHandler; the name and
                    // result map passed here are not used by it.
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
            public void onError(Platform platform, int action, Throwable t) {
                // Only a user-info failure reaches handleMessage, where MSG_AUTH_ERROR just logs;
                // no login request is made.
                if (action == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, BuildingEActivity.this);
                    Log.e("TAG", "LoginInActivity onError()授权失败" + t.toString());
                }
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // MSG_AUTH_CANCEL has an empty case in handleMessage, so a cancelled authorization
                // leaves the screen as it is.
                if (action == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, BuildingEActivity.this);
                }
            }
        });
        plat.SSOSetting(false);
        // Requests the account's user info; the outcome arrives in the listener above with action
        // ACTION_USER_INFOR.
        plat.showUser(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reads the same platform data as MSG_AUTH_COMPLETE, then queues MSG_LOGIN through
            // loginDispose.
            case MSG_USERID_FOUND: {
                Log.e("TAG", "LoginInActivity handleMessage()" + "用户信息已存在，正在跳转登录操作......");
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
                Log.e("TAG", "LoginInActivity handleMessage()" + "第三方接口调用");
                // Decides by the platName field set in MSG_AUTH_COMPLETE, not by message.obj. Only
                // WeChat sends the server login here, because the QQ request already starts from
                // MSG_AUTH_COMPLETE.
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                } else if ("Wechat".equals(platName)) {
                    platCode = "wx";
                    loginThird();
                }

            }
            break;
            case MSG_AUTH_CANCEL: {
            }
            break;
            case MSG_AUTH_ERROR: {
                Log.e("TAG", "LoginInActivity handleMessage()" + "授权操作遇到错误，请阅读Logcat输出");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Log.e("TAG", "LoginInActivity handleMessage()" + "授权成功，正在跳转登录操作…");
                userName = platform.getDb().getUserName();
                userId = platform.getDb().getUserId();
                userIcon = platform.getDb().getUserIcon();
                platName = platform.getName();
                token = platform.getDb().getToken();
                // QQ needs a unionid for login3.php. When the platform data holds none, it is
                // fetched over the network before loginThird runs; otherwise loginThird runs at
                // once.
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                    unionid = platform.getDb().get("unionid");
                    if (unionid == null) {
                        getQQUnionid();
                    } else {
                        loginThird();
                    }
                } else if ("Wechat".equals(platName)) {
                    // WeChat only records its unionid here; its request is sent when MSG_LOGIN
                    // arrives.
                    platCode = "wx";
                    unionid = platform.getDb().get("unionid");
                }
            }
            break;
        }
        return false;
    }

    private void getQQUnionid() {

        // The Jsoup request is blocking network I/O, which Android does not allow on the main
        // thread, so it runs on a worker thread. loginThird is then called from that thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Document doc;
                try {
                    doc = Jsoup.connect("https://graph.qq.com/oauth2.0/me?access_token=" + token + "&unionid=1").get();
                    String doctostring = doc.toString();
                    // The reply is JSONP text, and Jsoup wraps it in an HTML document. The JSON
                    // object is therefore cut from the first { to the last } inclusive; for
                    // example, a body of cb( {"a":1} ); yields {"a":1}.
                    String json = doctostring.substring(doctostring.indexOf("{"), doctostring.lastIndexOf("}") + 1);
                    JsonpBean jsonpBean = new Gson().fromJson(json, JsonpBean.class);
                    unionid = jsonpBean.getUnionid();
                    loginThird();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Sends the third-party profile held in the shared fields to login3.php. It must run after
     * handleMessage has filled userName, userId, userIcon, platCode and unionid.
     */
    private void loginThird() {
        // Caches app as 2 before the request, the same value that loginBuildE writes.
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "2");
        Map<String, String> params = new HashMap<>();
        params.put("nickname", userName);
        params.put("openid", userId);
        params.put("avatar", userIcon);
        params.put("type", platCode);//wx，qq
        params.put("unionid", unionid);
        // version and referer are put on the map returned by mapSort after it has been built from
        // the profile parameters.
        Map<String, String> treeMap = GlobalConstant.mapSort(params);
        treeMap.put("version", versionName);
        treeMap.put("referer", "android");
        Call<String> call = Api.getInstance().service.call_1("user", "login3.php", treeMap);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The raw body goes to progressJson with code 1, the same code the password login
                // uses.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Moves the work back to the main thread by posting MSG_LOGIN with the platform name as obj.
     * userId and result are not used.
     */
    private void loginDispose(String platName, String userId,
                              HashMap<String, Object> result) {

        // 转到主线程处理第三方登录
        Message message = new Message();
        message.what = MSG_LOGIN;
        message.obj = platName;
        UIHandler.sendMessage(message, this);
    }


    /**
     * Both fields are trimmed before they are checked, so input of only spaces counts as empty and
     * shows a toast instead of sending a request. The password is sent as its MD5 hash, with from
     * set to 4.
     */
    private void loginBuildE() {
        CacheUtils.putString(SyxyApplication.getInstance(), "app", "2");
        String username = et_building_username.getText().toString().trim();
        String password = et_building_password.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            setToast("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            setToast("请输入密码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("pwd", MD5Encoder.encode(password));
            params.put("from", "4");
            Map<String, String> treeMap = GlobalConstant.mapSort(params);
            treeMap.put("version", versionName);
            treeMap.put("referer", "android");
            Call<String> call = Api.getInstance().service.call_1("user", "login.php", treeMap);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e("TAG", "登录数据--->" + response.code());
                    progressJson(response.body(), 1);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Uses ACTION_CALL, which places the call directly and needs CALL_PHONE. When that permission
     * is not granted, nothing happens and the permission is not requested.
     */
    private void callPhone() {
        String phone = "400-000-0000";
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // 检查是否获得了权限（Android6.0运行时权限）
        if (ActivityCompat.checkSelfPermission(BuildingEActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

        } else {
            // 有授权，直接开启拨打电话的操作界面
            startActivity(intent);
        }
    }

    /**
     * Parses the response as a LoginBean. Status 200 completes the login, 500 shows the server's
     * errmsg, and any other status is dropped without feedback.
     */
    @Override
    public void getData(String result, int code) {
        super.getData(result, code);
        LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
        int status = loginBean.getStatus();
        String errmsg = loginBean.getErrmsg();
        if (status == 200) {
            setLoginData(loginBean);
        } else if (status == 500) {
            setToast(errmsg);
        }
    }

    private void setLoginData(LoginBean loginBean) {
        // Uses only the first entry of the returned list, so a status-200 reply must carry at
        // least one.
        LoginBean.ListBean listBean = loginBean.getList().get(0);
        String avatar = listBean.getAvatar();
        String nickname = listBean.getNickname();
        String userid = listBean.getUserid();
        String username = listBean.getUsername();
        String password = listBean.getPassword();

        List<String> tags = listBean.getTags();
        // Copying the tags into a HashSet drops duplicates, so [a, b, a] becomes {a, b}. Push is
        // resumed before the alias 1 and the tags are registered.
        if (tags != null) {
            Set<String> set = new HashSet<>();
            for (int i = 0; i < tags.size(); i++) {
                set.add(tags.get(i));
            }
            // 为推送设定tag
            JPushInterface.resumePush(SyxyApplication.getInstance());
            JPushInterface.setAliasAndTags(SyxyApplication.getInstance(), "1", set, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("TAG", "订阅--->" + i);
                }
            });
        }

        // USER_ID must be set before doLogin, which builds the NIM account and token from it; for
        // a userid of 42 the account is xue42.
        GlobalConstant.USER_ID = userid;
        doLogin();
        CacheUtils.putString(SyxyApplication.getInstance(), "userid", userid);
        CacheUtils.putString(SyxyApplication.getInstance(), "nickname", nickname);
        CacheUtils.putString(SyxyApplication.getInstance(), "username", username);
        CacheUtils.putString(SyxyApplication.getInstance(), "password", password);
        CacheUtils.putString(SyxyApplication.getInstance(), "avatar", avatar);
        CacheUtils.putInt(SyxyApplication.getInstance(), "must_login", 1);

        // The result intent only carries RESULT_OK back to the caller, and finish then closes this
        // screen.
        Intent intent = new Intent(BuildingEActivity.this, BuildingEActivity.class);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 云信用户登录
     */
    public void doLogin() {
        try {
            account = "xue" + GlobalConstant.USER_ID;
            // The token is the MD5 of the user id joined with a fixed string, so the same user
            // always gets the same token. Both the account and the token are cached.
            token_yunxin = MD5Encoder.encode(GlobalConstant.USER_ID + "YOUR_TOKEN_SALT");
            GlobalConstant.yunxin_user = account;
            CacheUtils.putString(SyxyApplication.getInstance(), "account", account);
            CacheUtils.putString(SyxyApplication.getInstance(), "token", token_yunxin);
            final LoginInfo info = new LoginInfo(account, token_yunxin);

            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {

                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            Log.e("TAG", "云信登陆成功--->" + loginInfo);
                        }

                        @Override
                        public void onFailed(int i) {
                            Log.e("TAG", "云信登陆失败--->" + i);
                            // count is checked after the increment, so failures 1 to 3 each retry
                            // and the fourth gives up. That allows at most four attempts per
                            // activity instance. onException does not retry.
                            count++;
                            if (count <= 3) {
                                doLogin();
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Log.e("TAG", "MainActivity onException()" + throwable.toString());
                        }
                    };
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
