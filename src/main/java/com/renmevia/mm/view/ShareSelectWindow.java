/*
 * Shows a full-screen dimmed popup with share buttons for four social platforms, plus collect and
 * copy-link actions, for one content item given by id. A platform button dismisses the popup,
 * posts the item's id, course, optional user id and a platform code to addshare.php, and on a 200
 * reply reads title, intro, content type and preview image from the first list entry. That data
 * passes through initName and shareContent to initShareParams, which stores the built parameters
 * in shareParams just before the named ShareSDK platform shares them. The copy-link text and the
 * collect button's visibility follow the constructor's s code, while the shared link follows the
 * type the server returns. Collecting itself is left to the registered CollectOnClickListener.
 */
package com.renmevia.mm.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.bean.ShareBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareSelectWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Filled from the first list entry of a successful addshare reply in progressJson.
     */
    private String intro;
    private String title;
    /**
     * Content id sent as cid with each share request and placed in every copied or shared link.
     */
    private String id;
    private int type;
    private Context context;
    private ProgressBar progress_bar;
    private View mMenuView;
    private TextView iv_wechat;
    private TextView iv_wechat_friend;
    private TextView iv_qq;
    private TextView iv_sina;
    private TextView iv_cancel_share;
    private TextView iv_collect;
    private TextView iv_copy_url;
    /**
     * Page kind code "1" to "8" that picks the copy-link address and the collect button's
     * visibility; it only takes effect when show_url is "1".
     */
    private String s;
    private String course;
    /**
     * Only the value "1" turns on the s-based collect visibility and the copy-link text; any other
     * value leaves the button's layout default and copies nothing.
     */
    private String show_url;
    /**
     * Holds the inverse of the collected state passed in: "1" becomes "0" and "0" becomes "1"; any
     * other value is kept as given.
     */
    private String type_collect;
    /**
     * Written by initShareParams, which shareContent calls right before share, so a share uses
     * freshly built parameters.
     */
    private Platform.ShareParams shareParams;    //分享内容的类
    /**
     * Optional; shareContent attaches it to the platform only when it is set, so without it share
     * results are not reported to any caller.
     */
    private PlatformActionListener platformActionListener;
    /**
     * Only receiver of collect clicks; with none set, tapping collect just dismisses the popup.
     */
    private CollectOnClickListener collectOnClickListener;

    public ShareSelectWindow(Context context, String id, String course, String type, String show_url, String s) {
        super();
        this.context = context;
        this.id = id;
        this.course = course;
        this.type_collect = type;
        this.show_url = show_url;
        this.s = s;
        // Suffix appended to every link: "&version=", then GlobalConstant.ver_name, then
        // "&referer=android". It is set here in the constructor, so every link built later carries
        // it.
        last_name = "&version=" + GlobalConstant.ver_name + "&referer=android";
        Log.e("TAG", "lastname--->" + last_name);
        Log.e("TAG", "course--->" + course);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog_share, null);
        iv_wechat = (TextView) mMenuView.findViewById(R.id.iv_wechat);
        iv_wechat_friend = (TextView) mMenuView.findViewById(R.id.iv_wechat_friend);
        iv_qq = (TextView) mMenuView.findViewById(R.id.iv_qq);
        iv_sina = (TextView) mMenuView.findViewById(R.id.iv_sina);
        iv_cancel_share = (TextView) mMenuView.findViewById(R.id.iv_cancel_share);
        iv_collect = (TextView) mMenuView.findViewById(R.id.iv_collect);
        iv_copy_url = (TextView) mMenuView.findViewById(R.id.iv_copy_url);
        progress_bar = (ProgressBar) mMenuView.findViewById(R.id.progress_bar);
        // With show_url "1", collect is shown for s "1", "2", "3" and "5" and hidden for "4", "6",
        // "7" and "8"; other codes keep the layout's default visibility.
        if ("1".equals(show_url)) {
            if ("1".equals(s)) {
                iv_collect.setVisibility(View.VISIBLE);
            } else if ("2".equals(s)) {
                iv_collect.setVisibility(View.VISIBLE);
            } else if ("3".equals(s)) {
                iv_collect.setVisibility(View.VISIBLE);
            } else if ("4".equals(s)) {
                iv_collect.setVisibility(View.GONE);
            } else if ("5".equals(s)) {
                iv_collect.setVisibility(View.VISIBLE);
            } else if ("6".equals(s)) {
                iv_collect.setVisibility(View.GONE);
            } else if ("7".equals(s)) {
                iv_collect.setVisibility(View.GONE);
            } else if ("8".equals(s)) {
                iv_collect.setVisibility(View.GONE);
            }
        }

        // The label reflects the current state: passed "1" shows the remove-from-favorites text
        // and passed "0" the add-to-favorites text.
        if ("1".equals(type_collect)) {
            type_collect = "0";
            iv_collect.setText("取消收藏");
        } else if ("0".equals(type_collect)) {
            type_collect = "1";
            iv_collect.setText("收藏");
        }

        // Cancel only closes the popup; it does not go through onClick, so no request or clipboard
        // write happens.
        iv_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_copy_url.setOnClickListener(this);
        this.setContentView(mMenuView);
        // Matching the parent in both directions lets the translucent backdrop cover the screen;
        // focusable lets the popup take key and outside touch events.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Semi-transparent black backdrop drawn behind the share sheet.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#88000000"));
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of pop_layout within mMenuView; lifting a finger above it, on the
                // dimmed area, closes the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch on the backdrop is consumed, so nothing reaches the views beneath
                // the popup.
                return true;
            }
        });
    }

    public interface CollectOnClickListener {
        void click();
    }

    public void setCollectOnClickListener(CollectOnClickListener collectOnClickListener) {
        this.collectOnClickListener = collectOnClickListener;
    }

    /**
     * Begins the query for path-style links; the themeshare, tie and topicshare links already
     * contain '?' and skip it.
     */
    private String first_wen = "?from=android";
    private String last_name;

    /**
     * Records the last platform button pressed, 1 to 4; the share itself is routed by the code
     * passed to getShareData.
     */
    private int platForm = 0;

    @Override
    public void onClick(View v) {
        // The popup closes first, so the request and the share run after the sheet is gone.
        dismiss();
        progress_bar.setVisibility(View.VISIBLE);
        // The request always carries cid and course; uid is added only when a user is logged in.
        Map<String, String> map = new HashMap<>();
        map.put("cid", id);
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID))
            map.put("uid", GlobalConstant.USER_ID);
        map.put("course", course);
        switch (v.getId()) {
            case R.id.iv_wechat:
                platForm = 1;
                // The type value equals the code given to getShareData: 1 Wechat, 2 WechatMoments,
                // 3 QQ, 4 SinaWeibo. The map goes through GlobalConstant.mapSort before sending.
                map.put("type", "1");
                Map<String, String> hashMap = GlobalConstant.mapSort(map);
                getShareData(hashMap, "1");
                break;
            case R.id.iv_wechat_friend:
                platForm = 2;
                map.put("type", "2");
                Map<String, String> hashMap1 = GlobalConstant.mapSort(map);
                getShareData(hashMap1, "2");
                break;
            case R.id.iv_qq:
                platForm = 3;
                map.put("type", "3");
                Map<String, String> hashMap2 = GlobalConstant.mapSort(map);
                getShareData(hashMap2, "3");
                break;
            case R.id.iv_sina:
                platForm = 4;
                map.put("type", "4");
                Map<String, String> hashMap3 = GlobalConstant.mapSort(map);
                getShareData(hashMap3, "4");
                break;
            case R.id.iv_collect:
                // Collect delegates entirely to the listener; this window does not update the
                // label or type_collect after the click.
                if (collectOnClickListener != null)
                    collectOnClickListener.click();
                break;
            case R.id.iv_copy_url:
                ClipboardManager cm = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Example: with s "3" and id "42" the copied text is the course path ending in
                // "/42", then "?from=android", then last_name. For s "5", "7" and "8" the id goes
                // into a query parameter and first_wen is left out.
                if ("1".equals(show_url)) {
                    if ("1".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.share-portal.example/dry/" + id + first_wen + last_name));
                    } else if ("2".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.share-portal.example/news/" + id + first_wen + last_name));
                    } else if ("3".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.share-portal.example/course/" + id + first_wen + last_name));
                    } else if ("4".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.share-portal.example/caseshare/" + id + first_wen + last_name));
                    } else if ("5".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.share-portal.example/info/themeshare?cid=" + id + last_name));
                    }else if ("6".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://live.share-portal.example/chatroom/" + id + first_wen + last_name));
                    }
                    else if ("7".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.share-portal.example/info/tie?nid=" + id + "&act=share" + last_name));
                    }
                    else if ("8".equals(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.share-portal.example/info/topicshare?nid=" + id + "&act=share" + last_name));
                    }
                }
                // The toast is shown after the checks whatever branch ran.
                Toast.makeText(context, "成功复制到剪贴板", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void getShareData(Map<String, String> hashMap, final String s) {

        // Posts the parameters through the shared Api service; enqueue runs the call
        // asynchronously and Retrofit on Android delivers the callbacks on the main thread.
        Call<String> start = Api.getInstance().service.call("index", "addshare.php", hashMap);
        start.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // response.body() is null for non-2xx replies; progressJson's empty check drops
                // that case.
                progressJson(response.body(), s);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request is only logged; no share is made and the user sees no message.
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    private void progressJson(String body, String s) {
        // Null, empty and malformed bodies are ignored, as is any status other than 200.
        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {
            Log.e("TAG", "分享参数--->" + body);
            ShareBean shareBean = new Gson().fromJson(body, ShareBean.class);
            if (shareBean.getStatus() == 200) {
                // Only the first list entry is read, so a 200 reply is expected to carry at least
                // one entry.
                ShareBean.ListBean listBean = shareBean.getList().get(0);
                intro = listBean.getIntro();
                title = listBean.getTitle();
                type = listBean.getType();
                String preview1 = listBean.getPreview1();
                // The code from the pressed button selects the ShareSDK platform name; any other
                // code shares nothing.
                switch (s) {
                    case "1":
                        initName("Wechat", title, intro, type, preview1);
                        break;
                    case "2":
                        initName("WechatMoments", title, intro, type, preview1);
                        break;
                    case "3":
                        initName("QQ", title, intro, type, preview1);
                        break;
                    case "4":
                        initName("SinaWeibo", title, intro, type, preview1);
                        break;
                }
            }
        }
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * Forwards its arguments unchanged to shareContent.
     */
    private void initName(String name, String title, String intro, int type, String preview1) {
        shareContent(name, title, intro, type, preview1);
    }

    private void shareContent(String platName, String title, String intro, int type, String preview1) {
        // The platform is looked up by name with the application context. initShareParams has to
        // run before share, because share reads the shareParams field it fills.
        Platform wechat = ShareSDK.getPlatform(SyxyApplication.getInstance(), platName);
        if (platformActionListener != null) {
            wechat.setPlatformActionListener(platformActionListener);
        }
        //设置分享内容
        initShareParams(title, intro, type, preview1);
        //执行图文分享
        wechat.share(shareParams);
    }

    /**
     * 设置分享内容
     */
    public void initShareParams(String title, String intro, int type, String preview1) {
        // A new params object for each call, so nothing from an earlier share carries over.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_TEXT);
        // The webpage type is set after the text type, since the share carries a link.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);  //分享标题
        sp.setText(intro);
        // The site name shown with the share is the app's name.
        sp.setSite(context.getString(R.string.app_name));

        // The server's type picks the link: 1 news2, 2 dry2, 3 course, 4 caseshare, 5 themeshare,
        // 6 live chatroom, 7 tie, 8 topicshare. For another value no link URL is set.
        if (type == 6) {
            sp.setTitleUrl("http://live.share-portal.example/chatroom/" + id + first_wen + last_name);
            sp.setUrl("http://live.share-portal.example/chatroom/" + id + first_wen + last_name);
        } else if (type == 2) {
            sp.setTitleUrl("http://www.share-portal.example/dry2/" + id + first_wen + last_name);
            sp.setUrl("http://www.share-portal.example/dry2/" + id + first_wen + last_name);
        } else if (type == 1) {
            sp.setTitleUrl("http://www.share-portal.example/news2/" + id + first_wen + last_name);
            sp.setUrl("http://www.share-portal.example/news2/" + id + first_wen + last_name);
        } else if (type == 4) {
            sp.setTitleUrl("http://www.share-portal.example/caseshare/" + id + first_wen + last_name);
            sp.setUrl("http://www.share-portal.example/caseshare/" + id + first_wen + last_name);
        } else if (type == 5) {
            sp.setTitleUrl("http://www.share-portal.example/info/themeshare?cid=" + id + last_name);
            sp.setUrl("http://www.share-portal.example/info/themeshare?cid=" + id + last_name);
        } else if (type == 3) {
            sp.setTitleUrl("http://www.share-portal.example/course/" + id + first_wen + last_name);
            sp.setUrl("http://www.share-portal.example/course/" + id + first_wen + last_name);
        } else if (type == 7) {
            sp.setTitleUrl("http://www.share-portal.example/info/tie?nid=" + id + "&act=share" + last_name);
            sp.setUrl("http://www.share-portal.example/info/tie?nid=" + id + "&act=share" + last_name);
        } else if (type == 8) {
            sp.setTitleUrl("http://www.share-portal.example/info/topicshare?nid=" + id + "&act=share" + last_name);
            sp.setUrl("http://www.share-portal.example/info/topicshare?nid=" + id + "&act=share" + last_name);
        }

        // Uses the server preview image if one is given. Otherwise it uses renmevia_logo.png from the
        // app files directory if that file exists, and if neither is available the share has no
        // image.
        if (!TextUtils.isEmpty(preview1))
            sp.setImageUrl(preview1);
        else {
            File file = new File(context.getFilesDir(), "renmevia_logo.png");
            if (file.exists()) {
                sp.setImagePath(file.getAbsolutePath());
            }
        }
        // Stored for shareContent, which passes it to the platform's share call next.
        this.shareParams = sp;
    }
}
