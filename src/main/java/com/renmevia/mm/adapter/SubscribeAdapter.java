/*
 * Shows subscription rows with a cover image, author, intro, title, an update dot and a subscribe
 * toggle, and changes subscriptions on the server. Tapping the toggle sends a user with no
 * GlobalConstant.USER_ID to LoginActivity. Otherwise an unsubscribed row calls attention at once
 * with addfriend.php, while a subscribed row first asks for confirmation in isDelDialog and calls
 * attention with delfriend.php only when confirmed. attention posts the user and post ids, and
 * progressJson reads the reply, restyles the button, writes the new state into the row's bean and
 * rebinds the list.
 */
package com.renmevia.mm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.SubscribeBean;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//订阅列表适配器
public class SubscribeAdapter extends ListBaseAdapter<SubscribeBean.ListBean> {

    /**
     * Used to start LoginActivity and to inflate, build and size the confirmation dialog.
     */
    private Context context;

    public SubscribeAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_seven;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // isfriend and tid are final, so the click listener captures this bind's values. That is
        // why progressJson calls notifyDataSetChanged: the rebind installs a listener that sees
        // the new state.
        final SubscribeBean.ListBean listBean = (SubscribeBean.ListBean) getDataList().get(position);

        String author = listBean.getAuthor();//作者
        final List<String> preview = listBean.getPreview();//图片
        String intro = listBean.getIntro();//描述
        String title = listBean.getTitle();//简介
        final int isfriend = listBean.getIsfriend();//1,是好友 0,不是好友 关注状态
        final String tid = listBean.getTid();//帖子id
        int isflag = listBean.getIsflag();//1,更新 0,未更新 红点状态

        ImageView iv_design_pic = holder.getView(R.id.iv_design_pic);
        ImageView iv_subscribe_weidu = holder.getView(R.id.iv_subscribe_weidu);
        TextView tv_design_name = holder.getView(R.id.tv_design_name);
        final TextView tv_design_attention = holder.getView(R.id.tv_design_attention);
        TextView tv_design_university = holder.getView(R.id.tv_design_university);
        TextView tv_design_details = holder.getView(R.id.tv_design_details);

        // Only the first preview URL is shown, so preview must hold at least one entry. The image
        // loads with the application context rather than the row's.
        Glide.with(SyxyApplication.getInstance()).load(preview.get(0)).into(iv_design_pic);
        tv_design_name.setText(author);
        tv_design_university.setText(intro);
        tv_design_details.setText(title);

        // Any isfriend other than 0 counts as subscribed. 0 gives the red 订阅 text on live_bg,
        // anything else the grey 已订阅 text on the attention background; progressJson applies the
        // same two styles.
        if (isfriend==0){
            tv_design_attention.setText("订阅");
            tv_design_attention.setTextColor(Color.parseColor("#ff4849"));
            tv_design_attention.setBackgroundResource(R.drawable.live_bg);
        }else {
            tv_design_attention.setText("已订阅");
            tv_design_attention.setTextColor(Color.parseColor("#bcbcbc"));
            tv_design_attention.setBackgroundResource(R.drawable.attention);
        }
        // Only isflag 1 shows the update dot; setting GONE otherwise also clears a dot left behind
        // by a recycled row.
        if (isflag==1){
            //更新
            iv_subscribe_weidu.setVisibility(View.VISIBLE);
        }else {
            iv_subscribe_weidu.setVisibility(View.GONE);
        }
        tv_design_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and an empty user id as not logged in.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    if (isfriend==0){
                        //订阅请求
                        String temp_http = "addfriend.php";
                        attention(tid,tv_design_attention,temp_http,listBean);
                    } else {
                        //取消订阅
                        String temp_http = "delfriend.php";
                        isDelDialog(tid,tv_design_attention,temp_http,listBean);
                    }
                }
            }
        });
    }
    //关注逻辑
    public void attention(String tid, final TextView tv_design_attention, final String temp_http, final SubscribeBean.ListBean listBean) {
        // uid is the logged-in user and fid is the row's tid; the map returned by
        // GlobalConstant.mapSort is the one actually sent.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", tid);
        Map<String, String> hashMap = GlobalConstant.mapSort(map);

        // One call serves both subscribe and unsubscribe, with temp_http choosing addfriend.php or
        // delfriend.php under the user path. Failures are only logged, so the button stays
        // unchanged.
        Api.getInstance().service.call_1("user", temp_http, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                progressJson(body, tv_design_attention, temp_http, listBean);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "失败原因--->" + t);
            }

        });

    }
    //处理gson解析数据
    private void progressJson(String body, TextView tv_design_attention, String temp_http, SubscribeBean.ListBean listBean) {
        // Nothing changes when the body is null (as Retrofit returns for an unsuccessful
        // response), empty, rejected by NormalUtils.isGoodJson, or carries a status other than
        // 200.
        if (!TextUtils.isEmpty(body)) {
            boolean goodJson = NormalUtils.isGoodJson(body);
            if (goodJson) {
                Log.e("TAG", "是否关注--->" + body);
                AttentionBean attentionBean = new Gson().fromJson(body, AttentionBean.class);
                int status = attentionBean.getStatus();
                if (status == 200) {
                    List<AttentionBean.ListBean> list = attentionBean.getList();
                    // Only the first list entry is read. A reply isfriend of 1 puts the row in the
                    // unsubscribed style and stores 0; any other value gives the subscribed style
                    // and stores 1.
                    int isfriend = list.get(0).getIsfriend();

                    if (isfriend == 1) {
                        tv_design_attention.setText("订阅");
                        tv_design_attention.setTextColor(Color.parseColor("#ff4849"));
                        tv_design_attention.setBackgroundResource(R.drawable.live_bg);
                        listBean.setIsfriend(0);
                        notifyDataSetChanged();
                    } else {
                        tv_design_attention.setText("已订阅");
                        tv_design_attention.setTextColor(Color.parseColor("#bcbcbc"));
                        tv_design_attention.setBackgroundResource(R.drawable.attention);
                        listBean.setIsfriend(1);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
    //创建dialog取消订阅
    public void isDelDialog(final String tid, final TextView tv_design_attention, final String temp_http, final SubscribeBean.ListBean listBean) {
        // Reuses the apk_updata_info_dialog layout, replacing its message text with the
        // unsubscribe question.
        View v = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
        // The content view and window attributes are applied after show(), once the AlertDialog
        // has built its own window content, so the inflated layout is what ends up displayed.
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);

        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);

        tv_updata_code.setText("是否取消订阅");
        //关闭对话框
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        //确认取消
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the delfriend.php request and then closes the dialog;
                // cancelling sends nothing.
                attention(tid,tv_design_attention,temp_http,listBean);
                dialog1.dismiss();
            }
        });
    }
    /**
     * Centers the dialog and sets its width from DensityUtil.dip2px(context, 280); the height
     * keeps the window's existing value.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dip2px(context, 280);
        dlg.getWindow().setAttributes(lp);
    }
}
