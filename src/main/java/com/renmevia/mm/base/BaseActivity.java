/*
 * Base activity that wraps every screen in a shared title-bar layout and puts the subclass's own
 * layout into an inner content frame. onCreate inflates activity_base and caches the bar views, so
 * subclasses must call super.onCreate before their own setContentView. Each setContentView
 * override swaps the frame's content and then runs the initView, initData and setListener hooks in
 * that order. onResume and onPause report page start and end to Baidu StatService under one page
 * name held in a field. Static and instance helpers hide or re-show the soft keyboard, pass valid
 * JSON to getData, and size list and grid views to their full content height.
 */
package com.renmevia.mm.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gyf.barlibrary.ImmersionBar;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity
{

    public ImageView iv_back, iv_collect, iv_share;
    private ImageView iv_title, iv_split;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private FrameLayout fl_content;
    private InputMethodManager manager;
    public String versionName;//版本号
    /**
     * Page name sent to the statistics service. onResume sets it and onPause reuses it, so each
     * onPageEnd carries the same name as the matching onPageStart. It starts empty, so an activity
     * not listed in onResume reports an empty name.
     */
    private String chinaName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before activity_base is inflated below, so the title bar and content frame are built
        // with this theme.
        setTheme(R.style.MainTheme);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //初始化DecorView,将加载的Activity的View添加到DecorView中
        super.setContentView(R.layout.activity_base);
        /* 获取版本号 */
        versionName = NormalUtils.getVersionName(this);
        // Copies the version name into a static field so code outside this activity can read it.
        GlobalConstant.ver_name = versionName;
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Has to run after activity_base is inflated, since it looks its views up there. Every
        // setContentView override relies on the fl_content found here.
        initTitle();

        //初始化ImmersionBar工具
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the ImmersionBar state that onCreate set up for this activity.
        ImmersionBar.with(this).destroy();
    }

    /**
     * Caches the title-bar views and the content frame from activity_base. findViewById returns
     * null for each of them if this runs before that layout is inflated.
     */
    public void initTitle()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        iv_split = (ImageView) findViewById(R.id.iv_split);
    }


    /**
     * 设置子View
     */
    @Override
    public void setContentView(int layoutResID)
    {
        // Clearing the frame first means a second call replaces the earlier content instead of
        // stacking on top of it. The title bar sits outside fl_content and is kept.
        fl_content.removeAllViews();
        View.inflate(this, layoutResID, fl_content);
        onContentChanged();
        // The hooks run again on every call, in a fixed order: initView first so views are found
        // before initData fills them and setListener wires them.
        this.initView();
        this.initData();
        this.setListener();
    }

    /**
     * 设置子View
     */
    @Override
    public void setContentView(View view)
    {
        fl_content.removeAllViews();
        fl_content.addView(view);
        onContentChanged();
        this.initView();
        this.initData();
        this.setListener();
    }

    /**
     * 设置子View
     */
    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        fl_content.removeAllViews();
        // The caller's params apply inside fl_content, not to the whole window.
        fl_content.addView(view, params);
        onContentChanged();
        this.initView();
        this.initData();
        this.setListener();
    }

    /**
     * 抽象方法 子类必须重写
     */
    protected abstract void initView();

    /**
     * 让子类重写其方法，有则重写，无则不需重写
     */
    public void initData()
    {
    }

    /**
     * 设置监听
     */
    public void setListener()
    {

    }

    /**
     * 加载标题
     */
    public void isShowTitle(String text, int num)
    {
        // num picks a title-bar mode, and each mode only sets the views it names. For example,
        // isShowTitle("Login", 3) shows the back button and the text "Login" and hides the logo
        // and share icons, while iv_split keeps whatever state it had.
        switch (num)
        {
            case 1:
                iv_title.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                break;
            case 2:
                iv_share.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(text);
                iv_title.setVisibility(View.GONE);
                break;
            case 3:
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(text);
                iv_title.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                break;
            case 4:
                iv_share.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(text);
                iv_title.setVisibility(View.GONE);
                break;
            case 5:
                // Modes 5 and 8 hide the whole bar. No mode sets rl_title back to visible, so the
                // bar stays hidden for any later call on this activity.
                rl_title.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                iv_back.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                iv_title.setVisibility(View.GONE);
                iv_split.setVisibility(View.GONE);
                break;
            // Shows the logo in place of the text. tv_title's text and iv_split are left
            // unchanged.
            case 6:
                iv_share.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                iv_title.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
                break;
            case 7:
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(text);
                iv_split.setVisibility(View.GONE);
                iv_title.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                break;
            case 8:
                rl_title.setVisibility(View.GONE);
                iv_split.setVisibility(View.GONE);
                break;
            // Any other value changes nothing, so the layout's current visibilities stay.
            default:
                break;
        }
    }

    /**
     * 显示Toast
     *
     * @param content
     */
    public void setToast(String content)
    {
        // Uses the application instance as the context, so the toast is not built on this
        // activity's context.
        Toast toast = Toast.makeText(SyxyApplication.getInstance(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //百度页面统计
        String className = BaseActivity.this.getClass().getSimpleName();
        Log.e("TAG", "Activity-1-->" + className);
        switch (className)
        {
            case "ChatActivity":
                chinaName = "直播间";
                break;
            case "SearchActivity":
                chinaName = "搜索";
                break;
            case "ShowImageActivity":
                chinaName = "大图展示";
                break;
            case "CourseDetailsActivity":
                chinaName = "课程介绍";
                break;
            case "CourseH5Activity":
                chinaName = "资讯或干货详情";
                break;
            case "LiveEliteActivity":
                chinaName = "直播精华整理";
                break;
            case "LiveHistoryActivity":
                chinaName = "历史直播";
                break;
            case "BuildingEActivity":
                chinaName = "建E网登陆";
                break;
            case "FindPasswordActiviy":
                chinaName = "找回密码";
                break;
            case "LoginActivity":
                chinaName = "登陆界面";
                break;
            case "RegisterActivity":
                chinaName = "注册界面";
                break;
            case "AboutUsActivity":
                chinaName = "关于我们";
                break;
            case "ChangePersonInfoActivity":
                chinaName = "个人信息";
                break;
            case "ChangePwdActivity":
                chinaName = "修改密码";
                break;
            case "CopyRightActivity":
                chinaName = "服务协议";
                break;
            case "FeedBackActivity":
                chinaName = "意见反馈";
                break;
            case "MyCollectionActivity":
                chinaName = "我的收藏";
                break;
            case "MyLiveClassActivity":
                chinaName = "我的直播";
                break;
            case "DetailsActivity":
                chinaName = "资讯或干货详情";
                break;
        }
        // Starts page timing under the name chosen above; onPause ends it under that same name.
        StatService.onPageStart(BaseActivity.this, chinaName);
        Log.e("TAG", "Activity--->" + chinaName);
    }

    @Override
    protected void onPause()
    {
        // Runs after super.onPause, using the chinaName that the last onResume chose.
        super.onPause();
        //百度页面统计
        StatService.onPageEnd(BaseActivity.this, chinaName);
    }

    /**
     * 隐藏软件盘
     */
    public void hideKeyboard()
    {
        // Returns early only when the window's soft input mode is exactly the hidden state.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        {/* 软键盘已设为隐藏 */
            return;
        }
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getCurrentFocus() != null)
        {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软件盘
     */
    public static boolean isShowKeyboard(Context context, View v)
    {
        // Returns true only when hideSoftInputFromWindow returns true; showSoftInput is then
        // requested for v. Otherwise nothing is shown and false is returned.
        boolean isShown = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        /* 强制隐藏当前软键盘 */
        boolean hidden = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (hidden)
        {
            /* 强制显示软键盘 */
            imm.showSoftInput(v, 0);
            isShown = true;
        }
        return isShown;
    }

    /**
     * 校验json，合法时交给getData处理
     */
    public void progressJson(String json, int type)
    {
        // Empty or malformed JSON is dropped without notice, so getData is only ever called with
        // JSON that NormalUtils accepts.
        if (TextUtils.isEmpty(json)) return;
        if (!NormalUtils.isGoodJson(json)) return;
        // type is passed through unchanged, so one getData override can tell different responses
        // apart.
        getData(json, type);
    }

    /**
     * 让子类重写其方法，有则重写，无则不需重写
     */
    public void getData(String json, int type)
    {

    }

    /**
     * 动态设置ListView的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        if (listView == null) return;
        // The adapter must be a BaseAdapter for this cast to succeed.
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null)
        {// pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each freshly built row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows: 3 rows of 50px with a 2px divider give 150 + 2×2 = 154.
        // With an empty adapter, Math.max keeps the divider term at 0, so the height is 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 动态设置GridView的高度
     */
    public static void setGridViewHeight(final GridView gridview)
    {
        /* 获取GridView对应的adapter */
        ListAdapter adapter = gridview.getAdapter();
        if (adapter == null) return;
        // The column count is AUTO_FIT until the grid's first layout: measure after that layout
        if (gridview.getNumColumns() < 1) {
            // Waits for the first layout, then measures again once the column count is known.
            gridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before recursing so that the relayout caused by setLayoutParams does
                    // not call back here again.
                    gridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setGridViewHeight(gridview);
                }
            });
            return;
        }
        // Steps one row at a time by measuring only the first item of each row. For example, 7
        // items in 3 columns measure items 0, 3 and 6, which is 3 rows.
        int columns = gridview.getNumColumns();
        int totalHeight = 0;
        /* 每行取第一个子项测量高度，并加上10dp间距 */
        for (int i = 0; i < adapter.getCount(); i += columns)
        {
            View listItem = adapter.getView(i, null, gridview);
            listItem.measure(0, 0); /* 计算子项View 的宽高 */
            // Each row adds a 10dp gap converted to pixels. At 100px per row and 30px for 10dp, 3
            // rows give 390px.
            totalHeight += listItem.getMeasuredHeight() + DensityUtil.dip2px(SyxyApplication.getInstance(), 10f);
        }
        /* 重新设置控件高度 */
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.height = totalHeight;
        gridview.setLayoutParams(params);
    }
}
