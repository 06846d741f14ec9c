/*
 * Profile header view for one user that loads its own data. Construction inflates the layout,
 * binds the child views and at once requests user info keyed by GlobalConstant.user_id_tag, adding
 * the logged-in user id when one is set. The asynchronous response is parsed into PersonBean and
 * fills avatar, background, address, signature, sex icon, counts, name and the follow button. The
 * follow state is then passed to CallBackListenre, and the two count rows are wired to open login
 * or OtherAttentionActivity. Taps on the follow button are only forwarded to AttentionListenre,
 * and the public fields hold the last loaded values.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.activity.mine.OtherAttentionActivity;
import com.renmevia.mm.bean.PersonBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaseHeader extends RelativeLayout {

    /**
     * Receives follow-button taps; while it is null, taps do nothing.
     */
    public AttentionListenre listenre;
    public ImageView iv_bg;

    public void setOnAttentionListener(AttentionListenre listenre) {
        this.listenre = listenre;

    }

    public interface AttentionListenre {
        void attentionListener();
    }

    public CaseHeader(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called with isgz after each status-200 response, so it must be set before the response
     * arrives or that load is missed.
     */
    public CallBackListenre callBackListenre;

    public void setOnCallBackListenre(CallBackListenre callBackListenre) {

        this.callBackListenre = callBackListenre;
    }

    public interface CallBackListenre {
        void callListenre(int isgz);
    }

    /**
     * Null until a load succeeds; the row click handlers read it at click time, so a later load
     * changes the nick they send.
     */
    public String nickname;


    /**
     * Stays 0 until a load sets it; a value other than 0, 1 or 2 leaves is_gz unchanged.
     */
    public int isgz;
    /**
     * Follow-button label chosen from isgz; null until the first load with a known state.
     */
    public String is_gz;

    /**
     * Every constructor calls init, so inflating this view from XML also starts the network
     * request.
     */
    public CaseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CircleImageView civ_case_header;
    public ImageView iv_case_sex;
    public TextView tv_case_name;
    public TextView tv_case_motto;
    public TextView tv_article;
    public TextView tv_article_num;
    public TextView tv_fans;
    public TextView tv_fans_num;
    public TextView tv_case_attention;
    public TextView tv_case_address;

    public LinearLayout ll_case_article;
    public LinearLayout ll_case_fan;

    /**
     * Inflates with this view as root so the children attach here. Then it binds every view before
     * the fetch starts, because the response handler writes into them.
     */
    private void init(final Context context) {
        View view1 = inflate(context, R.layout.case_header, this);
        iv_bg = (ImageView) view1.findViewById(R.id.iv_bg);
        civ_case_header = (CircleImageView) view1.findViewById(R.id.civ_case_header);
        iv_case_sex = (ImageView) view1.findViewById(R.id.iv_case_sex);
        tv_case_name = (TextView) view1.findViewById(R.id.tv_case_name);
        tv_case_motto = (TextView) view1.findViewById(R.id.tv_case_motto);
        tv_article = (TextView) view1.findViewById(R.id.tv_article);
        tv_article_num = (TextView) view1.findViewById(R.id.tv_article_num);
        tv_fans = (TextView) view1.findViewById(R.id.tv_fans);
        tv_fans_num = (TextView) view1.findViewById(R.id.tv_fans_num);
        tv_case_attention = (TextView) view1.findViewById(R.id.tv_case_attention);
        tv_case_address = (TextView) view1.findViewById(R.id.tv_case_address);
        ll_case_article = (LinearLayout) view1.findViewById(R.id.ll_case_article);
        ll_case_fan = (LinearLayout) view1.findViewById(R.id.ll_case_fan);


        // Only forwards the tap; following and unfollowing happen in the listener.
        tv_case_attention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenre != null) {
                    listenre.attentionListener();
                }
            }
        });

        // The request is asynchronous, so the views show layout defaults until the response is
        // handled.
        getDataFromNet(context);

    }

    /**
     * Last parsed response; null until the first non-empty, well-formed body arrives.
     */
    public PersonBean personBean;

    /**
     * 网络获取数据
     */
    private void getDataFromNet(final Context context) {
        //登录了要带上uid
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", GlobalConstant.user_id_tag);
        if(!TextUtils.isEmpty(GlobalConstant.USER_ID)){
            map.put("uid", GlobalConstant.USER_ID);
        }
        // version and referer are put into the map returned by mapSort after it runs, so they are
        // not part of the map passed to it.
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version", NormalUtils.getVersionName(context));
        map1.put("referer", "android");
        // Retrofit on Android delivers these callbacks on the main thread, which lets the handler
        // update views directly.
        Api.getInstance().service.call_1("user", "getuserinfo.php", map1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // body() is null for an unsuccessful response; TextUtils.isEmpty treats null as
                // empty, so progressUserInfo then does nothing.
                String json = response.body();
                progressUserInfo(json,context);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure is only logged; the header keeps whatever it showed before.
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    /**
     * Fills the header only when the body is non-empty, well-formed JSON with status 200, using
     * the first entry of the list. Any other case leaves the views and click handlers as they
     * were.
     */
    private void progressUserInfo(String json,final Context context) {
        Log.e("TAG", "用户信息数据--->" + json);
        if (!TextUtils.isEmpty(json)) {
            if (NormalUtils.isGoodJson(json)) {
                Gson gson = new Gson();
                personBean = gson.fromJson(json, PersonBean.class);
                if (personBean.getStatus() == 200) {
                    PersonBean.ListBean listBean = personBean.getList().get(0);
                    String addr = listBean.getAddr();
                    final String avatar = listBean.getAvatar();
                    String fans = listBean.getFans();
                    String follow = listBean.getFollow();
                    String sex = listBean.getSex();
                    nickname = listBean.getNickname();
                    String sign = listBean.getSign();
                    final String uid = listBean.getUid();
                    String bg = listBean.getBg();
                    //自己是否关注别人  0 是没有关注别人 1 是已经关注了别人  2 是互相关注
                    isgz = listBean.getIsgz();

                    //头像
                    Glide.with(SyxyApplication.getInstance()).load(avatar).into(civ_case_header);
                    //背景
                    Glide.with(SyxyApplication.getInstance()).load(bg).into(iv_bg);
                    // The address line is hidden when the address is empty and shown again when a
                    // later load has one.
                    if (TextUtils.isEmpty(addr)) {
                        tv_case_address.setVisibility(GONE);
                    } else {
                        tv_case_address.setVisibility(VISIBLE);
                        tv_case_address.setText(addr);//地区
                    }
                    //签名档

                    if (TextUtils.isEmpty(sign)) {
                        // Shown when the signature is empty.
                        tv_case_motto.setText("这个人很懒，还没有签名...");
                    } else {
                        tv_case_motto.setText(sign);
                    }

                    //性别
                    if ("男".equals(sex)) {
                        // Any sex value other than the two checked hides the icon.
                        iv_case_sex.setImageResource(R.drawable.boy);
                    } else if ("女".equals(sex)) {
                        iv_case_sex.setImageResource(R.drawable.girl);
                    } else {
                        iv_case_sex.setVisibility(GONE);
                    }
                    // The article row's count is filled with the follow count; that row opens the
                    // type "2" list below.
                    tv_fans_num.setText(fans);
                    tv_article_num.setText(follow);
                    tv_case_name.setText(nickname);
                    //自己是否关注别人  0 是没有关注别人 1 是已经关注了别人  2 是互相关注
                    if (isgz == 1) {
                        // All three states use the same background; the text is grey for 1 and 2
                        // and white for 0.
                        is_gz = "已关注";
                        tv_case_attention.setTextColor(Color.parseColor("#bcbcbc"));
                        tv_case_attention.setBackgroundResource(R.drawable.attention);
                    }else if (isgz == 0) {
                        is_gz = "关注";
                        tv_case_attention.setTextColor(Color.parseColor("#ffffff"));
                        tv_case_attention.setBackgroundResource(R.drawable.attention);
                    }else if(isgz ==2){
                        is_gz = "互相关注";
                        tv_case_attention.setTextColor(Color.parseColor("#bcbcbc"));
                        tv_case_attention.setBackgroundResource(R.drawable.attention);
                    }
                    // For an unknown isgz this reuses the previous label, which is null on a first
                    // load and so shows empty text.
                    tv_case_attention.setText(is_gz);
                    if (callBackListenre != null) {
                        callBackListenre.callListenre(isgz);
                    }


                    // These click handlers are set on each successful load, replacing earlier
                    // ones; uid is captured from this response. A visitor with no user id is sent
                    // to login instead.
                    ll_case_article.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(TextUtils.isEmpty(GlobalConstant.USER_ID)){
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }else{
                                Intent intent = new Intent(context, OtherAttentionActivity.class);
                                intent.putExtra("type","2");
                                intent.putExtra("uid",uid);
                                intent.putExtra("nick",nickname);
                                context.startActivity(intent);
                            }

                        }
                    });
                    // Same as the article row, but opens the list with type "1".
                    ll_case_fan.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(TextUtils.isEmpty(GlobalConstant.USER_ID)){
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }else{
                                Intent intent = new Intent(context, OtherAttentionActivity.class);
                                intent.putExtra("type","1");
                                intent.putExtra("uid",uid);
                                intent.putExtra("nick",nickname);
                                context.startActivity(intent);
                            }
                        }
                    });

                }


            }

        }
    }
}
