/*
 * Runs the login screen, covering account/password login to the app server and QQ or Wechat login
 * through ShareSDK, followed by a second login to the NIM IM service. Clicks go to onClick, which
 * starts either loginApp or the ShareSDK authorize flow. ShareSDK callbacks post messages to
 * handleMessage on the UI thread, and those messages fill the shared user fields and eventually
 * call loginThird. Both server requests pass their reply to progressJson with tag 1, and that tag
 * is the case getData parses. On status 200, setLoginData caches the user, runs doLogin for NIM,
 * registers JPush tags and closes the screen.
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
import android.widget.ProgressBar;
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
import com.renmevia.mm.activity.videolive.VideoChatActivity;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Handler.Callback so that ShareSDK results, posted through UIHandler with this
 * activity as the callback, are handled in handleMessage rather than on the SDK's callback thread.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private ImageView iv_login_back;
    private EditText et_login_username;
    private EditText et_login_password;
    private TextView btn_login;
    private TextView tv_new_register;
    private TextView tv_foreget_pwd;
    private TextView tv_third_builde;
    private TextView tv_third_qq;
    private TextView tv_third_wechat;
    private ProgressBar progress_bar;
    public int flag = 1;  //标记判断登录类型点击  1个人  2物业
    private TextView tv_phone_login;   //电话登录（租户）
    private TextView tv_builde_login;   //物业端登录
    private String tag;  //为"1"时登录成功后返回到视频界面
    private String login_type;  //登录类型来源

    private String userName;
    private String userId;
    private String platName;
    private String platCode;
    private String userIcon;
    /**
     * Shared by two flows: the third-party flows store the platform access token here, and doLogin
     * later overwrites it with the NIM token built from the user id.
     */
    private String token;
    private String unionid;   //第三方unionid

    /**
     * NIM account name built in doLogin, for example user id 42 gives "xue42".
     */
    private String account;
    private int count = 0;   //云信登陆失败次数

    /**
     * Message codes handled by handleMessage; the listener in authorize sends AUTH_COMPLETE,
     * AUTH_ERROR and AUTH_CANCEL, and loginDispose sends MSG_LOGIN.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isShowTitle("",5);
    }

    @Override
    protected void initView() {
        iv_login_back = (ImageView) findViewById(R.id.iv_login_back);
        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (TextView) findViewById(R.id.btn_login);
        tv_new_register = (TextView) findViewById(R.id.tv_new_register);
        tv_foreget_pwd = (TextView) findViewById(R.id.tv_foreget_pwd);
        tv_third_builde = (TextView) findViewById(R.id.tv_third_builde);
        tv_third_qq = (TextView) findViewById(R.id.tv_third_qq);
        tv_third_wechat = (TextView) findViewById(R.id.tv_third_wechat);
        tv_phone_login = (TextView) findViewById(R.id.tv_phone_login);
        tv_builde_login = (TextView) findViewById(R.id.tv_builde_login);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void initData() {
        super.initData();
        // Read once at startup; setLoginData compares it with "1" to decide whether to return a
        // VideoChatActivity result.
        tag = getIntent().getStringExtra("tag");
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_login_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_new_register.setOnClickListener(this);
        tv_foreget_pwd.setOnClickListener(this);
        tv_third_builde.setOnClickListener(this);
        tv_third_qq.setOnClickListener(this);
        tv_third_wechat.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        tv_builde_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_back:
                finish();
                break;
            case R.id.btn_login:  //登录
                loginApp();
                break;
            case R.id.tv_third_qq:  //qq登录
                login(QQ.NAME);
                break;
            case R.id.tv_third_wechat:  //微信登录
                login(Wechat.NAME);
                break;
            case R.id.tv_phone_login: //租户登录
                // Only changes flag and the tab colors, and the new value takes effect on the next
                // loginApp call.
                flag = 1;
                tv_phone_login.setTextColor(getResources().getColor(R.color.color_f));
                tv_builde_login.setTextColor(getResources().getColor(R.color.color_999));
                break;
            case R.id.tv_builde_login:  //物业端登录
                flag = 2;
                tv_phone_login.setTextColor(getResources().getColor(R.color.color_999));
                tv_builde_login.setTextColor(getResources().getColor(R.color.color_f));
                break;
            case R.id.tv_new_register:  //新用户注册
                // Register, find-password and building screens all use request code 1, so
                // onActivityResult treats a RESULT_OK from any of them the same way.
                Intent intent1 = new Intent(this ,RegisterActivity.class);
                startActivityForResult(intent1,1);
                break;
            case R.id.tv_foreget_pwd:  //忘记密码
                Intent intent2 = new Intent(this, FindPasswordActiviy.class);
                startActivityForResult(intent2,1);
                break;
            case R.id.tv_third_builde:  //第三方楼盘
                Intent intent3 = new Intent(this,BuildingEActivity.class);
                startActivityForResult(intent3,1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful child screen counts as a completed login, so RESULT_OK is passed up to this
        // screen's caller and the screen closes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 获取指定平台并发起授权
     */
    private void login(String name) {
        // Kept in a field because handleMessage reads the user data from platform.getDb() after
        // the callback returns.
        platform = ShareSDK.getPlatform(name);
        authorize(platform);
    }

    private Platform platform;

    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        //已有授权时先清除，重新授权
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        // All three callbacks react only to ACTION_USER_INFOR, which showUser(null) below
        // triggers; other action codes are ignored apart from the stack trace in onError.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                if (action == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginActivity.this);
                    final String userName = plat.getDb().getUserName();
                    final String userId = plat.getDb().getUserId();
                    final String platName = plat.getName();
                    // userName and platName here are locals that shadow the fields, so only token,
                    // platCode and unionid are written from this callback thread; the
                    // MSG_AUTH_COMPLETE handler fills the rest.
                    token = plat.getDb().getToken();
                    if ("QQ".equals(platName)) {
                        platCode = "qq";
                    } else if ("Wechat".equals(platName)) {
                        platCode = "wx";
                        unionid = plat.getDb().get("unionid");
                    }
                    Log.e("TAG", "LoginInActivity onComplete()" + userName + "   " + userId + "   " + platName);
                    Log.e("TAG", "LoginInActivity onComplete()授权成功");
                    final HashMap<String, Object> loginres = res;
                    // loginDispose runs off the SDK thread but does nothing except post MSG_LOGIN,
                    // so the actual work still happens in handleMessage on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            loginDispose(platName, userName, loginres);
                        }
                    }.start();
                    Log.e("TAG", "LoginInActivity onComplete()" + res.toString());
                }
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                if (action == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, LoginActivity.this);
                    Log.e("TAG", "LoginInActivity onError()授权失败" + t.toString());
                }
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == Platform.ACTION_USER_INFOR) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, LoginActivity.this);
                }
            }
        });
        plat.SSOSetting(false);
        // Passing null asks for the authorized user's own info and starts authorization when none
        // is stored, and success arrives in onComplete.
        plat.showUser(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reloads every user field from the stored platform data and then posts MSG_LOGIN,
            // passing userId where loginDispose expects a user name, an argument loginDispose
            // ignores.
            case MSG_USERID_FOUND:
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
                break;
            // Reads the platName field rather than msg.obj. For Wechat this is where loginThird is
            // called, while QQ only sets platCode here because its request starts from
            // MSG_AUTH_COMPLETE.
            case MSG_LOGIN:
                Log.e("TAG", "LoginInActivity handleMessage()QQ登录中...");
                Log.e("TAG", "LoginInActivity handleMessage()第三方接口调用");
                //----------第三方接口调用
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                } else if ("Wechat".equals(platName)) {
                    platCode = "wx";
                    loginThird();
                }
                break;
            case MSG_AUTH_ERROR:
                //操作失败
                Log.e("TAG", "LoginInActivity handleMessage()授权操作遇到错误，请阅读Logcat输出");
                break;
            case MSG_AUTH_COMPLETE:
                //操作成功
                Log.e("TAG", "LoginInActivity handleMessage()授权成功，正在跳转登录操作…");
                userName = platform.getDb().getUserName();
                userId = platform.getDb().getUserId();
                userIcon = platform.getDb().getUserIcon();
                platName = platform.getName();
                token = platform.getDb().getToken();
                // QQ may not include a unionid in its stored data; when it is null, getQQUnionid
                // fetches it on a worker thread and calls loginThird itself, otherwise the request
                // goes out at once.
                if ("QQ".equals(platName)) {
                    platCode = "qq";
                    unionid = platform.getDb().get("unionid");
                    if (unionid == null) {
                        getQQUnionid();
                    } else {
                        loginThird();
                    }
                } else if ("Wechat".equals(platName)) {
                    // Wechat only records the unionid here and leaves the server request to the
                    // MSG_LOGIN case.
                    platCode = "wx";
                    unionid = platform.getDb().get("unionid");
                }
                break;
        }
        return false;
    }

    /**
     * 发送登录消息到主线程
     *
     * @param platName
     * @param userId
     */
    private void loginDispose(String platName, String userId, HashMap<String, Object> res) {
        // Only the platform name goes into the message, and the userId and res parameters are
        // unused.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = platName;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
        // Without the CALL_PHONE permission the call is silently skipped, and no permission
        // request is made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    //json去掉callback  然后获取unionid
    private void getQQUnionid(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // The unionid=1 query asks the QQ graph endpoint to include the unionid, using
                    // the access token saved in the token field.
                    Document doc = Jsoup.connect("https://graph.qq.com/oauth2.0/me?access_token="+ LoginActivity.this.token +"&unionid=1").get();
                    String doctostring = doc.toString();
                    // The reply is JSONP wrapped in a callback and then rendered as an HTML
                    // document by Jsoup, so the text from the first "{" through the last "}" is
                    // cut out. For example, callback( {"openid":"a","unionid":"b"} ); becomes
                    // {"openid":"a","unionid":"b"}. If either brace is missing, the substring call
                    // throws, and the catch below does not handle that.
                    String unionjson = doctostring.substring(doctostring.indexOf("{"), doctostring.lastIndexOf("}") + 1);
                    JsonpBean jsonpBean = new Gson().fromJson(unionjson, JsonpBean.class);
                    unionid = jsonpBean.getUnionid();

                    // Called on this worker thread, which only queues a Retrofit call; the
                    // response is handled in its callback.
                    loginThird();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 第三方登录接口
     */
    private void loginThird() {
        // Third-party logins always store app type "2", the same value the property-side password
        // login stores.
        CacheUtils.putString(SyxyApplication.getInstance(),"app","2");

        Map<String, String> map = new HashMap<>();
        map.put("nickname", userName);
        map.put("openid", userId);
        map.put("avatar", userIcon);
        map.put("type", platCode);
        map.put("unionid",unionid);
        // version and referer are added to the map returned by mapSort after the call, so they do
        // not go through mapSort.
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", versionName);
        mapSort.put("referer", "android");
        Api.getInstance().service.call_1("user","login3.php", mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "res--->" + response.body());
                Log.e("TAG", "res--->" + response.headers());
                // The body may be null on an unsuccessful HTTP status, and it goes to progressJson
                // unchanged with tag 1, which getData treats as login data.
                progressJson(response.body(), 1);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 登陆接口
     */
    private void loginApp() {
        // Both fields are trimmed first, so input made only of spaces counts as empty and stops at
        // the matching toast.
        String username = et_login_username.getText().toString().trim();
        String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            setToast("请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            setToast("请输入密码");
        } else {
            // Tenant mode (flag 1) sends from=1 and caches app "1"; any other flag value sends
            // from=4 and caches app "2".
            if (flag == 1) {

                login_type = "1";
                CacheUtils.putString(SyxyApplication.getInstance(),"app","1");

            } else {
                login_type = "4";
                CacheUtils.putString(SyxyApplication.getInstance(),"app","2");
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", username);
            // The raw password never goes into the request, only the result of MD5Encoder.encode.
            map.put("pwd", MD5Encoder.encode(password));
            map.put("from", login_type);
            Map<String, String> mapSort = GlobalConstant.mapSort(map);
            mapSort.put("version", versionName);
            mapSort.put("referer", "android");
            Api.getInstance().service.call_1("user","login.php", mapSort).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressJson(response.body(), 1);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:  //登录数据
                Log.e("TAG", "登录数据--->" + body);
                // Only status 200 (success) and 500 (server message shown as a toast) are handled,
                // and any other status leaves the screen unchanged.
                LoginBean loginBean = new Gson().fromJson(body, LoginBean.class);
                int status = loginBean.getStatus();
                String errmsg = loginBean.getErrmsg();
                if (status == 200){  //登录成功
                    setLoginData(loginBean);
                }else if (status == 500){
                    setToast(errmsg);
                }
                break;
        }
    }

    private void setLoginData(LoginBean loginBean) {
        progress_bar.setVisibility(View.GONE);
        // Uses only the first entry of the list, so a successful reply must contain at least one
        // element or get(0) throws.
        LoginBean.ListBean listBean = loginBean.getList().get(0);
        String avatar = listBean.getAvatar();
        String nickname = listBean.getNickname();
        String userid = listBean.getUserid();
        String username = listBean.getUsername();
        String password = listBean.getPassword();
        List<String> tags = listBean.getTags();
        listBean.getApp();

        GlobalConstant.USER_ID = userid;
        // GlobalConstant.USER_ID must be set before doLogin, because doLogin builds both the NIM
        // account and token from it.
        doLogin();

        //登录成功，存储用户数据
        CacheUtils.putString(SyxyApplication.getInstance(), "userid", userid);
        CacheUtils.putString(SyxyApplication.getInstance(), "nickname", nickname);
        CacheUtils.putString(SyxyApplication.getInstance(), "username", username);
        CacheUtils.putString(SyxyApplication.getInstance(), "password", password);
        CacheUtils.putString(SyxyApplication.getInstance(), "avatar", avatar);
        CacheUtils.putInt(SyxyApplication.getInstance(), "must_login", 1);

        //增加推送标签
        if (tags != null){
            // Copying into a set drops duplicate tags, for example ["a","b","a"] becomes {a, b}.
            Set<String> set = new HashSet<>();
            for (int j = 0; j <tags.size();j++){
                set.add(tags.get(j));
            }
            JPushInterface.resumePush(SyxyApplication.getInstance());
            // Push is resumed first, then alias "1" and the tags are registered, and the callback
            // only logs the result code.
            JPushInterface.setAliasAndTags(SyxyApplication.getInstance(),"1",set, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("TAG","订阅--->" + i);
                }
            });
        }

        // When the caller passed tag "1", RESULT_OK goes back with a VideoChatActivity intent;
        // otherwise no result is set before finish.
        if ("1".equals(tag)){
            Intent intent = new Intent(this, VideoChatActivity.class);
            setResult(Activity.RESULT_OK,intent);
        }
        hideKeyboard();
        finish();
    }

    /**
     * 执行云信登陆
     */

    public void doLogin() {
        try {
            // Account and token are derived from the user id alone and cached, so the same user
            // always gets the same NIM credentials: user id 42 gives account "xue42" and a token
            // encoded from "42" plus the fixed suffix.
            account = "xue" + GlobalConstant.USER_ID;
            token = MD5Encoder.encode(GlobalConstant.USER_ID + "YUNXIN_TOKEN_SALT");
            GlobalConstant.yunxin_user = account;
            CacheUtils.putString(SyxyApplication.getInstance(),"account",account);
            CacheUtils.putString(SyxyApplication.getInstance(),"token",token);

            LoginInfo loginInfo = new LoginInfo(account, token);
            RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    Log.e("TAG", "云信登陆成功--->" + param);
                }

                @Override
                public void onFailed(int code) {
                    Log.e("TAG", "云信登陆失败--->" + code);
                    //失败后最多重试3次
                    count++;
                    // count belongs to the activity instance and is not reset in this code. From
                    // 0, failures raise it to 1, 2 and 3 and each retries, while the fourth
                    // failure makes it 4 and stops, giving at most four attempts in total.
                    if (count <= 3) {
                        doLogin();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    Log.e("TAG", "MainActivity onException()" + exception.toString());
                }
            };
            NIMClient.getService(AuthService.class)
                    .login(loginInfo)
                    .setCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
