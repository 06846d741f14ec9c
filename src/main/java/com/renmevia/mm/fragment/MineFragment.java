/*
 * Drives the "Mine" profile screen: it inflates the layout, binds its views, reflects login state,
 * loads the user profile from the server and toggles push notifications. initView runs once the
 * activity exists; it sets the push icons from the cached "push" flag and registers a MainActivity
 * callback that, like onResume, calls initData. initData picks the logged-in or logged-out layout,
 * fires the profile request and wires click handling. Network replies go through progressJson with
 * tag 1 (profile) or 2 (push subscription), the same values getData switches on to update views,
 * the cache and JPush tags.
 */
package com.renmevia.mm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.mine.ApplyStartCourseActivity;
import com.renmevia.mm.activity.mine.ChangePersonInfoActivity;
import com.renmevia.mm.activity.mine.MyAttentionActivity;
import com.renmevia.mm.activity.mine.MyCollectionActivity;
import com.renmevia.mm.activity.mine.MyDynamicActivity;
import com.renmevia.mm.activity.mine.MyLiveClassActivity;
import com.renmevia.mm.activity.mine.MyMessageActivity;
import com.renmevia.mm.activity.mine.MySettingActivity;
import com.renmevia.mm.activity.mine.MySubscribeActivity;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.JpushBaseBean;
import com.renmevia.mm.bean.PersonBean;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * View references filled in by initView; they are null until onActivityCreated has run, so
     * initData and onClick depend on that call order.
     */
    private ImageView iv_subscribe_weidu, iv_message_weidu, iv_harass_user, iv_mine_sex, iv_username_setting, iv_push_off, iv_push_on, iv_mine_bg;
    private TextView tv_is_new_message, tv_person_nickname, tv_case_motto, tv_case_name, tv_article_num, tv_fans_num;
    private LinearLayout ll_mine_ispush, ll_mine_setting, ll_mine_start_course, ll_mine_class, ll_mine_collect, ll_mine_dynamic, ll_case_article, ll_mine_fans;
    private CircleImageView civ_person_header;
    private RelativeLayout ll_mine_attention, ll_mine_message;
    /**
     * Avatar image loaded into the header whenever initData finds no logged-in user.
     */
    private String defaule_header = "http://res.app.example/images/app_avatar.png";
    /**
     * Header background image, loaded once in initView and again after each successful profile
     * reply.
     */
    private String mine_bg = "http://res.app.example/images/app-user-bg.png";
    /**
     * Host activity, cast in initView so this fragment can register its show callback with it.
     */
    private MainActivity mActivity;
    /**
     * splite is the divider shown only for a logged-in user; view is the inflated root that
     * initView searches.
     */
    private View splite, view;
    /**
     * Working copy of the push flag in pushMessage: "1" means the on icon was showing before the
     * tap, "2" the off icon.
     */
    String push_message;
    /**
     * Context given by the creator, used for Glide loads, version lookup and every Intent this
     * fragment starts.
     */
    private Context context;

    /**
     * Keeps the supplied context; nothing else is set up until the lifecycle callbacks run.
     */
    public MineFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root is only attached by the framework when
        // onCreateView returns it.
        view = inflater.inflate(R.layout.fragment_mine, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here, not in onCreateView, because initView casts getActivity() to
        // MainActivity and registers a callback on it.
        initView();
    }

    private void initView() {
        splite = view.findViewById(R.id.splite);
        iv_subscribe_weidu = (ImageView) view.findViewById(R.id.iv_subscribe_weidu);
        iv_message_weidu = (ImageView) view.findViewById(R.id.iv_message_weidu);
        iv_harass_user = (ImageView) view.findViewById(R.id.iv_harass_user);
        iv_mine_sex = (ImageView) view.findViewById(R.id.iv_mine_sex);
        iv_username_setting = (ImageView) view.findViewById(R.id.iv_username_setting);
        civ_person_header = (CircleImageView) view.findViewById(R.id.civ_person_header);
        tv_is_new_message = (TextView) view.findViewById(R.id.tv_is_new_message);
        tv_person_nickname = (TextView) view.findViewById(R.id.tv_person_nickname);
        tv_case_motto = (TextView) view.findViewById(R.id.tv_case_motto);
        tv_case_name = (TextView) view.findViewById(R.id.tv_case_name);
        tv_article_num = (TextView) view.findViewById(R.id.tv_article_num);
        tv_fans_num = (TextView) view.findViewById(R.id.tv_fans_num);
        ll_case_article = (LinearLayout) view.findViewById(R.id.ll_case_article);
        ll_mine_fans = (LinearLayout) view.findViewById(R.id.ll_mine_fans);
        ll_mine_class = (LinearLayout) view.findViewById(R.id.ll_mine_class);
        ll_mine_collect = (LinearLayout) view.findViewById(R.id.ll_mine_collect);
        ll_mine_dynamic = (LinearLayout) view.findViewById(R.id.ll_mine_dynamic);
        iv_push_off = (ImageView) view.findViewById(R.id.iv_push_off);
        iv_push_on = (ImageView) view.findViewById(R.id.iv_push_on);
        iv_mine_bg = (ImageView) view.findViewById(R.id.iv_mine_bg);
        ll_mine_ispush = (LinearLayout) view.findViewById(R.id.ll_mine_ispush);
        ll_mine_setting = (LinearLayout) view.findViewById(R.id.ll_mine_setting);
        ll_mine_attention = (RelativeLayout) view.findViewById(R.id.ll_mine_attention);
        ll_mine_message = (RelativeLayout) view.findViewById(R.id.ll_mine_message);
        ll_mine_start_course = (LinearLayout) view.findViewById(R.id.ll_mine_start_course);

        // Background is drawn right away, before any profile request, so the header is not blank.
        Glide.with(context).load(mine_bg).dontAnimate().into(iv_mine_bg);

        // The cached push flag picks which icon shows: empty or "1" shows the on icon, "2" the off
        // icon, and any other value leaves both at their layout defaults.
        String push = CacheUtils.getString(SyxyApplication.getInstance(), "push");
        if (TextUtils.isEmpty(push)) {
            iv_push_on.setVisibility(View.VISIBLE);
            iv_push_off.setVisibility(View.GONE);
        } else {
            if (push.equals("1")) {
                iv_push_on.setVisibility(View.VISIBLE);
                iv_push_off.setVisibility(View.GONE);
            } else if (push.equals("2")) {
                iv_push_on.setVisibility(View.GONE);
                iv_push_off.setVisibility(View.VISIBLE);
            }
        }

        // Whenever MainActivity reports this fragment as shown, initData runs again, so the
        // profile is refreshed each time the tab is shown, not only on resume.
        mActivity = (MainActivity) getActivity();
        mActivity.setOnShowFragmentListener(new MainActivity.OnShowFragmentListener() {
            @Override
            public void onShowFragmentListener() {
                //这样就可以调用MineFragment数据请求了
                initData();
            }
        });
    }

    /**
     * Runs on every resume and tab show; login is judged only by whether GlobalConstant.USER_ID is
     * empty.
     */
    private void initData() {
        //已登录
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            // A cached sex, written after an earlier successful profile reply, hides the
            // iv_harass_user icon; without it the icon stays visible.
            String sex = CacheUtils.getString(SyxyApplication.getInstance(), "sex");
            if (!TextUtils.isEmpty(sex)) {
                iv_harass_user.setVisibility(View.GONE);
            } else {
                iv_harass_user.setVisibility(View.VISIBLE);
            }
            // The request is only enqueued here; the visibility changes below take effect at once,
            // and the reply updates text and images later through getData.
            getUserInfoFromNet();
            tv_person_nickname.setVisibility(View.GONE);
            iv_mine_sex.setVisibility(View.VISIBLE);
            tv_case_name.setVisibility(View.VISIBLE);
            tv_case_motto.setVisibility(View.VISIBLE);
            ll_case_article.setVisibility(View.VISIBLE);
            ll_mine_fans.setVisibility(View.VISIBLE);
            splite.setVisibility(View.VISIBLE);
        } else {
            //未登录状态
            Glide.with(context).load(defaule_header).dontAnimate().into(civ_person_header);
            tv_person_nickname.setVisibility(View.VISIBLE);
            iv_mine_sex.setVisibility(View.GONE);
            tv_case_name.setVisibility(View.GONE);
            tv_case_motto.setVisibility(View.GONE);
            ll_case_article.setVisibility(View.GONE);
            ll_mine_fans.setVisibility(View.GONE);
            splite.setVisibility(View.GONE);
            iv_harass_user.setVisibility(View.GONE);
            iv_message_weidu.setVisibility(View.GONE);
        }
        // Listeners are set on each call; setting the same listener again just replaces it.
        setListener();
    }

    /**
     * Asks "user/getuserinfo.php" for the profile of the current USER_ID; the reply body goes to
     * progressJson with tag 1.
     */
    private void getUserInfoFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        // Only uid goes through mapSort; version and referer are put into the returned map after
        // it runs.
        Map<String, String> params = GlobalConstant.mapSort(map);
        params.put("version", NormalUtils.getVersionName(context));
        params.put("referer", "android");
        Api.getInstance().service.call_1("user", "getuserinfo.php", params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body may be null for an unsuccessful HTTP reply; it is still passed along as
                // is.
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged, so the views keep whatever initData set.
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    //设置点击事件
    private void setListener() {
        iv_username_setting.setOnClickListener(this);
        tv_person_nickname.setOnClickListener(this);
        ll_mine_class.setOnClickListener(this);
        ll_mine_collect.setOnClickListener(this);
        ll_mine_ispush.setOnClickListener(this);
        ll_mine_setting.setOnClickListener(this);
        civ_person_header.setOnClickListener(this);
        ll_mine_attention.setOnClickListener(this);
        ll_mine_start_course.setOnClickListener(this);
        ll_mine_message.setOnClickListener(this);
        ll_mine_dynamic.setOnClickListener(this);
        ll_case_article.setOnClickListener(this);
        ll_mine_fans.setOnClickListener(this);
    }

    /**
     * Refreshing here means returning from any screen opened by onClick, such as profile editing,
     * shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Most entries open their screen only when USER_ID is non-empty and send a logged-out user
        // to LoginActivity instead; the header and nickname only act when logged out, and the push
        // toggle ignores login.
        switch (v.getId()) {
            //我关注的
            case R.id.ll_case_article:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(context, MyAttentionActivity.class);
                    // MyAttentionActivity serves two lists chosen by "tag": "2" from this entry,
                    // "1" from the fans entry below, both for the current uid.
                    intent.putExtra("tag", "2");
                    intent.putExtra("uid", GlobalConstant.USER_ID);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //跳转到修改资料界面
            case R.id.iv_username_setting:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, ChangePersonInfoActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //未登录时点击头像跳转到登录
            case R.id.civ_person_header:
                // For a logged-in user a tap on the avatar does nothing; editing goes through
                // iv_username_setting.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tv_person_nickname:
                //跳转到登录和注册
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //粉丝列表
            case R.id.ll_mine_fans:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(context, MyAttentionActivity.class);
                    intent.putExtra("tag", "1");
                    intent.putExtra("uid", GlobalConstant.USER_ID);
                    startActivity(intent);
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //我的消息
            case R.id.ll_mine_message:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, MyMessageActivity.class));
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            //我的订阅
            case R.id.ll_mine_attention:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    //跳转我订阅的
                    Intent intent = new Intent(context, MySubscribeActivity.class);
                    // MySubscribeActivity is opened with tag "2"; no uid is passed, unlike the
                    // attention lists.
                    intent.putExtra("tag", "2");
                    startActivity(intent);
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //我的动态
            case R.id.ll_mine_dynamic:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(context, MyDynamicActivity.class);
                    startActivity(intent);
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //跳转到收藏列表
            case R.id.ll_mine_collect:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, MyCollectionActivity.class));
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //跳转到申请开课
            case R.id.ll_mine_start_course:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, ApplyStartCourseActivity.class));
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;

            //我的直播
            case R.id.ll_mine_class:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, MyLiveClassActivity.class));
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_mine_ispush:
                // Toggling works whether or not a user is logged in; the uid is only added to the
                // request when one exists.
                pushMessage();
                break;
            case R.id.ll_mine_setting:
                if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(context, MySettingActivity.class));
                } else {
                    //跳转到登录和注册
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }

    //修改推送消息
    private void pushMessage() {
        // Reads the flag fresh each tap instead of trusting the icons; an empty cache counts as
        // "1", matching how initView shows it.
        String push = CacheUtils.getString(SyxyApplication.getInstance(), "push");
        if (TextUtils.isEmpty(push)) {
            push_message = "1";
            Log.e("TAG", "sp为空 --->");
        } else {
            push_message = push;
            Log.e("TAG", "sp不为空--->" + push);
        }

        // From "1": switches the icons to off and stores "2" right away, before any JPush result
        // arrives.
        if (push_message.equals("1")) {
            iv_push_on.setVisibility(View.GONE);
            iv_push_off.setVisibility(View.VISIBLE);
            push_message = "2";
            CacheUtils.putString(SyxyApplication.getInstance(), "push", push_message);
            Set<String> set = new HashSet<>();
            // JPush is resumed, then alias "1" is set with an empty tag set; gotResult only logs
            // the result code.
            JPushInterface.resumePush(SyxyApplication.getInstance());
            JPushInterface.setAliasAndTags(SyxyApplication.getInstance(), "1", set, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("TAG", "订阅--->" + i);
                }
            });
            Log.e("TAG", "关闭推送--->" + push_message);
        } else if (push_message.equals("2")) {
            iv_push_on.setVisibility(View.VISIBLE);
            iv_push_off.setVisibility(View.GONE);
            push_message = "1";
            CacheUtils.putString(SyxyApplication.getInstance(), "push", push_message);
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            // uid is optional; with no login only type "1" is sent.
            if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                map.put("uid", GlobalConstant.USER_ID);
            }
            Map<String, String> params = GlobalConstant.mapSort(map);
            params.put("version", GlobalConstant.ver_name);
            params.put("referer", "android");
            // Uses service.call rather than the call_1 used for the profile, and the version comes
            // from GlobalConstant.ver_name rather than a lookup; the reply goes to progressJson
            // with tag 2.
            Api.getInstance().service.call("user", "ismove.php", params).

                    enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.e("TAG", "推送消息--->" + response.body());
                            progressJson(response.body(), 2);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.e("TAG", "推送消息失败--->" + t);
                            // On network failure the optimistic switch is undone: icons back to
                            // off and "2" stored again, so the cache matches the screen.
                            iv_push_on.setVisibility(View.GONE);
                            iv_push_off.setVisibility(View.VISIBLE);
                            push_message = "2";
                            CacheUtils.putString(SyxyApplication.getInstance(), "push", push_message);
                        }
                    });

        }
    }

    @Override
    public void getData(String body, int tag) {
        // Tags come from the progressJson calls above: 1 is the profile reply, 2 the push
        // subscription reply.
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Log.e("TAG", "个人信息--->" + body);
                // Gson maps the raw body; the rest of this case uses the first entry of list only
                // when status is 200.
                PersonBean personBean = new Gson().fromJson(body, PersonBean.class);
                int status = personBean.getStatus();
                if (status == 200) {
                    //数据请求成功
                    PersonBean.ListBean listBean = personBean.getList().get(0);
                    String addr = listBean.getAddr();
                    String avatar = listBean.getAvatar();
                    String fans = listBean.getFans();
                    String follow = listBean.getFollow();
                    String sex = listBean.getSex();
                    String nickname = listBean.getNickname();
                    String sign = listBean.getSign();
                    // These two getters are called but their values are not kept or shown.
                    listBean.getUid();
                    listBean.getBg();
                    int isdy = listBean.getIsdy();
                    int isflag = listBean.getIsflag();
                    int iscomment = listBean.getIscomment();
                    int iszan = listBean.getIszan();
                    //更新页面上的数据
                    if ("男".equals(sex)) {
                        iv_mine_sex.setImageResource(R.drawable.boy);
                    } else if ("女".equals(sex)) {
                        iv_mine_sex.setImageResource(R.drawable.girl);
                    } else {
                        iv_mine_sex.setVisibility(View.GONE);
                    }

                    // isflag gates the unread-message dot and label; values other than 0 or 1
                    // leave both as they were.
                    if (isflag == 0) {
                        iv_message_weidu.setVisibility(View.GONE);
                        tv_is_new_message.setVisibility(View.GONE);
                    } else if (isflag == 1) {
                        iv_message_weidu.setVisibility(View.VISIBLE);
                        tv_is_new_message.setVisibility(View.VISIBLE);
                        // With isflag 1 the label comes from the comment and like flags: e.g.
                        // iscomment 1, iszan 0 gives the comment text, while both 1 shows the same
                        // like text as iszan 1 alone.
                        if (iscomment == 0 && iszan == 0) {
                            tv_is_new_message.setText("");
                        } else if (iscomment == 0 && iszan == 1) {
                            tv_is_new_message.setText("{收到了赞}");
                        } else if (iscomment == 1 && iszan == 0) {
                            tv_is_new_message.setText("{收到了评论}");
                        } else if (iscomment == 1 && iszan == 1) {
                            tv_is_new_message.setText("{收到了赞}");
                        }
                    }

                    // isdy 1 shows the subscription unread dot; any other value hides it.
                    if (isdy == 1) {
                        iv_subscribe_weidu.setVisibility(View.VISIBLE);
                    } else {
                        iv_subscribe_weidu.setVisibility(View.GONE);
                    }

                    // The avatar URL from the server replaces the header image; the background is
                    // reloaded with the application context rather than the fragment's context.
                    Glide.with(context).load(avatar).dontAnimate().into(civ_person_header);
                    Glide.with(SyxyApplication.getInstance()).load(mine_bg).into(iv_mine_bg);

                    // The fans count goes to tv_fans_num and the follow count to tv_article_num,
                    // matching the ll_mine_fans and ll_case_article entries.
                    tv_fans_num.setText(fans);
                    tv_article_num.setText(follow);
                    tv_case_name.setText(nickname);
                    // An empty signature shows a placeholder prompt on screen, but the empty value
                    // itself is what gets cached below.
                    if (TextUtils.isEmpty(sign)) {
                        tv_case_motto.setText("说点什么吧...");
                    } else {
                        tv_case_motto.setText(sign);
                    }

                    //数据缓存
                    CacheUtils.putString(SyxyApplication.getInstance(), "nickname", nickname);
                    // Together with the nickname write above, these values are stored under fixed
                    // keys; the "sex" entry is what initData checks to decide the iv_harass_user
                    // icon.
                    CacheUtils.putString(SyxyApplication.getInstance(), "avatar", avatar);
                    CacheUtils.putString(SyxyApplication.getInstance(), "addr", addr);
                    CacheUtils.putString(SyxyApplication.getInstance(), "sex", sex);
                    CacheUtils.putString(SyxyApplication.getInstance(), "sign", sign);
                }
                break;
            case 2:
                // Push reply: with status 200 and a non-null list, each entry becomes a JPush tag.
                JpushBaseBean jpushBaseBean = new Gson().fromJson(body, JpushBaseBean.class);
                int status1 = jpushBaseBean.getStatus();
                if (status1 == 200) {
                    //请求成功
                    List<String> list = jpushBaseBean.getList();
                    if (list != null) {

                        // Copying into a HashSet drops duplicate tags, e.g. ["a","a","b"] yields
                        // two tags.
                        Set<String> set = new HashSet<>();
                        for (int i = 0; i < list.size(); i++) {
                            set.add(list.get(i));
                        }
                        // Resumes JPush and then sets alias "1" with the server's tags; gotResult
                        // only logs the code, so a failed registration does not change the icons
                        // or cache.
                        JPushInterface.resumePush(SyxyApplication.getInstance());
                        JPushInterface.setAliasAndTags(SyxyApplication.getInstance(), "1", set, new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                Log.e("TAG", "订阅--->" + i);
                            }
                        });
                    }
                }
                break;
        }
    }
}
