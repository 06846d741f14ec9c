/*
 * Shows one news or case article in a WebView and adds native collect, share, reply, follow and
 * delete actions around it. initData builds the article URL from intent extras and wires up the
 * WebView. The interceptor WebViewClient routes the links the page follows: it loads another
 * article, starts a screen, opens a dialog or sends a network request. Each request hands its
 * reply to progressJson with a number from 1 to 5, and getData switches on the same numbers to
 * update counters, icons or the page. A stack of article ids in list tracks the page on screen and
 * temp_id names the current one. Per-article scroll positions in GlobalConstant.mlist are restored
 * when a page finishes loading and saved to the cache in onDestroy.
 */
package com.renmevia.mm.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.renmevia.mm.activity.case_.MySubActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.CollectBean;
import com.renmevia.mm.bean.IsCollectBean;
import com.renmevia.mm.bean.ReplyBean;
import com.renmevia.mm.bean.WebviewBrowseRecordBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.view.ShowReplyPopupWindow;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.CustomWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_ping_num;
    private TextView tv_collect_num;
    private CustomWebView webview;
    private ImageView iv_et_share;
    private ImageView iv_et_collect;
    private ImageView iv_details_back;
    private ImageView iv_show_reply;
    /**
     * Collect state of the current article as "1" or "0". It is set from the iscollect reply in
     * getData and flipped in collect before the request goes out, and stays null until the first
     * reply arrives.
     */
    private String type;
    private String url;
    private LoadingLayout progress_wheel;
    private String id;
    private String avatar;
    private String nickname;
    /**
     * "2" for case articles and "1" otherwise; passed to SearchActivity as its type extra.
     */
    private String case_news;
    /**
     * Intent extra "case"; "1" selects the case path, and any other value, null included, selects
     * the news path.
     */
    private String mCase;
    /**
     * Stack of article ids in browsing order: the starting id first, each followed article
     * appended, and the last one removed on back. With [A, B], back sets temp_id to A and leaves
     * [A].
     */
    private List<String> list = new ArrayList<>();
    /**
     * Id of the article on screen; used by the collect, reply, share and delete requests and as
     * the key for the saved scroll position.
     */
    private String temp_id;
    private List<Integer> scrollY_list = new ArrayList<>();
    /**
     * Latest vertical scroll offset reported by the WebView; restored after a reload and saved in
     * onDestroy.
     */
    private int lastScrollY;
    /**
     * One record reused for each save in onDestroy; its id and scroll are set just before it is
     * added to GlobalConstant.mlist.
     */
    private WebviewBrowseRecordBean webBean = new WebviewBrowseRecordBean();
    /**
     * Set to 1 or 2 after a successful reply or delete reloads the page, so onPageFinished scrolls
     * back to lastScrollY instead of the saved position; reset to 0 after every finished load.
     */
    private int index = 0;
    /**
     * Percent-decoded text after the last '=' of the most recent intercepted URL; delReply sends
     * it as the comment id.
     */
    private String decode;
    /**
     * User id to follow or unfollow, taken from the intercepted URL.
     */
    private String header_id;
    private String info;
    private String course;
    private String http_body;
    /**
     * Script name, addfriend.php or delfriend.php, that addAttention calls and that getData checks
     * to pick the page callback.
     */
    private String temp_url;
    private String getCase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Hides the base activity's title bar; the layout supplies its own back, share and collect
        // icons.
        isShowTitle("", View.GONE);
    }

    @Override
    protected void initView() {
        tv_ping_num = (TextView) findViewById(R.id.tv_ping_num);
        tv_collect_num = (TextView) findViewById(R.id.tv_collect_num);
        webview = (CustomWebView) findViewById(R.id.webview);
        iv_et_share = (ImageView) findViewById(R.id.iv_et_share);
        iv_et_collect = (ImageView) findViewById(R.id.iv_et_collect);
        iv_details_back = (ImageView) findViewById(R.id.iv_details_back);
        iv_show_reply = (ImageView) findViewById(R.id.iv_show_reply);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        // Restores saved scroll positions from the cache key "webJson". When nothing is cached,
        // GlobalConstant.mlist keeps the value it already had, and onPageFinished calls size() on
        // it.
        String webJson = CacheUtils.getString(SyxyApplication.getInstance(), "webJson");
        if (!TextUtils.isEmpty(webJson)) {
            Gson gson = new Gson();
            GlobalConstant.mlist = gson.fromJson(webJson, new TypeToken<List<WebviewBrowseRecordBean>>() {
            }.getType());
        }
        // Mixed-content mode exists only from API 21, so older versions skip this setting.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    @Override
    public void setListener() {
        super.setListener();
        iv_details_back.setOnClickListener(this);
        iv_show_reply.setOnClickListener(this);
        iv_et_share.setOnClickListener(this);
        iv_et_collect.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The starting id seeds the id stack, so list holds one entry until a link is followed.
        id = intent.getStringExtra("id");
        mCase = intent.getStringExtra("case");
        temp_id = id;
        list.add(temp_id);
        course = intent.getStringExtra("course");
        // Example: case "1" and id 42 give the path case/42; any other case value gives news/42.
        if ("1".equals(mCase)) {
            http_body = "case/";
            getCase = "4";
            case_news = "2";
        } else {
            http_body = "news/";
            getCase = "1";
            case_news = "1";
        }
        // The query carries the user id, which may be empty when logged out, and the inherited
        // versionName.
        url = "http://app.example/" + http_body + id + "?from=android&uid=" + GlobalConstant.USER_ID + "&version=" + versionName + "&referer=android";
        Log.e("TAG", "url--->" + url);
        webview.loadUrl(url);
        StatService.bindJSInterface(this, webview);
        // Handles the hardware back key while the WebView has focus. When the page history allows
        // it, goes back, makes the previous id current, refreshes the collect state and pops the
        // stack. Returning false leaves the key to the default handling.
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {// 改写物理按键——返回的逻辑
                    if (webview.canGoBack()) {
                        webview.goBack();// 返回前一个页面
                        temp_id = list.get(list.size() - 2);
                        isCollection();
                        list.remove(list.size() - 1);
                        // From the first back step on, pages load from cache when possible, so
                        // earlier articles reappear without refetching; the mode is not reset
                        // afterward.
                        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        flag = true;
                    }
                }
                return flag;
            }


        });
        // Exposes gopic to page script under the name android; JavaScript is enabled on the next
        // line.
        webview.addJavascriptInterface(new JavaScriptinterface(this), "android");
        webview.getSettings().setJavaScriptEnabled(true);    // 设置支持Javascript
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setVisibility(View.VISIBLE);

        webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webview.getSettings().setAllowFileAccess(true); // 允许访问文件
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webview.getSettings().setSupportZoom(true);     //支持缩放
        webview.setWebChromeClient(new WebChromeClient());
        // Every link navigation goes through interceptor below instead of loading directly.
        webview.setWebViewClient(interceptor);
        // Each scroll hides the status bar again, records the offset for reload and save, and
        // closes the soft keyboard.
        webview.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                ImmersionBar.with(DetailsActivity.this)
                        .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                        .init();
                lastScrollY = y;
                hideKeyboard();

            }


        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same back logic as the key listener, but with no page history left the activity
            // finishes.
            case R.id.iv_details_back:
                if (webview.canGoBack()) {
                    Log.e("TAG", "1--->1");
                    webview.goBack();
                    temp_id = list.get(list.size() - 2);
                    isCollection();
                    list.remove(list.size() - 1);
                } else {
                    Log.e("TAG", "2--->2");
                    finish();
                }
                break;
            case R.id.iv_et_share:
                share();
                break;
            case R.id.iv_et_collect:
                // Collecting needs a logged-in user; otherwise the login screen opens, and
                // onResume refreshes the collect state on return.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    collect();
                }
                break;
            case R.id.iv_show_reply:
                showReply();
                break;
        }
    }

    /**
     * 点击回复布局二级弹出
     */
    private void showReply() {
        // The popup is built for the current article id, so after following links it targets the
        // page on screen rather than the starting one.
        ShowReplyPopupWindow showReplyPopupWindow = new ShowReplyPopupWindow(this, temp_id);
        showReplyPopupWindow.showAtLocation((View) this.findViewById(R.id.webview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Handles links clicked inside the page. Branches are tested in order by substring and the
     * first match wins, so a URL holding both "news" and "delete" is loaded as an article. It
     * always returns true, so the WebView never navigates on its own: article links are loaded
     * explicitly, and URLs matching no branch are dropped.
     */
    WebViewClient interceptor = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Takes the text after the last '='; for ...?id=57 that is "57". With no '=',
            // lastIndexOf gives -1 and the whole URL is kept.
            String id = url.substring(url.lastIndexOf("=") + 1, url.length());
            decode = Uri.decode(id);
            Log.e("TAG", "url--->" + url);
            Log.e("TAG", "decode--->" + decode);
            // Article link: load it, make its id current, push it on the stack and fetch its
            // collect state.
            if (url.contains("news") || url.contains("case")) {
                webview.loadUrl(url);
                temp_id = decode;
                list.add(temp_id);
                isCollection();

            } else if (url.contains("tag")) {
                // Tag link: the decoded value becomes the search keyword. The WebView is paused
                // here and resumed in onResume on return.
                webview.onPause();
                Intent intent = new Intent(DetailsActivity.this, SearchActivity.class);
                intent.putExtra("keyword", decode);
                intent.putExtra("tag", "1");
                intent.putExtra("type", case_news);
                intent.putExtra("flag", "3");
                startActivity(intent);
            } else if (url.contains("delete")) {

                // Asks for confirmation before delReply deletes the comment whose id is in decode.
                // The dialog is shown first, then its size and content are set, so the inflated
                // layout replaces the AlertDialog's own.
                View v = View.inflate(DetailsActivity.this, R.layout.apk_updata_info_dialog, null);
                final Dialog dialog = new AlertDialog.Builder(DetailsActivity.this, R.style.dialog).create();
                dialog.show();
                setDialogWindowAttr(dialog);
                dialog.getWindow().setContentView(v);
                TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
                TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
                TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
                tv_updata_code.setText("是否删除?");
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
                        delReply();
                    }
                });

            } else if (url.contains("info")) {
                // Profile link: the decoded value is passed on as tid.
                Intent intent = new Intent(DetailsActivity.this, MySubActivity.class);
                intent.putExtra("tid", decode);
                startActivity(intent);
            } else if (url.contains("addfriend")) {
                // Following needs a login; when logged in, temp_url and header_id are set before
                // addAttention reads them.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
                } else {
                    temp_url = "addfriend.php";
                    header_id = decode;
                    addAttention();
                }
            } else if (url.contains("delfriend")) {
                // Unfollow stores the script name and user id right away, but the request waits
                // for the dialog's confirm button.
                temp_url = "delfriend.php";

                header_id = decode;
                View v = View.inflate(DetailsActivity.this, R.layout.apk_updata_info_dialog, null);
                final Dialog dialog = new AlertDialog.Builder(DetailsActivity.this, R.style.dialog).create();
                dialog.show();
                setDialogWindowAttr(dialog);
                dialog.getWindow().setContentView(v);
                TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
                TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
                TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
                tv_updata_code.setText("是否取消关注");
                install_apk_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                install_apk_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAttention();
                        dialog.dismiss();
                    }
                });

            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Calling showContent and then showLoading leaves the LoadingLayout on its loading
            // view at each page start.
            super.onPageStarted(view, url, favicon);
            progress_wheel.showContent();
            progress_wheel.showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress_wheel.showContent();
            //恢复上次浏览的位置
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

        //证书错误时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error, so such pages never display.
            handler.cancel();
        }
    };

    /**
     * 关注 粉丝
     */
    private void addAttention() {
        // Sends uid and fid to the user script named by temp_url, so the same method both follows
        // and unfollows. version and referer are added to the map that mapSort returns, after that
        // call.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);//关注用户
        map.put("fid", header_id);//被关注的用户id
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version", versionName);
        map1.put("referer", "android");
        Call<String> stringCall = Api.getInstance().service.call_1("user", temp_url, map1);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Tag 5 is the number getData uses for the follow reply.
                progressJson(response.body(), 5);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);

            }
        });
    }

    /**
     * 设置dialog的宽度
     */
    public void setDialogWindowAttr(Dialog dlg) {
        // Centers the dialog and fixes its width at 280dp, converted to pixels for the screen
        // density; the height is left as the window had it.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;

        lp.width = DensityUtil.dip2px(this, 280F);
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 删除文章评论和回复
     */
    private void delReply() {
        // Deletes comment decode of article temp_id for the current user. Each intercepted link
        // overwrites decode, so it must still hold the delete link's value when confirm is tapped.
        Map<String, String> map = new HashMap<>();
        map.put("nid", temp_id);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("cid", decode);
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version", versionName);
        map1.put("referer", "android");
        Call<String> stringCall = Api.getInstance().service.call_1("comment", "delcomment.php", map1);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On success, getData reloads the page and sets index to 2.
                progressJson(response.body(), 4);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView paused by the tag branch and refreshes collect state and counters
        // each time the screen returns, such as after login. A logged-out user sees the
        // uncollected icon at once, before the reply arrives.
        webview.onResume();
        Log.e("TAG", "接着走--->");
        if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            iv_et_collect.setBackgroundResource(R.drawable.uncollect);
        }
        isCollection();
    }

    /**
     * Queries collect state, comment count and like count for temp_id, sending uid only when
     * logged in. The reply goes to getData with tag 1. Failures are ignored, leaving the current
     * icon and counts as they were.
     */
    private void isCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("course", course);
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID);
        }
        map.put("cid", temp_id);
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", versionName);
        mapSort.put("referer", "android");
        Call<String> stringCall = Api.getInstance().service.call_1("course", "iscollect.php", mapSort);
        stringCall.enqueue(new Callback<String>() {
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
        // tag selects which request's reply body is parsed; each case treats status 200 as
        // success.
        switch (tag) {
            case 1:
                Log.e("TAG", "是否收藏--->" + body);
                IsCollectBean isCollectBean = new Gson().fromJson(body, IsCollectBean.class);
                if (isCollectBean.getStatus() == 200) {
                    // Only the first list entry is read. The collect value becomes the string form
                    // that collect toggles. A count of 0 hides its label; likenum 3 shows "3".
                    IsCollectBean.ListBean listBean = isCollectBean.getList().get(0);
                    type = listBean.getCollect() + "";
                    int commentnum = listBean.getCommentnum();
                    int likenum = listBean.getLikenum();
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
                    if ("1".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.collect);
                    } else if ("0".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.uncollect);
                    }


                }
                break;
            case 2:
                Log.e("TAG", "收藏--->" + body);
                CollectBean collectBean = new Gson().fromJson(body, CollectBean.class);
                if (collectBean.getStatus() == 200) {
                    // type already holds the new state flipped in collect, so "1" here means the
                    // article was just collected.
                    if ("1".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.collect);
                        setToast("收藏成功");
                    } else if ("0".equals(type)) {
                        iv_et_collect.setBackgroundResource(R.drawable.uncollect);
                        setToast("您已取消收藏");
                    }

                }
                break;
            case 3:
                Log.e("TAG", "评论内容--->" + body);
                ReplyBean replyBean = new Gson().fromJson(body, ReplyBean.class);
                int status = replyBean.getStatus();
                String errmsg = replyBean.getErrmsg();
                // On success the page reloads and index 1 makes onPageFinished return to
                // lastScrollY; status 500 shows the server's errmsg.
                if (status == 200) {
                    webview.reload();
                    index = 1;
                } else if (status == 500) {
                    setToast(errmsg);
                }
                break;
            case 4:
                Log.e("TAG", "删除评论内容--->" + body);
                ReplyBean delBean = new Gson().fromJson(body, ReplyBean.class);
                int status1 = delBean.getStatus();
                String errmsg1 = delBean.getErrmsg();
                if (status1 == 200) {
                    webview.reload();
                    index = 2;
                } else if (status1 == 500) {
                    setToast(errmsg1);
                }
                break;
            case 5:
                Log.e("TAG", "关注--->" + body);
                AttentionBean attentionBean = new Gson().fromJson(body, AttentionBean.class);
                if (attentionBean.getStatus() == 200) {
                    // Calls follow() or nofollow() in the page so its button reflects the new
                    // relation without a reload.
                    if (temp_url.equals("addfriend.php")) {
                        String call = "javascript:follow()";
                        webview.loadUrl(call);
                    } else if (temp_url.equals("delfriend.php")) {
                        String call = "javascript:nofollow()";
                        webview.loadUrl(call);
                    }

                }
                break;
        }
    }

    /**
     * Bridge object registered as android in initData; the Context it receives is the activity and
     * is used only to build the intent.
     */
    public class JavaScriptinterface {
        private Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        //被JS调用
        @JavascriptInterface
        public void gopic(int index, String json) {
            // Drops the first character and everything from the last ']' onward, so "[a,b]"
            // becomes "a,b". A string with no ']' makes substring throw.
            String str = json.substring(1, json.lastIndexOf("]"));
            Intent intent = new Intent(context, ShowImageActivity.class);
            intent.putExtra("index", index + "");
            intent.putExtra("json", str);
            intent.putExtra("tag", "2");
            startActivity(intent);

        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs the page's closemusic() whenever the screen stops, so page audio ends when the user
        // leaves.
        String call = "javascript:closemusic()";
        webview.loadUrl(call);
    }

    //清空webview缓存和cookies，保存浏览位置
    @Override
    protected void onDestroy() {
        // The id stack is cleared and dropped; temp_id still holds the last id for the save below.
        if (list != null && list.size() > 0) {
            list.clear();
            list = null;
        }
        // Removes all WebView cookies for the app, not just this page's, then syncs the change.
        CookieSyncManager.createInstance(SyxyApplication.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        if (webview != null) {
            // The WebView is detached from its parent before it is stopped, cleared and destroyed;
            // any Throwable from destroy is ignored.
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.clearCache(true);
            try {
                webview.destroy();
            } catch (Throwable ex) {

            }
        }
        super.onDestroy();
        // Saves lastScrollY under temp_id. An empty list gets the record and falls through to the
        // write at the end. Otherwise a matching record is removed and the new one appended; with
        // no match, the record is appended on the last index. Each path writes the list as JSON to
        // "webJson". Example: [X, Y] with temp_id Z misses at 0, misses at 1, which is last, and
        // becomes [X, Y, Z].
        if (GlobalConstant.mlist.size() == 0) {
            webBean.setId(temp_id);
            webBean.setScrollY(lastScrollY);
            GlobalConstant.mlist.add(webBean);
        } else {
            for (int i = 0; i < GlobalConstant.mlist.size(); i++) {
                String _id = GlobalConstant.mlist.get(i).getId();
                if (temp_id.equals(_id)) {
                    GlobalConstant.mlist.remove(i);
                    webBean.setId(_id);
                    webBean.setScrollY(lastScrollY);
                    GlobalConstant.mlist.add(webBean);
                    String json = new Gson().toJson(GlobalConstant.mlist);
                    CacheUtils.putString(SyxyApplication.getInstance(), "webJson", json);
                    return;
                } else {
                    if (i == GlobalConstant.mlist.size() - 1) {
                        webBean.setId(temp_id);
                        webBean.setScrollY(lastScrollY);
                        GlobalConstant.mlist.add(webBean);
                        String json = new Gson().toJson(GlobalConstant.mlist);
                        CacheUtils.putString(SyxyApplication.getInstance(), "webJson", json);
                        return;
                    }
                }
            }

        }
        String json = new Gson().toJson(GlobalConstant.mlist);
        CacheUtils.putString(SyxyApplication.getInstance(), "webJson", json);
    }

    public void share() {
        // Opens the share menu for the current article with its collect state; the last argument
        // is "4" for cases and "2" for news. The menu's collect button uses the same login check
        // as the toolbar icon.
        ShareSelectWindow menuWindow = new ShareSelectWindow(this, temp_id, course, type, "1", "1".equals(mCase) ? "4" : "2");
        menuWindow.showAtLocation((View) this.findViewById(R.id.webview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setCollectOnClickListener(new ShareSelectWindow.CollectOnClickListener() {
            @Override
            public void click() {
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(DetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    collect();
                }
            }
        });
    }

    /**
     * Flips type before sending, so the request asks for the new state; a null type is sent
     * unchanged. previous and sent are captured so that a failure restores the old value, but only
     * if type has not been flipped again since.
     */
    public void collect() {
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
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        mapSort.put("version", versionName);
        mapSort.put("referer", "android");
        Call<String> stringCall = Api.getInstance().service.call_1("index", "collect.php", mapSort);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // getData tag 2 sets the icon and toast from the already flipped type.
                progressJson(response.body(), 2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (TextUtils.equals(type, sent)) {
                    type = previous;
                }
            }
        });
    }

}
