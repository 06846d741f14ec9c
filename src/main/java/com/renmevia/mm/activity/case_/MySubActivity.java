/*
 * A profile screen with a subscribe button, loaded for the id passed in the "tid" extra. Each
 * resume fetches the profile and fills the header views. The subscribe buttons post to whichever
 * endpoint name is held in temp_http, and both network replies go to progressJson tagged 1 or 2,
 * the tags getData branches on. Two tab rows (in-page and pinned) switch one shared
 * transaction-driven fragment container between an article list and a details page. Scroll
 * position decides when the pinned title bar with its own tabs and subscribe button is shown.
 */
package com.renmevia.mm.activity.case_;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.case_.fragment.ArticleFragment;
import com.renmevia.mm.activity.case_.fragment.PersonDetailsFragment;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.SubPersonBean;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.MyScrollView;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.widget.Api;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySubActivity extends BaseActivity implements View.OnClickListener,
                                                            MyScrollView.OnScrollListener{

    private ImageView iv_bg;
    private ImageView iv_case_back;
    private ImageView iv_case_share;
    private CircleImageView civ_case_header;
    private TextView tv_case_name;
    private TextView tv_show_attention;
    private TextView tv_article_num;
    private TextView tv_article;
    private TextView tv_show_name;
    private LinearLayout ll_case_article;
    private LinearLayout ll_title;
    private LinearLayout ll_show_title;
    private TextView tv_fans_num;
    private TextView tv_fans;
    private TextView tv_case_attention;
    private TextView tv_case_autograph;
    private TextView tv_article_list;
    private TextView tv_case_details;
    private MyScrollView sc_scrollview;
    private TextView tv_article_list_show;
    private int buyLayoutTop;
    private int buyLayoutHeight;
    private int myScrollViewTop;
    private TextView tv_case_details_show;
    private RelativeLayout rl_person_info;
    private int persionInfoTop;
    private RelativeLayout rl_bg;
    /**
     * Both fragments are built with the activity at field initialisation and only learn the id
     * later, in initData, through getTid/getCid.
     */
    private ArticleFragment articleFragment = new ArticleFragment(this);
    private PersonDetailsFragment personDetailsFragment = new PersonDetailsFragment(this);
    private FragmentManager fm;
    /**
     * A FragmentTransaction can be committed only once, so callers begin a new one before each
     * showFragment call.
     */
    private FragmentTransaction ft;
    /**
     * Placeholder that is never added, so the first showFragment call sees a different fragment
     * and goes on to add the article list.
     */
    private Fragment curFragment = new Fragment();
    private View wv_show;
    private String tid;
    /**
     * Holds "addfriend.php" or "delfriend.php", the endpoint the next subscribe tap posts to; it
     * is set only while a user id exists, and while null a tap does nothing beyond the login
     * check.
     */
    private String temp_http;
    /**
     * Subscription flag from the profile reply: 0 means not subscribed, 1 means subscribed.
     */
    private int isfriend;
    /**
     * Kept so showSuspend can refill the pinned title even if the bar appears before or after the
     * profile arrives.
     */
    private String name;
    private LoadingLayout progress_wheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the support FragmentManager restores no
        // fragments on recreation, so the container starts empty and showFragment adds fresh ones.
        super.onCreate(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_my_sub);
        isShowTitle("", View.GONE);
        // API 21 and up lays content under a dark, opaque status bar; API 19–20 can only make the
        // status bar translucent; older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#111111"));
        } else if (Build.VERSION.SDK_INT >= 19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_case_back = (ImageView) findViewById(R.id.iv_case_back);
        iv_case_share = (ImageView) findViewById(R.id.iv_case_share);
        civ_case_header = (CircleImageView) findViewById(R.id.civ_case_header);
        tv_case_name = (TextView) findViewById(R.id.tv_case_name);
        tv_article_list_show = (TextView) findViewById(R.id.tv_article_list_show);
        tv_case_details_show = (TextView) findViewById(R.id.tv_case_details_show);
        tv_show_attention = (TextView) findViewById(R.id.tv_show_attention);
        tv_article_num = (TextView) findViewById(R.id.tv_article_num);
        tv_article = (TextView) findViewById(R.id.tv_article);
        tv_show_name = (TextView) findViewById(R.id.tv_show_name);
        ll_case_article = (LinearLayout) findViewById(R.id.ll_case_article);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_show_title = (LinearLayout) findViewById(R.id.ll_show_title);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_case_attention = (TextView) findViewById(R.id.tv_case_attention);
        tv_case_autograph = (TextView) findViewById(R.id.tv_case_autograph);
        tv_article_list = (TextView) findViewById(R.id.tv_article_list);
        tv_case_details = (TextView) findViewById(R.id.tv_case_details);
        rl_person_info = (RelativeLayout) findViewById(R.id.rl_person_info);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        sc_scrollview = (MyScrollView) findViewById(R.id.sc_scrollview);
        wv_show = findViewById(R.id.wv_show);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Scroll events drive onScroll, which pins or unpins the title bar.
        sc_scrollview.setOnScrollListener(this);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Start on the article tab: both copies of the article tab get the red text and bottom
        // drawable, both details tabs go black without it.
        showFragment(articleFragment);
        showLogo(tv_article_list,R.drawable.case_article,Color.parseColor("#ff4849"));
        hideLogo(tv_case_details,Color.parseColor("#111111"));
        showLogo(tv_article_list_show,R.drawable.case_article,Color.parseColor("#ff4849"));
        hideLogo(tv_case_details_show,Color.parseColor("#111111"));
        // The loading view stays until getData calls showContent or a failed request shows the
        // retry state.
        progress_wheel.showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        // The same id is sent as cid for the profile request and as fid for subscribe requests,
        // and handed to both fragments.
        tid = getIntent().getStringExtra("tid");
        articleFragment.getTid(tid);
        personDetailsFragment.getCid(tid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes labels and temp_http after returning from the login
        // screen.
        getDataFromNet();
    }

    /**
     * uid is only sent when logged in; uid and cid pass through GlobalConstant.mapSort, and
     * version and referer are put into its result afterwards.
     */
    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        if(!TextUtils.isEmpty(GlobalConstant.USER_ID)){
            map.put("uid",GlobalConstant.USER_ID);
        }
        map.put("cid",tid);
        Map<String, String> stringStringMap = GlobalConstant.mapSort(map);
        stringStringMap.put("version",versionName);
        stringStringMap.put("referer","android");
        Call<String> stringCall = Api.getInstance().service.call_1("info", "getthemeinfo.php", stringStringMap);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
                // On failure the loading view switches to its state view, and tapping it shows
                // loading again and repeats the same request.
                progress_wheel.showState();
                progress_wheel.setStateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progress_wheel.showLoading();
                        getDataFromNet();
                    }
                });
            }
        });
    }

    @Override
    public void onScroll(int scrollY) {
        // Example: ll_title top 600 and height 100 gives a threshold of 600 - 100 - 50 = 450;
        // scrollY 450 or more pins the bar, anything below unpins it, since every value under 450
        // also passes the second check.
        buyLayoutHeight = ll_title.getHeight();
        buyLayoutTop = ll_title.getTop();
        myScrollViewTop = sc_scrollview.getTop();
        int bottom = rl_bg.getBottom();
        // Show the pinned title bar once the tab row scrolls near the top
        if (scrollY >= buyLayoutTop - buyLayoutHeight - buyLayoutHeight/2){
            showSuspend();
        }else if (scrollY<= buyLayoutTop + buyLayoutHeight){
            removeSuspend();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_case_back.setOnClickListener(this);
        iv_case_share.setOnClickListener(this);
        tv_case_attention.setOnClickListener(this);
        tv_show_attention.setOnClickListener(this);
        tv_article_list.setOnClickListener(this);
        tv_case_details.setOnClickListener(this);
        tv_article_list_show.setOnClickListener(this);
        tv_case_details_show.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new transaction so a tab switch has an uncommitted one to use.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.iv_case_back:
                finish();
                break;
            case R.id.tv_case_attention:
                // Logged-out users go to login and nothing else happens; logged-in users either
                // subscribe directly or confirm unsubscribing first, depending on temp_http.
                if(TextUtils.isEmpty(GlobalConstant.USER_ID)){
                    startActivity(new Intent(MySubActivity.this, LoginActivity.class));
                    return;
                }
                if("addfriend.php".equals(temp_http)){
                    addAttention();
                }else if("delfriend.php".equals(temp_http)){
                    isDelDialog();
                }
                break;
            // Tab switches always restyle both the in-page and pinned copies so the two rows stay
            // in step.
            case R.id.tv_article_list:
                showFragment(articleFragment);
                showLogo(tv_article_list,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_case_details,Color.parseColor("#111111"));
                showLogo(tv_article_list_show,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_case_details_show,Color.parseColor("#111111"));
                break;
            case R.id.tv_case_details:
                showFragment(personDetailsFragment);
                showLogo(tv_case_details,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_article_list,Color.parseColor("#111111"));
                showLogo(tv_case_details_show,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_article_list_show,Color.parseColor("#111111"));
                break;
            case R.id.iv_case_share:
                share();
                break;
            case R.id.tv_show_attention:
                // The pinned subscribe button follows exactly the same rules as the in-page one.
                if(TextUtils.isEmpty(GlobalConstant.USER_ID)){
                    startActivity(new Intent(MySubActivity.this, LoginActivity.class));
                    return;
                }
                if("addfriend.php".equals(temp_http)){
                    addAttention();
                }else if("delfriend.php".equals(temp_http)){
                    isDelDialog();
                }
                break;
            case R.id.tv_article_list_show:
                showFragment(articleFragment);
                showLogo(tv_article_list,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_case_details,Color.parseColor("#111111"));
                showLogo(tv_article_list_show,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_case_details_show,Color.parseColor("#111111"));
                break;
            case R.id.tv_case_details_show:
                showFragment(personDetailsFragment);
                showLogo(tv_case_details,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_article_list,Color.parseColor("#111111"));
                showLogo(tv_case_details_show,R.drawable.case_article,Color.parseColor("#ff4849"));
                hideLogo(tv_article_list_show,Color.parseColor("#111111"));
                break;
            default:
                break;
        }
    }

    private void share() {
        // The popup is anchored at the bottom centre; the back button view only supplies the
        // window to attach to.
        ShareSelectWindow menuWindow = new ShareSelectWindow(MySubActivity.this, tid, "2", "4", "1", "5");
        menuWindow.showAtLocation((View) findViewById(R.id.iv_case_back), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Confirmation before unsubscribing, built on the update-dialog layout with its message text
     * replaced; confirm posts to temp_http via addAttention, then dismisses.
     */
    private void isDelDialog() {
        final Dialog dialog1;
        View v = View.inflate(MySubActivity.this, R.layout.apk_updata_info_dialog, null);
        dialog1 = new AlertDialog.Builder(MySubActivity.this, R.style.dialog).create();
        // show() comes before the width and content view are applied, so the dialog's window
        // exists when its attributes and content are replaced.
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
        tv_updata_code.setText("是否取消关注");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttention();
                dialog1.dismiss();
            }
        });
    }

    /**
     * Centres the dialog and fixes its width at 280 dp converted to pixels for the current screen
     * density.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dip2px(MySubActivity.this ,280);
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * One request serves both subscribe and unsubscribe; temp_http picks the endpoint. uid is not
     * checked here because both callers return early when it is empty. A failure is only logged
     * and leaves labels and count unchanged.
     */
    private void addAttention() {
        Map<String, String> map = new HashMap<>();
        map.put("uid",GlobalConstant.USER_ID);
        map.put("fid",tid);
        Map<String, String> stringStringMap = GlobalConstant.mapSort(map);
        stringStringMap.put("version",versionName);
        stringStringMap.put("referer","android");
        Call<String> stringCall = Api.getInstance().service.call_1("user", temp_http, stringStringMap);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(),2);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG","失败原因--->"+t);
            }
        });
    }

    /**
     * Tag 1 is the profile reply, tag 2 the subscribe reply; either tag hides the loading view
     * first, even if the status is not 200.
     */
    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        progress_wheel.showContent();
        switch (tag) {
            case 1:
                Log.e("TAG", "个人信息--->" + body);
                SubPersonBean personBean = new Gson().fromJson(body,SubPersonBean.class);
                int status = personBean.getStatus();
                if (status == 200){
                    // Only the first list entry is used, so a 200 reply must carry at least one
                    // entry.
                    SubPersonBean.ListBean list = personBean.getList().get(0);
                    getPersonData(list);
                }
                break;
            case 2:
                Log.e("TAG","关注--->"+body);
                AttentionBean attentionBean = new Gson().fromJson(body,AttentionBean.class);
                int status1 = attentionBean.getStatus();
                if (status1 == 200){
                    AttentionBean.ListBean listBean = attentionBean.getList().get(0);
                    // Here isfriend 1 is handled as a removed subscription: labels become 订阅, the
                    // count drops by one and the next tap subscribes; any other value does the
                    // reverse. Example: fan text "12" becomes "11" or "13".
                    int isfriend = listBean.getIsfriend();
                    if(isfriend == 1){
                        tv_case_attention.setText("订阅");
                        tv_show_attention.setText("订阅");
                        String fans_num = tv_fans_num.getText().toString().trim();
                        // parseInt throws NumberFormatException if the fan text is not a plain
                        // integer, for instance if it is still empty because the profile has not
                        // loaded.
                        int num = Integer.parseInt(fans_num);
                        num = num - 1;
                        tv_fans_num.setText(""+num);
                        temp_http = "addfriend.php";
                    }else {
                        tv_case_attention.setText("已订阅");
                        tv_show_attention.setText("已订阅");
                        String fans_num = tv_fans_num.getText().toString().trim();
                        int num = Integer.parseInt(fans_num);
                        num = num + 1;
                        tv_fans_num.setText(""+num);
                        temp_http = "delfriend.php";
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the profile into the header; images load through Glide with the application context,
     * and likeNum is what the fan count shows.
     */
    private void getPersonData(SubPersonBean.ListBean list) {
        String avatar = list.getAvatar();
        name = list.getName();
        String intro = list.getIntro();
        isfriend = list.getIsfriend();
        int likeNum = list.getLikeNum();
        String newsNum = list.getNewsNum();
        String thumb = list.getThumb();
        Glide.with(SyxyApplication.getInstance()).load(avatar).into(civ_case_header);
        Glide.with(SyxyApplication.getInstance()).load(thumb).into(iv_bg);
        tv_case_name.setText(name);
        tv_fans_num.setText(""+likeNum);
        tv_article_num.setText(newsNum);
        tv_case_autograph.setText(intro);
        tv_show_name.setText(name);
        // Logged out always reads 订阅; logged in reads 订阅 for 0 and 已订阅 for 1, and any other value
        // leaves the label as it was.
        if(TextUtils.isEmpty(GlobalConstant.USER_ID)){
            tv_case_attention.setText("订阅");
            tv_show_attention.setText("订阅");
        }else if(isfriend == 0){
            tv_case_attention.setText("订阅");
            tv_show_attention.setText("订阅");
        }else if(isfriend == 1){
            tv_case_attention.setText("已订阅");
            tv_show_attention.setText("已订阅");
        }
        // Logged in, 0 selects subscribing and every other value selects unsubscribing; logged
        // out, temp_http keeps its previous value.
        if(!TextUtils.isEmpty(GlobalConstant.USER_ID)){
            if(isfriend == 0){
                temp_http = "addfriend.php";
            }else {
                temp_http = "delfriend.php";
            }
        }
    }

    /**
     * Shows the pinned bar and gives the header row an opaque dark background so content scrolling
     * underneath is hidden.
     */
    private void showSuspend(){
        ll_show_title.setVisibility(View.VISIBLE);
        tv_show_attention.setVisibility(View.VISIBLE);
        tv_show_name.setVisibility(View.VISIBLE);
        wv_show.setVisibility(View.VISIBLE);
        rl_person_info.setBackgroundColor(Color.parseColor("#111111"));
        tv_show_name.setText(name);
    }
    private void removeSuspend(){
        ll_show_title.setVisibility(View.GONE);
        tv_show_attention.setVisibility(View.GONE);
        tv_show_name.setVisibility(View.GONE);
        wv_show.setVisibility(View.GONE);
        // Fully transparent, so the background image shows through again once the bar is unpinned.
        rl_person_info.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Marks a tab as selected by putting the drawable below its text and recolouring it.
     * setCompoundDrawables draws with the bounds already set, hence setBounds from the drawable's
     * minimum width and intrinsic height.
     */
    private void showLogo(TextView textView, int resId, int show_color) {
        Drawable case_logo = getResources().getDrawable(resId);
        case_logo.setBounds(0, 0, case_logo.getMinimumWidth(), case_logo.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, null, case_logo);
        textView.setTextColor(show_color);
    }

    /**
     * Removes every compound drawable, not just the bottom one, before recolouring.
     */
    private void hideLogo(TextView textView,int show_color) {
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextColor(show_color);
    }

    /**
     * Re-selecting the current fragment changes nothing and leaves ft uncommitted. Otherwise the
     * old fragment is hidden, the new one is added to fl_case on first use and only shown
     * afterwards, and the commit uses up ft.
     */
    private void showFragment(Fragment fragment) {
        if (curFragment != fragment) {
            ft.hide(curFragment);
            curFragment = fragment;
            if (!fragment.isAdded()) {
                ft.add(R.id.fl_case, fragment).show(fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        }
    }
}
