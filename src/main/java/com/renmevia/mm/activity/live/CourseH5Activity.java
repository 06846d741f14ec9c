/*
 * Shows a course article in a WebView and keeps the native bottom bar (collect icon, comment and
 * like counts, floating join-live button) in step with whichever page id is showing. The current
 * id lives in temp_id, and list holds a stack of visited ids that mirrors the WebView's back
 * history. Retrofit requests for collect state, course id, comment add/delete and collect toggling
 * each pass a numeric tag with their body, and getData switches on that tag to update the UI.
 * Links inside the page are intercepted: article links load in place and push their id, tag links
 * open search, and delete links ask before removing a comment. Scroll positions per page id are
 * kept in GlobalConstant.mlist, saved as JSON under "webJson" when the activity is destroyed, read
 * back in initView, and applied in onPageFinished.
 */
package com.renmevia.mm.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.activity.home.SearchActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.CollectBean;
import com.renmevia.mm.bean.GetCourseIdBean;
import com.renmevia.mm.bean.IsCollectBean;
import com.renmevia.mm.bean.PublishParam;
import com.renmevia.mm.bean.ReplyBean;
import com.renmevia.mm.bean.WebviewBrowseRecordBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.FloatingTextView;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.view.ShowReplyPopupWindow;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.CustomWebView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 课程h5页
 */
public class CourseH5Activity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_et_share, iv_et_collect;
    private CustomWebView webview;
    private LoadingLayout progress_wheel;// 加载控件
    /**
     * decode holds the URL-decoded text after the last '=' of the latest intercepted link; it is
     * used as a page id, a search keyword or a comment id, depending on the link.
     */
    private String url, temp_url, decode;
    /**
     * Stack of page ids parallel to the WebView back history; the last entry is the page shown,
     * and going back reads the second to last and then pops.
     */
    private List<String> list = new ArrayList<>();
    private TextView tv_ping_num, tv_collect_num;
    private FloatingTextView tv_join_live;

    // 加入直播间
    private PublishParam publishParam;
    /**
     * Live-room details filled from the course-id response and passed as extras when the join-live
     * button is tapped.
     */
    private String title1, roomid, rtmppullurl;
    private String course, title, courseid;
    private int isvideo;
    private ImageView iv_details_back;
    private ImageView iv_show_reply;
    /**
     * type is the collect state as "1" or "0", set from the iscollect response and flipped ahead
     * of time by collect(); temp_id is the id of the page now shown.
     */
    private String type,temp_id,id;
    private EditText et_reply;
    private int replyY;
    /**
     * Read only in onPageFinished, so the load right after a comment reload keeps lastScrollY; it
     * is reset to 0 there.
     */
    private int  index=0;//1:评论成功 2:删除评论成功
    /**
     * Last vertical offset reported by the scroll callback; recordPos stores it, and it is reused
     * after a comment reload.
     */
    private int lastScrollY;

    /**
     * A single bean reused by recordPos, which appends it to mlist with the current id and offset.
     */
    private WebviewBrowseRecordBean webBean = new WebviewBrowseRecordBean();
    /**
     * Gives year-month-day_hour-minute-second names for the live recording file, so each join gets
     * a new name.
     */
    private DateFormat formatter_file_name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        isShowTitle("", View.GONE);
    }

    @Override
    protected void initView() {
        tv_ping_num = (TextView) findViewById(R.id.tv_ping_num);
        tv_collect_num = (TextView) findViewById(R.id.tv_collect_num);
        webview = (CustomWebView) findViewById(R.id.webview);
        iv_et_share = (ImageView) findViewById(R.id.iv_et_share);
        iv_et_collect = (ImageView) findViewById(R.id.iv_et_collect);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        tv_join_live = (FloatingTextView) findViewById(R.id.tv_join_live);
        iv_details_back = (ImageView) findViewById(R.id.iv_details_back);
        iv_show_reply = (ImageView) findViewById(R.id.iv_show_reply);
        publishParam = new PublishParam();
        tv_join_live.show();
        // Per-page scroll positions written by recordPos; when present they replace
        // GlobalConstant.mlist, otherwise mlist is left as it was.
        String webJson = CacheUtils.getString(SyxyApplication.getInstance(), "webJson");
        if (!TextUtils.isEmpty(webJson)) {
            // 有缓存
            Gson gson = new Gson();
            GlobalConstant.mlist = gson.fromJson(webJson, new TypeToken<List<WebviewBrowseRecordBean>>() {
            }.getType());
        }
        // setMixedContentMode exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initData() {
        super.initData();
        // Reads the article id, course and title from the launching intent, builds and loads the
        // page URL, then wires back handling, the JavaScript bridge, WebView settings, link
        // interception, the join-live button and scroll reactions.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // The start id seeds the history stack, so the first back step has an entry below it.
        temp_id = id;
        list.add(temp_id);
        course = intent.getStringExtra("course");
        title = intent.getStringExtra("title");
        // For id "42" this gives .../dry/42?from=android&uid=<user
        // id>&version=<versionName>&referer=android; with no login the uid is left blank.
        url = "http://app.courses.example/dry/" + id + "?from=android&uid=" + GlobalConstant.USER_ID + "&version=" + versionName + "&referer=android";
        temp_url = url;
        Log.e("TAG", "url--->" + url);
        webview.loadUrl(url);
        // Binds the statistics SDK's JavaScript interface to this WebView.
        StatService.bindJSInterface(this, webview);

        webview.setOnKeyListener(new View.OnKeyListener() {//按返回键的时候返回上一个网页，不是返回页面
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {// 如果不加上判断会触发两次
                    // The previous page id is read before the pop, and isCollection runs after
                    // temp_id changes, so the counts requested are for the page being returned to;
                    // for example list [a,b] becomes temp_id a, list [a].
                    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                        webview.goBack();
                        temp_id = list.get(list.size() - 2);
                        isCollection();// 改变收藏和评论数量
                        list.remove(list.size() - 1);
                        return true;
                    }
                }
                // Returning false when there is no web history lets the activity handle back as
                // usual.
                return false;
            }
        });
        // Page scripts reach this object as window.android, for example android.gopic(index,
        // json).
        webview.addJavascriptInterface(new JavaScriptinterface(this), "android");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);// 设置webview推荐使用的窗口，使html界面自适应屏幕
        webview.getSettings().setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);// 支持插件
        webview.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕大小
        webview.getSettings().setSupportZoom(true);// 支持缩放，默认为true。

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(interceptor);
        // Runs once for the starting id; later in-page navigation does not ask for a new course
        // id.
        getCourseId();
        tv_join_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishParam.recordPath = "/sdcard/111/" + formatter_file_name.format(new Date()) + ".mp4";
                Intent intent = new Intent(CourseH5Activity.this, VideoChatActivity.class);
                intent.putExtra("cid", courseid);
                intent.putExtra("title", title1);
                intent.putExtra("roomid", roomid);
                // isvideo goes out as a String extra, not an int.
                intent.putExtra("isvideo", "" + isvideo);
                intent.putExtra("rtmppullurl", rtmppullurl);
                intent.putExtra("data", publishParam);
                startActivity(intent);
            }
        });
        // dy is the new vertical offset and oldX the previous one, so dy - oldX > 0 means
        // scrolling down. The top check uses lastScrollY from the previous event: after an offset
        // of 0 the button shows, dy 300 with oldX 200 hides it, and dy 150 with oldX 300 shows it
        // again.
        webview.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback() {

            @Override
            public void onScroll(int dx, int dy, int oldx, int oldX) {
                // The status bar is hidden again on every scroll event.
                ImmersionBar.with(CourseH5Activity.this)
                        // 隐藏状态栏
                        .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                        .init();

                //已经到顶时候显示底部显示
                if (lastScrollY == 0) {
                    tv_join_live.show();
                } else if ((dy - oldX) > 0) {
                    tv_join_live.hide();
                } else {
                    tv_join_live.show();
                }
                lastScrollY = dy;
                hideKeyboard();
            }
        });
    }


    @Override
    public void setListener() {
        super.setListener();
        iv_details_back.setOnClickListener(this);
        iv_et_share.setOnClickListener(this);
        iv_et_collect.setOnClickListener(this);
        iv_show_reply.setOnClickListener(this);
    }

    /**
     * 获取课程id
     */
    private void getCourseId() {
        Map<String, String> map = new HashMap<>();
        map.put("dryid", temp_id);
        Map<String, String> newMap = GlobalConstant.mapSort(map);
        newMap.put("version", versionName);
        newMap.put("referer", "android");
        Call<String> call = Api.getInstance().service.call_1("user", "getcourseid.php", newMap);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "获取课程id--->" + response.body());
                progressJson(response.body(), 3);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Without a course id the join-live button is hidden.
                tv_join_live.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon repeats the hardware-back history logic but finishes the activity when the
        // WebView has no history.
        switch (v.getId()) {
            case R.id.iv_details_back:
                if (webview.canGoBack()) {
                    webview.goBack();
                    temp_id = list.get(list.size() - 2);
                    isCollection();// 改变收藏和评论数量
                    list.remove(list.size() - 1);
                } else {
                    finish();
                }
                break;
            case R.id.iv_et_share:// 分享
                share();
                break;
            case R.id.iv_et_collect:// 收藏
                // Collecting needs a user id; without one the login screen opens instead.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    collect();
                }
                break;
            case R.id.iv_show_reply:
                showReply();
                break;
        }
    }


    public class JavaScriptinterface {
        private Context context;
        public JavaScriptinterface(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void gopic(int index,String json) {
            // Drops the first character and everything from the last ']' on, so ["a","b"] becomes
            // "a","b".
            String newJson = json.substring(1, json.lastIndexOf("]"));
            Intent intent=new Intent(context,ShowImageActivity.class);
            intent.putExtra("index",""+index);
            intent.putExtra("json",newJson);
            intent.putExtra("tag","2");
            startActivity(intent);
        }
    }

    private void showReply() {
        // The popup gets the current page id and is anchored at the bottom center of the WebView.
        ShowReplyPopupWindow showReplyPopupWindow = new ShowReplyPopupWindow(CourseH5Activity.this, temp_id);
        showReplyPopupWindow.showAtLocation((View) findViewById(R.id.webview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void reply() {
        // Needs a logged-in user and a non-empty trimmed text; it sends nid, uid, the cached
        // nickname and avatar and the text, and the answer comes back as tag 4.
        if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            startActivity(new Intent(CourseH5Activity.this, LoginActivity.class));
        } else {
            String info = et_reply.getText().toString().trim();
            if (TextUtils.isEmpty(info)) {
                // 输入建议
                setToast("请输入内容!");
            } else {
                String nickname = CacheUtils.getString(SyxyApplication.getInstance(), "nickname");
                String avatar = CacheUtils.getString(SyxyApplication.getInstance(), "avatar");
                Map<String, String> map = new HashMap<>();
                map.put("nid", temp_id);
                map.put("uid", GlobalConstant.USER_ID);
                map.put("nickname", nickname);
                map.put("info", info);
                map.put("avatar", avatar);
                Map<String, String> newMap = GlobalConstant.mapSort(map);
                newMap.put("version", versionName);
                newMap.put("referer", "android");
                Call<String> call = Api.getInstance().service.call_1("comment", "addcomment.php", newMap);
                call.enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 4);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t.toString());
                        setToast("发送失败,请检查网络");
                    }
                });
            }
        }
    }
    private void delReply(String decode) {
        // cid is the decoded comment id taken from the intercepted delete link; the answer comes
        // back as tag 5.
        Map<String, String> map = new HashMap<>();
        map.put("nid", temp_id);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("cid", decode);
        Map<String, String> newMap = GlobalConstant.mapSort(map);
        newMap.put("version", versionName);
        newMap.put("referer", "android");
        Call<String> call = Api.getInstance().service.call_1("comment", "delcomment.php", newMap);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 5);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t.toString());
            }
        });
    }

    // 拦截网页内的链接：文章跳转、标签搜索、删除评论
    WebViewClient interceptor = new WebViewClient() {

        // Every path returns true, so the WebView never loads an intercepted URL by itself: the
        // dry branch loads it explicitly and any URL matching none of dry, tag or delete goes
        // nowhere. The checks run in order, so a URL that contains both "dry" and "tag" is treated
        // as an article.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //字段解码
            String ss = url.substring(url.lastIndexOf("=")+1, url.length());
            decode = Uri.decode(ss);
            Log.e("TAG", "url--->" + url);
            Log.e("TAG", "decode--->" + decode);
            if (url.contains("dry")) {
                webview.loadUrl(url);
                // The new id is pushed after the load starts and the counts are refreshed for it.
                temp_id = decode;
                list.add(temp_id);
                isCollection();// 改变收藏和评论数量
            } else if (url.contains("tag")) {
                // Paused here before search opens; onResume calls webview.onResume when the user
                // comes back.
                webview.onPause();
                Intent intent = new Intent(CourseH5Activity.this, SearchActivity.class);
                intent.putExtra("keyword", decode);
                intent.putExtra("tag", "1");
                intent.putExtra("flag", "3");// 跳转标志
                startActivity(intent);
            } else if (url.contains("delete")) {
                Log.e("TAG", "删除评论 --->");
                final View v = View.inflate(CourseH5Activity.this, R.layout.apk_updata_info_dialog, null);
                final Dialog dialog1 = new AlertDialog.Builder(CourseH5Activity.this, R.style.dialog).create();
                // The dialog is shown first, then its window is centered, sized and given the
                // custom layout.
                dialog1.show();
                setDialogWindowAttr(dialog1);
                dialog1.getWindow().setContentView(v);
                TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
                TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
                TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
                tv_updata_code.setText("是否删除?");
                install_apk_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                install_apk_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the decode field when tapped, so it uses whatever id the most
                        // recent intercepted link set.
                        delReply(decode);
                        dialog1.dismiss();
                    }
                });
            }
            return true;
        }
        @Override // 网页开始加载的时候
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override // 网页加载完成的时候
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each load, starts playback of every video element on the page.
            webview.loadUrl("javascript:(function() { " +
                    "var videos = document.getElementsByTagName('video');" +
                    " for(var i=0;i<videos.length;i++){videos[i].play();}" +
                    "})()");
            // Looks for entries in mlist matching the current page id: after a comment add or
            // delete it keeps lastScrollY, otherwise it jumps to the stored offset.
            if (GlobalConstant.mlist.size() > 0) {
                for (int i = 0; i < GlobalConstant.mlist.size(); i++) {
                    String _id = GlobalConstant.mlist.get(i).getId();
                    if (temp_id.equals(_id)) {
                        if (index == 1 || index == 2) {
                            webview.scrollTo(0, lastScrollY);
                        } else {
                            int scrollY = GlobalConstant.mlist.get(i).getScrollY();
                            view.scrollTo(0, scrollY);
                        }
                    }
                }
            }
            index = 0;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of going on.
            handler.cancel();
        }
    };

    public void setDialogWindowAttr(Dialog dlg) {
        // Centers the dialog and sets its width to 280dp converted to pixels for this screen.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        int width = DensityUtil.dip2px(CourseH5Activity.this, 280);
        lp.width = width;
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
        // Logged-in users get fresh collect state and counts on every return; otherwise the icon
        // is reset to uncollected.
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            Log.e("TAG", "onresume--->");
            isCollection();// 改变收藏和评论数量
        } else {
            iv_et_collect.setBackgroundResource(R.drawable.uncollect);
        }
    }

    private void isCollection() {
        // Queries collect state and counts for temp_id in the current course; the answer comes
        // back as tag 1, and failures are ignored, so the bar keeps its previous values.
        Map<String, String> map = new HashMap<>();
        map.put("course", course);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("cid", temp_id);
        Map<String, String> newMap = GlobalConstant.mapSort(map);
        newMap.put("version", versionName);
        newMap.put("referer", "android");
        Call<String> call = Api.getInstance().service.call_1("course", "iscollect.php", newMap);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        Gson gson = new Gson();
        switch (tag) {
            case 1://是否收藏
                Log.e("TAG", "是否收藏--->" + body);

                IsCollectBean isCollectBean = gson.fromJson(body, IsCollectBean.class);
                if (isCollectBean.getStatus() == 200) {
                    // 查询成功
                    IsCollectBean.ListBean isCollectBean1 = isCollectBean.getList().get(0);
                    type = "" + isCollectBean1.getCollect();
                    int commentnum = isCollectBean1.getCommentnum();
                    int likenum = isCollectBean1.getLikenum();

                    if (commentnum == 0) {
                        tv_ping_num.setVisibility(View.GONE);
                    } else {
                        tv_ping_num.setVisibility(View.VISIBLE);
                        tv_ping_num.setText(commentnum + "");
                    }
                    if (likenum == 0) {
                        tv_collect_num.setVisibility(View.GONE);
                    } else {
                        tv_collect_num.setVisibility(View.VISIBLE);
                        tv_collect_num.setText(likenum + "");
                    }
                    // Values other than "1" and "0" leave the icon unchanged.
                    if ("1".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.collect);
                    } else if ("0".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.uncollect);
                    }
                }
                break;
            case 2://收藏/取消收藏
                CollectBean collectBean = gson.fromJson(body, CollectBean.class);
                int status = collectBean.getStatus();
                String errmsg = collectBean.getErrmsg();
                // collect() has already flipped type before the request, so the icon and toast
                // show the new state.
                if (status == 200) {
                    // 查询成功
                    if ("1".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.collect);
                        this.setToast("收藏成功");
                    } else if ("0".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.uncollect);
                        this.setToast("您已取消收藏");
                    }
                }
                break;
            case 3:
                // 获取课程id
                GetCourseIdBean getCourseIdBean = gson.fromJson(body, GetCourseIdBean.class);
                int status1 = getCourseIdBean.getStatus();
                if (status1 == 200) {
                    GetCourseIdBean.ListBean gciBean = getCourseIdBean.getList().get(0);
                    courseid = gciBean.getCourseid();// 课程id
                    title1 = gciBean.getTitle();// 课程标题
                    roomid = gciBean.getRoomid();// 房间号
                    rtmppullurl = gciBean.getRtmppullurl();// 拉流地址
                    isvideo = gciBean.getIsvideo();// 直播方式 0音频 1视频
                    String isChat = gciBean.getIsChat();// 是否开启“加入直播间”功能 1:开启  0:关闭
                    // isChat "1" shows the join-live button; anything else hides it.
                    if ("1".equals(isChat)) {
                        tv_join_live.setVisibility(View.VISIBLE);
                    } else {
                        tv_join_live.setVisibility(View.GONE);
                    }
                    // Without a login, a random UUID serves as a temporary id for both the
                    // temporary user and the user card requests.
                    if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                        // 生成临时ID
                        String s = UUID.randomUUID().toString();
                        NormalUtils.getTemporaryUser(s);
                        // 获取用户名片
                        NormalUtils.getUserCard(courseid, s);
                    } else {
                        // 获取用户名片
                        NormalUtils.getUserCard(courseid, GlobalConstant.USER_ID);
                    }

                }
                break;
            case 4:
                // 发布评论
                Log.e("TAG", "评论内容--->" + body);
                ReplyBean replyBean = gson.fromJson(body, ReplyBean.class);
                int status2 = replyBean.getStatus();
                String errmsg1 = replyBean.getErrmsg();
                // On success the page reloads, and index 1 makes onPageFinished keep lastScrollY;
                // status 500 shows the server message, and other statuses give no feedback.
                if (status2 == 200) {
                    // 查询成功
                    // The answer can come after onDestroy has released the page.
                    if (webview != null) webview.reload();
                    index = 1;
                } else if (status2 == 500) {
                    this.setToast(errmsg1);
                }
                break;
            case 5:
                // 删除评论
                Log.e("TAG", "删除评论内容--->" + body);
                ReplyBean delBean = gson.fromJson(body, ReplyBean.class);
                int s = delBean.getStatus();
                String e = delBean.getErrmsg();
                // Same as adding a comment, with index 2 so the reloaded page keeps its scroll
                // position.
                if (s == 200) {
                    // 查询成功
                    if (webview != null) webview.reload();
                    index = 2;
                } else if (s == 500) {
                    this.setToast(e);
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls the page's closemusic function so audio stops once the activity is no longer
        // visible.
        String call = "javascript:closemusic()";//停止播放
        webview.loadUrl(call);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The history stack is dropped here; recordPos below uses only temp_id and lastScrollY,
        // not list or the WebView.
        if (list != null && list.size() > 0) {
            list.clear();
            list = null;
        }
        recordPos();
        // CookieManager is process-wide, so this removes cookies for every WebView in the app, not
        // just this one.
        CookieSyncManager.createInstance(SyxyApplication.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();//移除
        CookieSyncManager.getInstance().sync();
        webview.setWebChromeClient(null);
        webview.setWebViewClient(null);
        webview.getSettings().setJavaScriptEnabled(false);
        webview.clearCache(true);
        webview.destroy();
        // Nulled after destroy; the comment callbacks in getData check for null before reloading.
        webview = null;
    }

    /**
     * 记录划到的位置
     */
    public void recordPos() {
        // With mlist empty, the entry is added. Otherwise, a matching id is removed and
        // re-appended with the new offset, or, when the last index is reached with no match, a new
        // entry is appended. Each path saves the whole list as JSON under "webJson". Example:
        // [a:100, b:50] with temp_id a and lastScrollY 300 becomes [b:50, a:300].
        if (GlobalConstant.mlist.size() != 0) {
            for (int i = 0; i < GlobalConstant.mlist.size(); i++) {
                String _id = GlobalConstant.mlist.get(i).getId();
                if (temp_id.equals(_id)) {
                    // 移除重复建
                    GlobalConstant.mlist.remove(i);
                    webBean.setId(_id);
                    webBean.setScrollY(lastScrollY);
                    GlobalConstant.mlist.add(webBean);
                    Gson gson = new Gson();
                    String json = gson.toJson(GlobalConstant.mlist);
                    CacheUtils.putString(SyxyApplication.getInstance(), "webJson", json);
                    return;
                } else if (i == GlobalConstant.mlist.size() - 1) {
                    //最后一条对不上临时id，说明滑到别的页面去了
                    webBean.setId(temp_id);
                    webBean.setScrollY(lastScrollY);
                    GlobalConstant.mlist.add(webBean);
                    Gson gson = new Gson();
                    String json = gson.toJson(GlobalConstant.mlist);
                    CacheUtils.putString(SyxyApplication.getInstance(), "webJson", json);
                    return;
                }
            }
        } else {
            // 第一次进来，存入。
            webBean.setId(temp_id);
            webBean.setScrollY(lastScrollY);
            GlobalConstant.mlist.add(webBean);
            Gson gson = new Gson();
            String json = gson.toJson(GlobalConstant.mlist);
            CacheUtils.putString(SyxyApplication.getInstance(), "webJson", json);
        }

    }

    // 分享
    public void share() {
        // The share window gets the current page id, course and collect state; its collect button
        // uses the same login check as the bottom bar.
        ShareSelectWindow menuWindow = new ShareSelectWindow(this, temp_id, course, type, "1", "1");
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.webview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        menuWindow.setCollectOnClickListener(new ShareSelectWindow.CollectOnClickListener() {

            @Override
            public void click() {
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(CourseH5Activity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    collect();
                }
            }
        });
    }

    public void collect() {
        // Flips type before sending, so the request carries the wanted new state ("1" sends "0");
        // a type that is neither, such as null before any iscollect answer, is sent unchanged. The
        // answer comes back as tag 2.
        final String previous = type;
        if ("1".equals(type)) {
            type = "0";
        } else if ("0".equals(type)) {
            type = "1";
        }
        Map<String, String> map = new HashMap<>();
        map.put("cid", temp_id);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("type", type);
        final String sent = type;
        Map<String, String> newMap = GlobalConstant.mapSort(map);
        newMap.put("version", versionName);
        newMap.put("referer", "android");
        Call<String> call = Api.getInstance().service.call_1("index", "collect.php", newMap);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Rolls back only if type still holds the value this call sent, so a later toggle
                // or update is not overwritten.
                if (TextUtils.equals(type, sent)) {
                    type = previous;
                }
            }
        });
    }
}
