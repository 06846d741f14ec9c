/*
 * Shows one course's detail page: it loads an HTML intro into a web view and, on each resume,
 * fetches course data that decides which buttons appear for signing up, entering the live room,
 * opening course material or a replay, sharing and collecting. Each request is sent through the
 * shared Api service with enqueue, and its body goes to progressJson with an integer tag that
 * getData switches on: 1 course info, 2 sign-up status, 3 collect status, 4 sign-up result, 5
 * collect result. addData fills the course fields that onClick later copies into VideoChatActivity
 * intents, so clicks made before the first course response carry null ids and zero flags. isjoin
 * and type carry the sign-up and collect state between responses and clicks.
 */
package com.renmevia.mm.activity.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.BMBean;
import com.renmevia.mm.bean.CollectBean;
import com.renmevia.mm.bean.CourseDetailsBean;
import com.renmevia.mm.bean.IsBmBean;
import com.renmevia.mm.bean.IsCollectBean;
import com.renmevia.mm.bean.PublishParam;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.ShareSelectWindow;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.CustomWebView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Field roles as the code uses them: type1 is the course kind from the server (1 live course, 2
 * recorded, 3 live activity), isjoin is the sign-up flag (0 not joined, 1 joined), type is the
 * collect flag as the string "0" or "1", and tag is an intent extra whose value "1" hides the
 * sign-up button.
 */
public class CourseDetailsActivity extends BaseActivity  implements  View.OnClickListener{

    private TextView tv_course_details_dry;
    private TextView tv_course_details_play_back;
    private LinearLayout ll_button;
    private LinearLayout ll_show_button;
    private TextView tv_course_details_bm;
    private String id;
    private String type;
    private String course;
    private String tag;
    private LoadingLayout progress_wheel;
    private CustomWebView cwv_details;
    private String courseid;
    private String dryid;
    private String roomid;
    private String rtmppullurl;
    private int isvideo;
    private String isvideo1;
    private PublishParam publishParam;
    private int type1;
    private String title;
    private DateFormat formatter_file_name;
    private int isjoin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The formatter is built before anything else, because every click in onClick stamps a
        // recording file name with it.
        formatter_file_name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

        // The saved state is deliberately not passed on; the base class is always given null, so
        // nothing from an earlier instance is restored.
        super.onCreate(null);
        //设置当前Activity的显示方式（横屏或竖屏）
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_course_details);
    }

    @Override
    protected void initView() {
        tv_course_details_dry = (TextView) findViewById(R.id.tv_course_details_dry);
        tv_course_details_play_back = (TextView) findViewById(R.id.tv_course_details_play_back);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        ll_show_button = (LinearLayout) findViewById(R.id.ll_show_button);
        tv_course_details_bm = (TextView) findViewById(R.id.tv_course_details_bm);

        progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
        cwv_details = (CustomWebView) findViewById(R.id.cwv_details);
        // The loading view stays up until the first course-info response arrives in setData.
        progress_wheel.showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        course=intent.getStringExtra("course");
        tag = intent.getStringExtra("tag");
        // A missing id is encoded as an empty path segment rather than the text "null"; Uri.encode
        // escapes characters such as spaces or slashes in the id.
        cwv_details.loadUrl("http://app.course.example/courseinfo/" + Uri.encode(id == null ? "" : id) );
        // addData writes pushUrl into this object and onClick writes recordPath, so it must exist
        // before a course response or a click arrives.
        publishParam = new PublishParam();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setData() {
        Map<String , String > map = new HashMap<>();
        map.put("pid", id);
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID );
        }
        // Only pid and uid pass through mapSort; version and referer are added to its result
        // afterwards, so they are left out of whatever mapSort derives from the map.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android" );
        Api.getInstance()
                .service
                .call_1("course", "intro.php", hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Tag 1 routes the body to case 1 of getData, which calls addData and so
                        // refreshes every button.
                        progressJson(response.body(), 1);
                        progress_wheel.showContent();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progress_wheel.showState();
                        // On failure the error view becomes a retry button that simply repeats
                        // this request.
                        progress_wheel.setStateClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setData();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means the buttons reflect a login or sign-up made on another
        // screen when the user returns.
        setData();
    }

    @Override
    public void getData(String result, int tag) {
        super.getData(result, tag);
        switch (tag) {
            case 1:
                Log.e("TAG", "课程介绍页--->" + result);
                CourseDetailsBean courseDetailsBean = new Gson().fromJson(result, CourseDetailsBean.class);
                int status = courseDetailsBean.getStatus();
                if (status == 200) {
                    List<CourseDetailsBean.ListBean> courseDetailslist = courseDetailsBean.getList();
                    addData(courseDetailslist);
                }
                break;
            case 2:
                Log.e("TAG", "是否报名--->" + result);
                IsBmBean isBmBean = new Gson().fromJson(result, IsBmBean.class);
                // Only the first list entry is read.
                IsBmBean.ListBean listBean = isBmBean.getList().get(0);
                isjoin = listBean.getIsjoin();
                // Values other than 0 and 1 leave the button text as it was; the stored isjoin
                // still decides what onClick does.
                if(isjoin==0){
                    tv_course_details_bm.setText("立即报名");
                }else if(isjoin==1){
                    tv_course_details_bm.setText("进入直播间");
                }
                break;
            case 3:
                Log.e("TAG", "是否收藏--->" + result);
                IsCollectBean isCollectBean = new Gson().fromJson(result, IsCollectBean.class);
                int status1 = isCollectBean.getStatus();
                IsCollectBean.ListBean listBean1 = isCollectBean.getList().get(0);
                // The collect flag is kept as a string so collectCourse can flip it and share can
                // pass it to the share window.
                type = listBean1.getCollect() + "";
                if ("1".equals(type)) {

                } else if ("0".equals(type)) {

                }
                break;
            case 4:
                Log.e("TAG", "报名--->" + result);
                BMBean bmBean = new Gson().fromJson(result, BMBean.class);
                int status2 = bmBean.getStatus();
                if (status2 == 200) {
                    BMBean.ListBean mBean = bmBean.getList().get(0);
                    int isjoin1 = mBean.getIsjoin();
                    List<String> tags = mBean.getTags();
                    // The server's tag list is copied into a set because the push library takes
                    // tags as a Set; duplicate tags collapse into one.
                    Set<String> set = new HashSet<String>();
                    for(int i = 0; i < tags.size();  i++) {
                        set.add(tags.get(i));
                    }
                    // Push is resumed first so the alias "1" and the course tags are registered
                    // even if push had been stopped.
                    JPushInterface.resumePush(SyxyApplication.getInstance());
                    JPushInterface.setAliasAndTags(SyxyApplication.getInstance(),"1",set,new TagAliasCallback(){
                        @Override
                        public void gotResult(int alias, String s, Set<String> set) {
                            Log.e("TAG", "订阅--->" + alias);
                        }
                    });
                    // A join value of 2 in the reply means the sign-up succeeded; isjoin is then
                    // set to 1 so the next tap on the button goes straight to the live room
                    // instead of signing up again.
                    if (isjoin1 == 2) {
                        tv_course_details_bm.setText("进入直播间");
                        isjoin = 1;
                        setToast("报名成功");
                        Intent joinChat = new Intent(this, VideoChatActivity.class);
                        joinChat.putExtra("cid", courseid);
                        joinChat.putExtra("title", title);
                        joinChat.putExtra("roomid", roomid);
                        joinChat.putExtra("isvideo", "" + isvideo);
                        joinChat.putExtra("rtmppullurl", rtmppullurl);
                        joinChat.putExtra("data", publishParam);
                        startActivity(joinChat);
                    } else {
                        setToast("报名失败");
                    }

                }
                break;
            case 5:
                Log.e("TAG", "收藏课程--->" + result);
                CollectBean collectbean = new Gson().fromJson(result, CollectBean.class);
                int status3 = collectbean.getStatus();
                if (status3 == 200) {
                    CollectBean.ListBean clistBean = collectbean.getList().get(0);
                    // The reply reports the new state: 1 means the course is now collected, 0
                    // means collection was removed, matching the value collectCourse sent.
                    int course = clistBean.getCourse();
                    if (course == 1) {
                        setToast("收藏成功");
                    } else if (course == 0) {
                        setToast("您已取消收藏");
                    }
                }
                break;
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_course_details_dry.setOnClickListener(this);
        tv_course_details_play_back.setOnClickListener(this);
        tv_course_details_bm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The path is rebuilt on every click, whatever the view, so each opened live room gets a
        // fresh file name that follows the pattern yyyy-MM-dd_HH-mm-ss.mp4 in the device's default
        // locale.
        publishParam.recordPath = "/sdcard/111/" + formatter_file_name.format(new Date()) + ".mp4";
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;

            case R.id.tv_course_details_dry:
                Intent intent=new Intent(this,CourseH5Activity.class);
                intent.putExtra("id",dryid);
                // The value "3" is a fixed course kind for the material page, independent of the
                // course extra this screen was opened with.
                intent.putExtra("course","3");
                intent.putExtra("title",title);
                startActivity(intent);
                break;

            case R.id.tv_course_details_play_back:
                // The replay opens the same live-room screen with the same extras;
                // VideoChatActivity receives the roomid and rtmppullurl stored by addData.
                Intent play_back=new Intent(this,VideoChatActivity.class);
                play_back.putExtra("cid",courseid);
                play_back.putExtra("title",title);
                play_back.putExtra("roomid",roomid);
                play_back.putExtra("isvideo",""+isvideo);
                play_back.putExtra("rtmppullurl",rtmppullurl);
                play_back.putExtra("data",publishParam);
                startActivity(play_back);
                break;
            case R.id.tv_course_details_bm:
                // Live activities (kind 3) open the room directly, with no login or sign-up check.
                if(type1==3){
                    Intent joinChat = new Intent(this, VideoChatActivity.class);
                    joinChat.putExtra("cid", courseid);
                    joinChat.putExtra("title", title);
                    joinChat.putExtra("roomid", roomid);
                    joinChat.putExtra("isvideo", "" + isvideo);
                    joinChat.putExtra("rtmppullurl", rtmppullurl);
                    joinChat.putExtra("data", publishParam);
                    startActivity(joinChat);
                } else {
                    // Without a logged-in user the button leads to login; once the user returns,
                    // onResume refetches and isBm fills in isjoin.
                    if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        if (isjoin == 1) {
                            Intent joinChat = new Intent(this, VideoChatActivity.class);
                            joinChat.putExtra("cid", courseid);
                            joinChat.putExtra("title", title);
                            joinChat.putExtra("roomid", roomid);
                            joinChat.putExtra("isvideo", "" + isvideo);
                            joinChat.putExtra("rtmppullurl", rtmppullurl);
                            joinChat.putExtra("data", publishParam);
                            startActivity(joinChat);
                        } else if (isjoin == 0) {
                            bm();
                        }
                    }
                }
                break;
        }
    }

    private void bm() {
        //立即报名
        Map<String , String > map = new HashMap<>();
        // The sign-up uses the id from the launching intent, not the courseid returned by the
        // server.
        map.put("cid", id);
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID );
        }
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android" );
        Api.getInstance()
                .service
                .call_1("course", "signup.php", hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 4);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure leaves isjoin at 0, so tapping again retries the
                        // sign-up.
                        setToast("报名失败");
                    }
                });
    }

    private void addData(List<CourseDetailsBean.ListBean> courseDetailslist) {
        // Only the first course entry is used; the fields stored here are the ones onClick and
        // case 4 read later.
        CourseDetailsBean.ListBean listBean = courseDetailslist.get(0);
        courseid = listBean.getCourseid();
        int encrollNum = listBean.getEncrollNum();
        String endTime = listBean.getEndTime();
        int hasshou = listBean.getHasshou();
        String intro = listBean.getIntro();
        int peopleNum = listBean.getPeopleNum();
        String name = listBean.getName();
        String preview = listBean.getPreview();

        String startTime = listBean.getStartTime();
        String teaname = listBean.getTeaname();
        String time = listBean.getTime();
        title = listBean.getTitle();
        type1 = listBean.getType();
        dryid = listBean.getDryid();
        roomid = listBean.getRoomid();
        String pushurl = listBean.getPushurl();
        rtmppullurl = listBean.getRtmppullurl();
        isvideo = listBean.getIsvideo();
        // The push URL is only stored in publishParam, which travels as the data extra to
        // VideoChatActivity.
        publishParam.pushUrl = pushurl;
        // isvideo 1 titles the page as an activity intro, any other value as a course intro.
        if(isvideo == 1){
            isShowTitle("活动介绍",4);
        }else {
            isShowTitle("课程介绍",4);
        }
        //卡片 课程id
        if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            String uuid = UUID.randomUUID().toString();
            NormalUtils.getTemporaryUser(GlobalConstant.uuid);
            NormalUtils.getUserCard(courseid,GlobalConstant.uuid);
        } else {
            NormalUtils.getUserCard(courseid,GlobalConstant.USER_ID);
        }
        // For guests the collect/material row is hidden here, but the kind 2 branch below shows it
        // again, because that branch runs later and overrides this setting.
        if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            tv_course_details_bm.setText("立即报名");
            ll_button.setVisibility(View.GONE);
        } else {
            isCollection();
        }
        // Each kind sets the visibility of all three controls so a repeated call from onResume
        // never leaves a state from a different kind behind.
        if (type1 == 1) { // 直播课程
            tv_course_details_dry.setVisibility(View.GONE);
            tv_course_details_play_back.setVisibility(View.GONE);
            ll_button.setVisibility(View.GONE);
            tv_course_details_bm.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                tv_course_details_bm.setText("立即报名");
            } else {
                // Only logged-in users ask the server for sign-up status; the reply sets the
                // button text in case 2.
                isBm();
            }
        } else if (type1 == 2) { // 录播课程
            ll_button.setVisibility(View.VISIBLE);
            // With no material id only the replay button is shown, since the material page needs
            // dryid.
            if(TextUtils.isEmpty(dryid)){
                tv_course_details_dry.setVisibility(View.GONE);
                tv_course_details_play_back.setVisibility(View.VISIBLE);
                tv_course_details_play_back.setText("直播回顾");
            } else {
                tv_course_details_dry.setVisibility(View.VISIBLE);
                tv_course_details_play_back.setVisibility(View.VISIBLE);
                tv_course_details_dry.setText("直播干货");
                tv_course_details_play_back.setText("直播回顾");
            }
            tv_course_details_bm.setVisibility(View.GONE);
        } else if (type1 == 3) { // 直播活动
            tv_course_details_dry.setVisibility(View.GONE);
            tv_course_details_play_back.setVisibility(View.GONE);
            tv_course_details_bm.setVisibility(View.VISIBLE);
            ll_button.setVisibility(View.GONE);
            tv_course_details_bm.setText("进入直播间");
        }

        // This check runs last on purpose, so a tag of "1" hides the sign-up button whatever the
        // course kind chose above.
        if ("1".equals(tag)) {
            tv_course_details_bm.setVisibility(View.GONE);
        }

    }

    /**
     * Called only from addData for logged-in users of live courses, so uid is always set here.
     */
    private void isBm() {
        //是否报名该课程
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("cid", id);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android" );
        Api.getInstance()
                .service
                .call_1("user", "isjoin.php", hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 2);
                    }

                    // Failures are ignored, so the button keeps the text it already had and isjoin
                    // keeps its last value.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    private void isCollection() {
        //是否收藏
        Map<String, String> map = new HashMap<>();
        // The course extra from the launching intent is sent along with the user and course ids.
        map.put("course", course);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("cid", id);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android" );
        Api.getInstance()
                .service
                .call_1("course", "iscollect.php", hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 3);
                    }

                    // On failure type keeps its previous value, which is null until a collect
                    // status has arrived.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }


    public void share() {
        // The share window receives the current collect flag, which is null until case 3 has run,
        // plus two fixed values "1" and "3".
        final ShareSelectWindow menuWindow = new ShareSelectWindow(CourseDetailsActivity.this, id, course, type,"1","3");
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.tv_course_details_dry), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        menuWindow.setCollectOnClickListener(new ShareSelectWindow.CollectOnClickListener() {

            @Override
            public void click() {
                // Collecting needs a logged-in user; guests are sent to login instead.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    startActivity(new Intent(CourseDetailsActivity.this, LoginActivity.class));
                } else {
                    collect();
                }
            }
        });
    }
    public void collect(){
        collectCourse();
    }

    /**
     * The flag is flipped before sending, so the request carries the wanted new state: for example
     * type "0" sends type=1, and a reply with course 1 shows the collected message in case 5.
     */
    private void collectCourse() {
        //点击收藏课程
        final String oldType = type;
        if ("1".equals(type)) {
            type="0";
        } else if ("0".equals(type)) {
            type="1";
        }
        Map<String, String> map = new HashMap<>();
        map.put("cid", id);
        map.put("uid", GlobalConstant.USER_ID);
        map.put("type", type);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("version", versionName);
        hashMap.put("referer", "android" );
        Api.getInstance()
                .service
                .call_1("course", "collect.php", hashMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 5);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Restoring the old flag keeps the local state in step with the server
                        // after a failed request, so the next tap toggles from the right value.
                        type = oldType;
                        setToast("收藏失败");
                    }
                });
    }

}
