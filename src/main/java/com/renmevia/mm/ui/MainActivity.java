/*
 * Runs the app's main screen: five bottom-bar areas swap fragments inside one container, and the
 * screen also does its startup network work. onCreate calls initView, which caches the views and
 * the stored quanzi flag, and then initData, which shows the home fragment, registers with
 * ObserverManager, asks the server about updates and push tags, requests permissions and loads or
 * creates the stored uuid. Each tab click opens a new FragmentTransaction that showFragment
 * commits while it hides the current fragment, and showNavitater recolours every icon and label.
 * An update reply can open a dialog that downloads the apk on a worker thread, checks its
 * signature against the installed package and starts the system installer.
 */
package com.renmevia.mm.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.renmevia.mm.CallBack.OnOverTopCallBack;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.bean.JpushBaseBean;
import com.renmevia.mm.bean.UpDataBean;
import com.renmevia.mm.fragment.CaseFragment;
import com.renmevia.mm.fragment.CommunityFragment;
import com.renmevia.mm.fragment.HomeFragment;
import com.renmevia.mm.fragment.LiveFragment;
import com.renmevia.mm.fragment.MineFragment;
import com.renmevia.mm.utils.AnimUtil;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.CrashErrorUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.ObserverListener;
import com.renmevia.mm.widget.ObserverManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.CircleLightShape;

/**
 * Implements View.OnClickListener for the five bottom-bar areas, and ObserverListener so that
 * ObserverManager can call observerUpData once the home content has finished refreshing.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ObserverListener {


    private LinearLayout ll_gps_home;
    private LinearLayout ll_gps_live;
    private LinearLayout ll_gps_mine;
    private LinearLayout ll_gps_case;
    private ImageView iv_gps_home, iv_gps_live, iv_gps_mine, iv_gps_case;
    private ImageView ani_gps_home,iv_gps_community;
    private TextView tv_gps_home, tv_gps_live, tv_gps_mine, tv_gps_case,tv_gps_community;
    private LinearLayout ll_gps_community;
    /**
     * getUpdataVersion fills versionCode and versionName; versionName is sent to both
     * appupdate.php and ismove.php.
     */
    private int versionCode;
    private String versionName;
    /**
     * Read from the cache in initView; onCreate shows the guide only when it is "1".
     */
    private String quanzi;
    /**
     * Assigned in showNextTipViewOnCreated before the layout callback can run, because that
     * callback reaches the highlight through this field.
     */
    private HighLight mHightLight;
    /**
     * 选项卡名称
     */
    private String[] mTitles = {"首页", "直播课", "我的"};

    /**
     * 选项卡未选中时的图标
     */
    private int[] mIconUnselectIds = {
            R.drawable.homepage_unselected,
           R.drawable.live_unselected,
            R.drawable.mine_unselectored,
    };

    /**
     * 选项卡被选中时的图标
     */
    private int[] mIconSelectIds = {
            R.drawable.homepage_selected,
            R.drawable.live_selected,
            R.drawable.mine_selectored,
    };
    /**
     * fm and ft are shared with showFragment, which commits ft. A committed transaction cannot be
     * reused, so initData and onClick begin a new one before each switch.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Each tab fragment is created once with the activity. showFragment adds it to fl_framework
     * the first time it is shown, and after that only hides and shows it, so its state survives
     * tab switches.
     */
    private HomeFragment homeFragment = new HomeFragment(this);
    private LiveFragment liveFragment = new LiveFragment(this);
    private MineFragment mineFragment = new MineFragment(this);
    private CaseFragment caseFragment = new CaseFragment(this);
    private CommunityFragment communityFragment = new CommunityFragment(this);
    public int logoSize = 22;
    //fragment切换
    public interface OnShowFragmentListener {
        void onShowFragmentListener();
    }

    /**
     * Only one listener is held at a time; setOnShowFragmentListener replaces any earlier one.
     */
    public OnShowFragmentListener onShowFragmentListener;
    private CommonTabLayout ctl_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is passed on as null, so the framework restores no fragments. The
        // instances held in this class's fields are then the only ones showFragment attaches.
        super.onCreate(null);
        setTheme(R.style.MainTheme);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initView must run before initData, because initData uses the cached views and the check
        // below uses quanzi, which initView reads.
        initView();
        initData();
        // "1".equals also covers a missing value: null or any other value skips the guide. Storing
        // "2" afterwards means the guide shows on one launch only.
        if ("1".equals(quanzi)) {
            showNextTipViewOnCreated();
            CacheUtils.putString(SyxyApplication.getInstance(),"quanzi","2");
        }
    }
    /**
     * Builds a guide overlay anchored on id_container. The highlight on ll_quanzi is added and
     * shown only inside the layout callback, so the positions are measured after layout.
     */
    public void showNextTipViewOnCreated() {
        mHightLight = new HighLight(MainActivity.this)
                .anchor(findViewById(R.id.id_container))
                .autoRemove(true)
                .enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mHightLight.addHighLight(R.id.ll_quanzi, R.layout.function_guide,new OnOverTopCallBack(25), new CircleLightShape());
                        mHightLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() { // 点击高亮位置回调
                    @Override
                    public void onClick() {

                    }
                });
    }

    private ArrayList<Fragment> mFragments2 = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Caches the bottom-bar views. The ll_* layouts take clicks, the iv_* and tv_* views are the
     * icon and label of each tab, and ani_gps_home is a second home icon that spins while home
     * content refreshes.
     */
    private void initView() {
        ll_gps_home = (LinearLayout) findViewById(R.id.ll_gps_home);
        ll_gps_live = (LinearLayout) findViewById(R.id.ll_gps_live);
        ll_gps_mine = (LinearLayout) findViewById(R.id.ll_gps_mine);
        ll_gps_case = (LinearLayout) findViewById(R.id.ll_gps_case);
        ll_gps_community = (LinearLayout) findViewById(R.id.ll_gps_community);
        iv_gps_home = (ImageView) findViewById(R.id.iv_gps_home);
        iv_gps_live = (ImageView) findViewById(R.id.iv_gps_live);
        iv_gps_mine = (ImageView) findViewById(R.id.iv_gps_mine);
        iv_gps_case = (ImageView) findViewById(R.id.iv_gps_case);
        ani_gps_home = (ImageView) findViewById(R.id.ani_gps_home);
        iv_gps_community = (ImageView) findViewById(R.id.iv_gps_community);
        tv_gps_home = (TextView) findViewById(R.id.tv_gps_home);
        tv_gps_live = (TextView) findViewById(R.id.tv_gps_live);
        tv_gps_mine = (TextView) findViewById(R.id.tv_gps_mine);
        tv_gps_case = (TextView) findViewById(R.id.tv_gps_case);
        tv_gps_community = (TextView) findViewById(R.id.tv_gps_community);
        quanzi = CacheUtils.getString(SyxyApplication.getInstance(),"quanzi");
    }

    private void initData() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen size is stored globally in pixels; on a 1080x1920 display the values are 1080
        // and 1920.
        GlobalConstant.screen_width = metric.widthPixels;
        GlobalConstant.screen_height = metric.heightPixels;
        fm = getSupportFragmentManager();
        // The first transaction. showFragment hides the placeholder curFragment in it, adds
        // homeFragment and commits.
        ft = fm.beginTransaction();
        showFragment(homeFragment);
        // Selected tabs get their selected drawable and the colour #ff4849; the others get their
        // unselected drawable and #333333. Every switch below repeats this pattern.
        showNavitater(iv_gps_home, R.drawable.homepage_selected, tv_gps_home, "#ff4849");
        showNavitater(iv_gps_case, R.drawable.case_unselect, tv_gps_case, "#333333");
        showNavitater(iv_gps_community, R.drawable.community_unselecter, tv_gps_community, "#333333");
        showNavitater(iv_gps_live, R.drawable.live_unselected, tv_gps_live, "#333333");
        showNavitater(iv_gps_mine, R.drawable.mine_unselectored, tv_gps_mine, "#333333");
        setAlphaBar();
        setListener();
        // Paired with the remove call in onDestroy.
        ObserverManager.getInstance().add(this); //这个页面注册观察者后退出别的页面需要反注册
        // Must come before initJpush, because getUpdataVersion sets versionName, which initJpush
        // sends.
        getUpdataVersion();
        initJpush();
        getPermission();
        // The uuid is created once and cached, and later launches reuse the cached value, so
        // GlobalConstant.uuid stays the same across runs. Both branches set it before initData
        // returns.
        String sp_uuid = CacheUtils.getString(SyxyApplication.getInstance(),"uuid");
       if(TextUtils.isEmpty(sp_uuid)){
           String uuid = UUID.randomUUID().toString();
           GlobalConstant.uuid = uuid;
           CacheUtils.putString(this,"uuid",uuid);
       }else{
           GlobalConstant.uuid = sp_uuid;
       }

    }

    private void setAlphaBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();
    }

    /**
     * Asks for camera, microphone and storage through HiPermission. The callbacks have empty
     * bodies, so granting or refusing changes nothing on this screen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
        permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", R.drawable.permission_ic_micro_phone));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
        HiPermission.create(this)
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });

    }

    private void getUpdataVersion() {

        versionCode = NormalUtils.getVersionCode(this);
        versionName = NormalUtils.getVersionName(this);
        getVersionCodeFromNet();
    }

    /**
     * 获得网络中的版本号
     */
    private void getVersionCodeFromNet() {
        // Only version goes through GlobalConstant.mapSort. The from and referer keys are put into
        // the returned map after that call.
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", versionName);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("from", "android");
        hashMap.put("referer", "android");
        // On Android, Retrofit delivers these callbacks on the main thread, which lets
        // progressJson open the update dialog directly.
        Api.getInstance().service.call("user", "appupdate.php", hashMap)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("TAG", "版本更新--->" + response.body());
                        // body() is null for an error response; progressJson treats null like an
                        // empty body and returns.
                        progressJson(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "获取版本更新失败--->" + t.toString());
                        CrashErrorUtils.crashError("Android--->获取版本更新", t.toString());
                    }

                });

    }

    /**
     * Handles the update reply: an empty or non-JSON body is dropped, status must be 200, and only
     * the first entry of the list is used.
     */
    private void progressJson(String body) {
        if (TextUtils.isEmpty(body))
            return;
        boolean goodJson = NormalUtils.isGoodJson(body);
        if (goodJson) {
            Gson gson = new Gson();
            UpDataBean upDataBean = gson.fromJson(body, UpDataBean.class);
            if (upDataBean.getStatus() == 200) {
                UpDataBean.ListBean listBean = upDataBean.getList().get(0);
                isUpdataApp(listBean);
            }
        }
    }

    /**
     * isZx 1 only logs the version and isZx 0 opens the update dialog; any other value does
     * nothing.
     */
    private void isUpdataApp(UpDataBean.ListBean listBean) {
        int isZx = listBean.getIsZx();
        String version = listBean.getVersion();
        if (isZx == 1) {
            Log.e("TAG", "verison--->" + version);
        } else if (isZx == 0) {
            String url = listBean.getUrl();
            int isupdate = listBean.getIsupdate();
            int type = listBean.getType();
            String infos = listBean.getInfos();
            loadApp(url, isupdate, type, infos);


        }

    }

    /**
     * isupdate decides how strict the dialog is. With 1 the dialog cannot be cancelled and the
     * cancel icon ends the process. With 0 both cancelling and the icon just dismiss it. With any
     * other value, for example 2, the dialog can be cancelled but the cancel icon still calls
     * System.exit.
     */
    private void loadApp(final String url, final int isupdate, int type, String info) {
        View v = View.inflate(this, R.layout.apk_updata_info, null);
        final android.app.Dialog dialog1 = new AlertDialog.Builder(this, R.style.dialog).create();
        // The dialog is shown first and its window content is then replaced with the inflated
        // layout, so the view lookups below search that layout.
        dialog1.show();
        dialog1.getWindow().setContentView(v);
        ImageView install_apk_cancel = (ImageView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_app = (TextView) v.findViewById(R.id.tv_updata_app);
        if (isupdate == 1) {
            dialog1.setCancelable(false);
        } else {
            dialog1.setCancelable(true);
        }
        tv_updata_app.setText(info);
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isupdate == 0) {
                    dialog1.dismiss();
                } else {
                    System.exit(0);//退出

                }
            }

        });
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downLoadApk opens its own progress dialog and returns at once, and the update
                // dialog is then closed.
                downLoadApk(url);
                dialog1.dismiss();
            }

        });

    }

    /**
     * 极光推送
     */
    private void initJpush() {

        // Asks ismove.php for push tags. uid is sent only when a user id is set. version and
        // referer are added after mapSort, the same way as in the update request.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID);
        }
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android");
        Api.getInstance().service.call_1("user", "ismove.php", hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        processJson(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "原因失败--->" + t);

                    }
                });
    }


    /**
     * Applies the push reply. Only a JSON body with status 200 and a non-null list leads to a
     * subscription, and everything else is only logged or dropped.
     */
    private void processJson(String body) {
        if (TextUtils.isEmpty(body))
            return;
        boolean goodJson = NormalUtils.isGoodJson(body);
        if (!goodJson) {
            Log.e("TAG", "是否是json格式--->" + goodJson);
        } else {
            Log.e("TAG", "极光推送--->" + body);
            Gson gson = new Gson();
            JpushBaseBean jpushBaseBean = gson.fromJson(body, JpushBaseBean.class);
            if (jpushBaseBean.getStatus() == 200) {
                List<String> list = jpushBaseBean.getList();
                if (list != null) {
                    // Copying into a set drops duplicates; the list ["a","b","a"] becomes the tags
                    // {a, b}.
                    Set<String> set = new HashSet<String>();
                    for (int i = 0; i < list.size(); i++) {
                        set.add(list.get(i));
                    }
                    // Push is resumed before the alias "1" and the tags are set.
                    JPushInterface.resumePush(SyxyApplication.getInstance());
                    JPushInterface.setAliasAndTags(SyxyApplication.getInstance(), "1", set, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            // Only the result code is logged; a failed subscription is not
                            // retried.
                            Log.e("TAG", "订阅--->" + i);
                        }
                    });
                }

            }

        }
    }

    private void setListener() {
        ll_gps_home.setOnClickListener(this);
        ll_gps_case.setOnClickListener(this);
        ll_gps_live.setOnClickListener(this);
        ll_gps_mine.setOnClickListener(this);
        ll_gps_community.setOnClickListener(this);
    }

    /**
     * Starts a new transaction on every click, because showFragment commits the one it uses. Home,
     * case and community go through helpers that may refresh the visible fragment instead of
     * switching.
     */
    @Override
    public void onClick(View v) {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.ll_gps_home:  //首页
                loadAnimate();
                break;
            case R.id.ll_gps_case: //案例
                loadCase();
                break;
            case R.id.ll_gps_community:
                loadCommunity();
                break;
            case R.id.ll_gps_live: //直播课
                showFragment(liveFragment);
                showNavitater(iv_gps_home, R.drawable.homepage_unselected, tv_gps_home, "#333333");
                showNavitater(iv_gps_case, R.drawable.case_unselect, tv_gps_case, "#333333");
                showNavitater(iv_gps_live, R.drawable.live_selected, tv_gps_live, "#ff4849");
                showNavitater(iv_gps_mine, R.drawable.mine_unselectored, tv_gps_mine, "#333333");
                showNavitater(iv_gps_community, R.drawable.community_unselecter, tv_gps_community, "#333333");
                // Ends the running animators, which stops the endless home rotation, and then
                // brings back the static home icon in place of the spinning one.
                ObjectAnimator.clearAllAnimations();
                iv_gps_home.setVisibility(View.VISIBLE);
                ani_gps_home.setVisibility(View.GONE);
                break;

            case R.id.ll_gps_mine: //我的
                showFragment(mineFragment);
                showNavitater(iv_gps_home, R.drawable.homepage_unselected, tv_gps_home, "#333333");
                showNavitater(iv_gps_case, R.drawable.case_unselect, tv_gps_case, "#333333");
                showNavitater(iv_gps_live, R.drawable.live_unselected, tv_gps_live, "#333333");
                showNavitater(iv_gps_mine, R.drawable.mine_selectored, tv_gps_mine, "#ff4849");
                showNavitater(iv_gps_community, R.drawable.community_unselecter, tv_gps_community, "#333333");
                ObjectAnimator.clearAllAnimations();
                iv_gps_home.setVisibility(View.VISIBLE);
                ani_gps_home.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 圈子
     */
    private void loadCommunity() {
        // Tapping community while it is already visible refreshes it. Otherwise it becomes the
        // shown fragment and the bar marks it as selected.
        if (communityFragment.isAdded() && !communityFragment.isHidden()){
            communityFragment.refresh();
        }else{
            showFragment(communityFragment);
        showNavitater(iv_gps_home, R.drawable.homepage_unselected, tv_gps_home, "#333333");
        showNavitater(iv_gps_case, R.drawable.case_unselect, tv_gps_case, "#333333");
        showNavitater(iv_gps_live, R.drawable.live_unselected, tv_gps_live, "#333333");
        showNavitater(iv_gps_mine, R.drawable.mine_unselectored, tv_gps_mine, "#333333");
        showNavitater(iv_gps_community, R.drawable.community_selecter, tv_gps_community, "#ff4849");
        ObjectAnimator.clearAllAnimations();
        iv_gps_home.setVisibility(View.VISIBLE);
        ani_gps_home.setVisibility(View.GONE);
        }
    }


    /**
     * Same rule as loadCommunity: a visible case fragment is refreshed, and a hidden or
     * not-yet-added one is switched to.
     */
    private void loadCase() {
        if (caseFragment.isAdded() && !caseFragment.isHidden()){
            caseFragment.refresh();
        }else{
            showFragment(caseFragment);
        showNavitater(iv_gps_home, R.drawable.homepage_unselected, tv_gps_home, "#333333");
        showNavitater(iv_gps_case, R.drawable.case_select, tv_gps_case, "#ff4849");
        showNavitater(iv_gps_live, R.drawable.live_unselected, tv_gps_live, "#333333");
        showNavitater(iv_gps_mine, R.drawable.mine_unselectored, tv_gps_mine, "#333333");
        showNavitater(iv_gps_community, R.drawable.community_unselecter, tv_gps_community, "#333333");
        ObjectAnimator.clearAllAnimations();
        iv_gps_home.setVisibility(View.VISIBLE);
        ani_gps_home.setVisibility(View.GONE);
    }}

    /**
     * When home is already showing, a tap notifies observers with GlobalConstant.index and
     * replaces the home icon with the spinning one. observerUpData later stops the spin. When home
     * is hidden, the tap just switches back to it.
     */
    private void loadAnimate() {
        if (!homeFragment.isHidden()) {
            ObserverManager.getInstance().notifyObserver(GlobalConstant.index);
            iv_gps_home.setVisibility(View.GONE);
            ani_gps_home.setVisibility(View.VISIBLE);
            // The target angle is the current rotation plus 359.99, so a view at 0 turns toward
            // 359.99, and starting from the current angle keeps the turn smooth. The repeat count
            // passed is ObjectAnimator.INFINITE.
            AnimUtil.startRotation(ani_gps_home, ViewHelper.getRotation(ani_gps_home) + 359.99f, 800, 0, ObjectAnimator.INFINITE);
        } else {
            showFragment(homeFragment);
            showNavitater(iv_gps_home, R.drawable.homepage_selected, tv_gps_home, "#ff4849");
            showNavitater(iv_gps_case, R.drawable.case_unselect, tv_gps_case, "#333333");
            showNavitater(iv_gps_live, R.drawable.live_unselected, tv_gps_live, "#333333");
            showNavitater(iv_gps_mine, R.drawable.mine_unselectored, tv_gps_mine, "#333333");
            showNavitater(iv_gps_community, R.drawable.community_unselecter, tv_gps_community, "#333333");
        }
    }

    @Override
    public void observerUpData(int index) {
        iv_gps_home.setVisibility(View.VISIBLE);
        ani_gps_home.setVisibility(View.GONE);
        ObjectAnimator.clearAllAnimations();
        showNavitater(iv_gps_home, R.drawable.homepage_selected, tv_gps_home, "#ff4849");
        showNavitater(iv_gps_case, R.drawable.case_unselect, tv_gps_case, "#333333");
        showNavitater(iv_gps_live, R.drawable.live_unselected, tv_gps_live, "#333333");
        showNavitater(iv_gps_mine, R.drawable.mine_unselectored, tv_gps_mine, "#333333");
        showNavitater(iv_gps_community, R.drawable.community_unselecter, tv_gps_community, "#333333");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ObserverManager so the manager keeps no reference to a
        // destroyed screen.
        ObserverManager.getInstance().remove(this);
    }


    /**
     * Color.parseColor accepts "#RRGGBB" strings such as "#ff4849"; a string it cannot parse
     * throws IllegalArgumentException.
     */
    private void showNavitater(ImageView imageView, int resId, TextView textView, String color) {
        imageView.setImageResource(resId);
        textView.setTextColor(Color.parseColor(color));
    }

    //fragment切换
    public void setOnShowFragmentListener(OnShowFragmentListener onShowFragmentListener) {
        this.onShowFragmentListener = onShowFragmentListener;
    }

    /**
     * Starts as a bare Fragment that is never added. The first showFragment call therefore differs
     * from it and hides it before showing a real tab.
     */
    private Fragment curFragment = new Fragment();

    /**
     * fragment显示第一层
     */
    private void showFragment(Fragment fragment) {
        // Showing the fragment that is already current does nothing: ft is not committed and the
        // listener is not called.
        if (this.curFragment != fragment) {
            ft.hide(this.curFragment);


            this.curFragment = fragment;
            if (!fragment.isAdded()) {
                // A fragment is added only on its first display and just shown afterwards, so its
                // view and state are kept.
                ft.add(R.id.fl_framework, fragment).show(fragment).commit();
            } else {
                ft.show(fragment).commit();
            }

            // The listener runs after commit is called. commit only schedules the transaction, so
            // the new fragment may not be visible yet when the listener runs.
            if (onShowFragmentListener != null) {
                onShowFragmentListener.onShowFragmentListener();
            }
        }
    }

    //设置dialog居中
    public void setDialogWindowAttr(Dialog dlg) {
        // Sets the window gravity to CENTER and writes the attributes back, which is needed for
        // the change to take effect.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.getWindow().setAttributes(lp);

    }

    protected void downLoadApk(final String url) {

        // The progress dialog is created and shown on the calling main thread; the worker thread
        // only updates and dismisses it.
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Download and install run off the main thread. The progress dialog is
                    // dismissed once the attempt ends, whether or not it succeeded.
                    File file = getFileFromServer(url, pd);

                    // When getFileFromServer returns null, installApk fails on the null file. The
                    // exception reaches this catch and the failure toast is shown.
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A Toast has to be shown from the main thread, so it is posted there from the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    pd.dismiss(); //结束掉进度条对话框
                }
            }
        }.start();
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it writes to app-release.apk and
     * overwrites any earlier download: from Android 7, where the installer reads it through the
     * FileProvider, in this app's own files folder, so no other app can replace it between the
     * signature check and the install; before that in the storage root, which the installer can read.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
            // Connecting gives up after 5000 ms.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            Log.e("TAG", "getcon--->" + conn.getContentLength());
            // getContentLength returns -1 when the server sends no length, so the bar then has no
            // real maximum.
            pd.setMax(conn.getContentLength());
            is = conn.getInputStream();
            File file = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? pd.getContext().getFilesDir()
                    : Environment.getExternalStorageDirectory(), "app-release.apk");
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(is);
            // Reads in 1024-byte chunks, and total holds the bytes written so far; after three
            // full reads the progress is 3072.
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
            }
            Log.e("TAG", "apk文件存在");
            return file;
            } finally {
                // The nested finally blocks close the file, then the input stream, then
                // disconnect, so each step runs even if an earlier close throws. Closing bis also
                // closes is, which is why is is closed directly only when bis was never created.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        } else if (is != null) {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            }
        } else {
            Log.e("TAG", "apk文件不存在");
            return null;
        }
    }

    /**
     * 安装一个apk文件
     */
    protected void installApk(File file) {
        // The downloaded file is installed only if hasSameSignature accepts it; otherwise the
        // method logs and returns.
        if (!hasSameSignature(file)) {
            Log.e("TAG", "apk签名不一致");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        Uri apkUri = FileProvider.getUriForFile(this, "com.renmevia.mm.fileprovider", file);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        startActivity(install);
        }else{
            // Below Android 7 a plain file Uri is passed, which is why the file sits in external
            // storage that the installer can read.
            Intent intent = new Intent();
        //执行动作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        Log.e("TAG","安装apk");
        startActivity(intent);
        }
    }

    /**
     * Parses the archive with its signatures. It returns false if the archive cannot be parsed,
     * has no signatures or has a package name other than this app's. Otherwise it compares the
     * whole signature arrays of the archive and the installed app in order, so an apk with the
     * same package but another signing key gives false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press is
     * always more than 2000 ms later.
     */
    private long mExitTime;//定义一个变量，来标识是否退出
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag=true;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);//true对任何Activity都适用
            }
        }else{
            flag=super.onKeyUp(keyCode,event);
        }
        return flag;
    }

}
