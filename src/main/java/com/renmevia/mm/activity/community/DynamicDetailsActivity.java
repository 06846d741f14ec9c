/*
 * Shows one community post as a web page inside a WebView, with a native bottom bar for liking,
 * commenting, replying, following and sharing. initData reads the post id and counters from the
 * launching Intent, loads the page, and installs a WebViewClient that turns link clicks into
 * native actions. Results go back into the page by loading javascript: URLs. Each request is built
 * as a parameter map, passed through GlobalConstant.mapSort, and sent with Api's call_1; its body
 * goes to progressJson with a tag (1 comment or reply, 2 follow, 3 like) that getData switches on.
 * The shared fields flag and id decide whether the next send is a comment or a reply, and which
 * comment or user it targets.
 */
package com.renmevia.mm.activity.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.activity.case_.CaseActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.DynamicBean;
import com.renmevia.mm.bean.LikeBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.CustomWebView;
import com.renmevia.mm.widget.KeyboardStatusDetector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述:  话题内容
 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_dynamic_zan, tv_dynamic_comment, tv_send_tie;
    private CustomWebView webview;
    private ImageView iv_dynamic_share;
    private EditText et_dynamic_comment;
    /**
     * nid is the post id sent with every request; islike "1" means the current user already likes
     * the post. likes and comments are the counts as strings; likes is parsed as an int when a
     * like toggles. mao_dian comes from the "maodian" extra and decides the URL anchor kept in
     * maodian.
     */
    private String nid, islike, comments, likes, mao_dian, maodian;//mao_dian 0 评论高亮   islike  1:点赞图标红色  点赞图标灰色
    /**
     * call holds the last javascript: URL built for the page. id is the text after the last '=' of
     * the most recently intercepted link, and is used as the reply cid, the follow fuid or the
     * profile fid.
     */
    private String call, id;//回复ID
    private String nickname, avatar, params_second;
    private String is_like;
    private String is_attention;
    private LinearLayout ll_dynamic_show_hide;
    /**
     * true means the next send is a top-level comment (addcomment.php with nid); false means a
     * reply (addreply.php with cid = id). getData reads it again to pick addcomment or addreply in
     * the page, so it must not change between sending and the response.
     */
    private boolean flag = true;// true---评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
        isShowTitle("动态详情", 3);
        // Asks ImmersionBar to adjust the layout for the soft keyboard so the bottom input bar
        // stays reachable.
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        webview = (CustomWebView) findViewById(R.id.webview);
        et_dynamic_comment = (EditText) findViewById(R.id.et_dynamic_comment);
        tv_dynamic_zan = (TextView) findViewById(R.id.tv_dynamic_zan);
        tv_dynamic_comment = (TextView) findViewById(R.id.tv_dynamic_comment);
        tv_send_tie = (TextView) findViewById(R.id.tv_send_tie);
        iv_dynamic_share = (ImageView) findViewById(R.id.iv_dynamic_share);
        ll_dynamic_show_hide = (LinearLayout) findViewById(R.id.ll_dynamic_show_hide);
        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        nid = intent.getStringExtra("nid");
        islike = intent.getStringExtra("islike");
        comments = intent.getStringExtra("comments");
        likes = intent.getStringExtra("likes");
        mao_dian = intent.getStringExtra("maodian");
        // Example: maodian "0" makes the URL end in "#commentlist" so the page opens at its
        // comment list; any other value, or no extra at all, adds nothing.
        if ("0".equals(mao_dian)) {
            maodian = "#commentlist";
        } else {
            maodian = "";
        }

        // A missing islike extra falls into the grey branch, the same as "0".
        if ("1".equals(islike)) {//点赞图标红色
            tv_dynamic_zan.setTextColor(getResources().getColor(R.color.color_base_color));
            NormalUtils.setDrawPic(R.drawable.zan_ing, tv_dynamic_zan);
        } else {//点赞图标灰色
            tv_dynamic_zan.setTextColor(getResources().getColor(R.color.color_666));
            NormalUtils.setDrawPic(R.drawable.zan_un, tv_dynamic_zan);
        }
        tv_dynamic_zan.setText(likes);
        tv_dynamic_comment.setText(comments);
        // Read once here and sent with every comment or reply from this screen.
        nickname = CacheUtils.getString(SyxyApplication.getInstance(), "nickname");
        avatar = CacheUtils.getString(SyxyApplication.getInstance(), "avatar");
        // The anchor must come last, because a fragment has to follow the query string;
        // versionName comes from BaseActivity.
        webview.loadUrl("http://app.sample-host.example//info/tie?nid=" + nid + "&version=" + versionName + "&referer=android&uid=" + GlobalConstant.USER_ID + maodian);
        // Binds the statistics library's JavaScript interface to this WebView.
        StatService.bindJSInterface(this, webview);
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back walks the WebView history first; returning false when there is no history
                // lets the activity handle Back and close.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) { // 表示按返回键
                    // 时的操作
                    webview.goBack(); // 后退
                    return true; // 已处理
                }
                return false;
            }
        });
        // JavaScript is needed both for the javascript: calls this class makes and for the
        // "android" bridge that the page uses to call gopic.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new DynamicDetailsActivity.JavaScriptinterface(this), "android");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(interceptor);
        // Showing the keyboard leaves flag as it was. Hiding it with an empty trimmed box resets
        // to comment mode and brings back the like/comment/share row. Hiding it with text keeps
        // the send button, so the draft can still be sent.
        new KeyboardStatusDetector().registerView(et_dynamic_comment)
                .setmVisibilityListener(
                        new KeyboardStatusDetector.KeyboardVisibilityListener() {
                            @Override
                            public void onVisibilityChanged(boolean keyboardVisible) {
                                if (keyboardVisible) {
                                    if (flag) {
                                        flag = true;
                                    }else {
                                        flag = false;
                                    }

                                } else {
                                    String content = et_dynamic_comment.getText().toString().trim();
                                    if (TextUtils.isEmpty(content)) {
                                        flag = true;
                                        tv_send_tie.setVisibility(View.GONE);
                                        ll_dynamic_show_hide.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_send_tie.setVisibility(View.VISIBLE);
                                        ll_dynamic_show_hide.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                );


    }

    /**
     * Every link in the page comes here, and returning true stops the WebView from navigating by
     * itself. The order of the checks matters: "addtieuid" and "deltieuid" both contain "tieuid",
     * so they must be tested before the profile branch, or a follow link would open a profile.
     */
    WebViewClient interceptor = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("TAG", "抓取的链接--->" + url);
            //获取ID
            id = url.substring(url.lastIndexOf("=") + 1, url.length());
            // Switches to reply mode: focus the input, open the keyboard, and swap the bottom row
            // for the send button.
            if (url.contains("replyid")) {//点击回复
                flag = false;
                et_dynamic_comment.setFocusable(true);
                et_dynamic_comment.setFocusableInTouchMode(true);
                et_dynamic_comment.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_dynamic_comment.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_dynamic_comment, 0);
                ll_dynamic_show_hide.setVisibility(View.GONE);
                tv_send_tie.setVisibility(View.VISIBLE);
            } else if (url.contains("addtieuid")) {//单个关注
                // Logged-out users go to the login screen and no request is made.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(DynamicDetailsActivity.this, LoginActivity.class));
                } else {
                    is_attention = "addfollow.php";
                    adddelAttention(is_attention);
                }
            } else if (url.contains("deltieuid")) {//取消关注
                // Unfollowing asks for confirmation before the request is sent.
                is_attention = "delfollow.php";
                alertDelAttention(is_attention);
            } else if (url.contains("tieuid") || url.contains("userid")) {//查看个人主页
                // The profile id is stored globally in user_id_tag and also passed to CaseActivity
                // as "fid".
                GlobalConstant.user_id_tag = id;
                Intent intent = new Intent(DynamicDetailsActivity.this, CaseActivity.class);
                intent.putExtra("fid", id);
                startActivity(intent);
            } else if (url.contains("more_reply")) {//更多回复
                // The id is escaped because it goes inside a single-quoted argument to the page's
                // morereplay function.
                call = "javascript:morereplay('" + escapeJs(id) + "')";
                webview.loadUrl(call);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load on any certificate error.
            handler.cancel();
        }
    };

    // 转义后放入 javascript 单引号字符串参数
    private static String escapeJs(String value) {
        // Backslashes are replaced first, so the backslashes added later for quotes and line
        // breaks are not doubled again. Example: it's becomes it\'s and a\b becomes a\\b. A null
        // result concatenated into a call becomes the text "null".
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /*取消关注*/
    private void alertDelAttention(final String is_attention) {
        // A dialog layout from elsewhere in the app is reused, with only its title text changed.
        View v = View.inflate(this, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        setDialogWindowAttr(dialog);
        // The content view is set after show(), because AlertDialog fills its window when it is
        // first shown.
        dialog.getWindow().setContentView(v);
        TextView install_apk_cancel = (TextView) v.findViewById(com.renmevia.mm.R.id.install_apk_cancel);//取消
        TextView install_apk_sure = (TextView) v.findViewById(com.renmevia.mm.R.id.install_apk_sure);//确定
        TextView tv_updata_code = (TextView) v.findViewById(com.renmevia.mm.R.id.tv_updata_code);//dialog名称
        tv_updata_code.setText("是否取消关注?");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends the delfollow request for whatever id holds when the user confirms.
                adddelAttention(is_attention);
            }
        });

    }

    //关注 取消关注
    private void adddelAttention(String is_attention) {
        // uid is the current user and fuid the target from id; the script name picks follow or
        // unfollow under the "user" group. A failure is only logged, and the page's button stays
        // as it was.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fuid", id);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        Api.getInstance().service.call_1("user", is_attention, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The 280dp width is converted to pixels for the current screen density.
        lp.width = DensityUtil.dip2px(this, 280);
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    public void setListener() {
        super.setListener();
        // iv_back belongs to the title bar set up by BaseActivity.
        iv_back.setOnClickListener(this);
        tv_dynamic_zan.setOnClickListener(this);
        tv_dynamic_comment.setOnClickListener(this);
        iv_dynamic_share.setOnClickListener(this);
        tv_send_tie.setOnClickListener(this);
        et_dynamic_comment.setOnClickListener(this);
        et_dynamic_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, so the key code is read only when an
                // event exists. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                        startActivity(new Intent(DynamicDetailsActivity.this, LoginActivity.class));
                    } else {
                        sendContent();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * An empty trimmed box shows a toast and sends nothing. Example: with flag true and nid "15",
     * the request goes to addcomment.php with nid=15. After a "replyid=42" link, it goes to
     * addreply.php with cid=42.
     */
    private void sendContent() {
        String content = et_dynamic_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            setToast("请输入内容");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("uid", GlobalConstant.USER_ID);
            if (flag) {
                Log.e("TAG", "评论--->");
                map.put("nid", nid);
                params_second = "addcomment.php";
            } else {
                Log.e("TAG", "回复--->");
                map.put("cid", id);
                params_second = "addreply.php";
            }
            map.put("info", content);
            map.put("nickname", nickname);
            map.put("avatar", avatar);

            Map<String, String> hashMap = GlobalConstant.mapSort(map);
            // version and referer are added to the map after mapSort has run.
            hashMap.put("version", versionName);
            hashMap.put("referer", "android");
            Api.getInstance().service.call_1("tie", params_second, hashMap).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressJson(response.body(), 1);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("TAG", "失败原因--->" + t);
                    setToast("发送失败,请检查网络");
                }
            });
        }
    }

    /**
     * tag matches the value handed to progressJson by each request: 1 comment or reply, 2 follow,
     * 3 like.
     */
    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1: {//添加评论-回复
                Log.e("TAG", "添加评论--->" + body);
                DynamicBean dynamicBean = new Gson().fromJson(body, DynamicBean.class);
                int status = dynamicBean.getStatus();
                // On status 200 the input is cleared and the first list entry is pushed into the
                // page. addcomment takes six arguments including avatar, while addreply takes five
                // without it. Each value is escaped because it sits inside a single-quoted
                // JavaScript string. Any other status changes nothing.
                if (status == 200) {
                    et_dynamic_comment.setText("");//回复评论成功以后内容清空
                    et_dynamic_comment.setHint("说点什么...");
                    hideKeyboard();
                    List<DynamicBean.ListBean> list = dynamicBean.getList();
                    DynamicBean.ListBean listBean = list.get(0);
                    String addtime = listBean.getAddtime();
                    String avatar = listBean.getAvatar();
                    String cid = listBean.getCid();
                    String info = listBean.getInfo();
                    String nickname = listBean.getNickname();
                    String uid = listBean.getUid();

                    if (flag) {//添加评论
                        call = "javascript:addcomment('" + escapeJs(uid) + "' , '" + escapeJs(cid) + "' , '" + escapeJs(nickname) + "' , '" + escapeJs(avatar) + "' , '" + escapeJs(info) + "' , '" + escapeJs(addtime) + "')";
                    } else {//回复
                        call = "javascript:addreply('" + escapeJs(uid) + "' , '" + escapeJs(cid) + "' , '" + escapeJs(nickname) + "' , '" + escapeJs(info) + "' , '" + escapeJs(addtime) + "')";
                    }
                    webview.loadUrl(call);
                    ll_dynamic_show_hide.setVisibility(View.VISIBLE);
                    tv_send_tie.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {//关注与取消关注
                Log.e("TAG", "关注与取消关注--->" + body);
                AttentionBean attentionBean = new Gson().fromJson(body, AttentionBean.class);
                int status1 = attentionBean.getStatus();
                if (status1 == 200) {
                    List<AttentionBean.ListBean> list = attentionBean.getList();
                    AttentionBean.ListBean listBean = list.get(0);
                    int isfriend = listBean.getIsfriend();
                    // isfriend 0 calls the page's setifollow and 1 calls setofollow.
                    if (isfriend == 0) {//已关注  setofollow 取消关注
                        call = "javascript:setifollow()";
                    } else if (isfriend == 1) {//设置关注
                        call = "javascript:setofollow()";
                    }
                    webview.loadUrl(call);
                }
                break;
            }
            case 3: {
                Log.e("TAG", "点赞--->" + body);
                LikeBean likeBean = new Gson().fromJson(body, LikeBean.class);
                int status2 = likeBean.getStatus();
                String errmsg = likeBean.getErrmsg();
                // Example: islike "1" and likes "10" become a grey icon, "9" and islike "0"; the
                // opposite case gives "11" and "1". likes must hold a decimal integer here,
                // because Integer.parseInt throws otherwise.
                if (status2 == 200) {
                    if ("1".equals(islike)) {//点过赞  取消点赞-点赞灰色
                        NormalUtils.setDrawPic(R.drawable.zan_un, tv_dynamic_zan);
                        tv_dynamic_zan.setTextColor(getResources().getColor(R.color.color_666));
                        int zan_i = Integer.parseInt(likes);
                        zan_i--;
                        likes = zan_i + "";
                        tv_dynamic_zan.setText(zan_i + "");
                        islike = "0";//点赞前 0> 点赞 1
                    } else {//没有点过赞 点赞
                        NormalUtils.setDrawPic(R.drawable.zan_ing, tv_dynamic_zan);
                        tv_dynamic_zan.setTextColor(getResources().getColor(R.color.color_base_color));
                        int zan_i = Integer.parseInt(likes);
                        zan_i++;
                        likes = zan_i + "";
                        tv_dynamic_zan.setText(zan_i + "");
                        islike = "1";//点赞前 1> 取消点赞 0
                    }
                } else {
                    // Any status other than 200 shows the server's errmsg and leaves the like
                    // state as it was.
                    setToast(errmsg);
                }

                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_dynamic_comment://弹出输入框
                // Tapping the input only swaps the bottom row; it leaves flag as it was.
                ll_dynamic_show_hide.setVisibility(View.GONE);
                tv_send_tie.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_dynamic_zan://点赞
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(DynamicDetailsActivity.this, LoginActivity.class));
                } else {
                    zan();
                }
                break;
            case R.id.tv_dynamic_comment://回复
                // The comment button always resets to comment mode, even after a reply link.
                flag = true;
                et_dynamic_comment.setFocusable(true);
                et_dynamic_comment.setFocusableInTouchMode(true);
                et_dynamic_comment.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_dynamic_comment.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_dynamic_comment, 0);
                ll_dynamic_show_hide.setVisibility(View.GONE);
                tv_send_tie.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_dynamic_share://分享
                share();
                break;
            case R.id.tv_send_tie:
                sendContent();
                break;
        }
    }

    public void share() {
        // Opens the share popup for this post, anchored at the bottom centre of the window that
        // holds the comment box.
        ShareSelectWindow menuWindow = new ShareSelectWindow(this, nid, "7", "0", "1", "7");
        //显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.et_dynamic_comment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * The endpoint follows islike as it is now, and getData flips the same islike on success. Only
     * getData changes islike, so a second tap before the response arrives sends the same endpoint
     * again.
     */
    private void zan() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("nid", nid);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        // Here the version comes from NormalUtils rather than from the inherited versionName.
        hashMap.put("version", NormalUtils.getVersionName(this));
        hashMap.put("referer", "android");
        if ("1".equals(islike)) {//1))点过赞  取消点赞-点灰色
            is_like = "dellike.php";
        } else {//0:没有点过赞 点赞
            is_like = "addlike.php";
        }
        Api.getInstance().service.call_1("tie", is_like, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 3);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    public class JavaScriptinterface {
        private Context context;

        public JavaScriptinterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void gopic(int num, String json) {
            Log.e("TAG", "1--->1");
            // Drops the first character and everything from the last ']' on; for example
            // '["a","b"]' becomes '"a","b"'. If json has no ']', lastIndexOf returns -1 and
            // substring throws.
            String substring = json.substring(1, json.lastIndexOf("]"));
            Intent intent = new Intent(context, ShowImageActivity.class);
            intent.putExtra("index", "" + num);
            intent.putExtra("json", substring);
            intent.putExtra("tag", "2");
            startActivity(intent);
        }
    }
}
