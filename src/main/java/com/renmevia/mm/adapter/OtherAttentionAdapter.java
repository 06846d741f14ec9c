/*
 * Lists users with avatar, nickname and signature, plus a follow button whose text and colors show
 * a follow state, and lets the user follow or unfollow from that button. A click calls setStatus,
 * which picks the server script and stores it in del_attention. It then either sends at once
 * (follow) or first asks for confirmation in a dialog (unfollow). attention posts the request
 * through Api with Retrofit, and progressJson repaints the same button from the reply. The
 * button's text is the only per-row state, and setStatus must run before attention so the script
 * name is set.
 */
package com.renmevia.mm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.AttentionBean;
import com.renmevia.mm.bean.OtherAttentionBean;
import com.renmevia.mm.utils.DensityUtil;
import com.renmevia.mm.widget.Api;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注列表适配器
 */
public class OtherAttentionAdapter extends ListBaseAdapter<OtherAttentionBean.ListBean> {
    private Context context;
    /**
     * Holds the script name for the next request. setStatus writes it and attention reads it when
     * building the call. With the confirmation dialog open, it is read only when the user
     * confirms.
     */
    private String del_attention;

    public OtherAttentionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_attention;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        OtherAttentionBean.ListBean listBean = mDataList.get(position);
        CircleImageView civ_attention_header = holder.getView(R.id.civ_attention_header);
        TextView tv_attention_name = holder.getView(R.id.tv_attention_name);
        TextView tv_attention_intro = holder.getView(R.id.tv_attention_intro);
        TextView tv_attention_attent = holder.getView(R.id.tv_attention_attent);

        String avatar = listBean.getAvatar();
        String sign = listBean.getSign();
        String name = listBean.getNickname();
        final String uid = listBean.getUid();
        final int isgz = listBean.getIsgz();

        tv_attention_name.setText(name);
        tv_attention_intro.setText(sign);
        Glide.with(context).load(avatar).into(civ_attention_header);

        // isgz 0 shows the follow label in red, 1 the followed label and 2 the mutual label, both
        // in grey; each case sets text, color and background together. Any other value leaves the
        // recycled row's previous look.
        if (isgz == 0) {
            tv_attention_attent.setText("关注");
            tv_attention_attent.setTextColor(Color.parseColor("#ff4849"));
            tv_attention_attent.setBackgroundResource(R.drawable.live_bg);
        } else if (isgz == 1) {
            tv_attention_attent.setText("已关注");
            tv_attention_attent.setTextColor(Color.parseColor("#bcbcbc"));
            tv_attention_attent.setBackgroundResource(R.drawable.attention);
        } else if (isgz == 2) {
            tv_attention_attent.setText("互相关注");
            tv_attention_attent.setTextColor(Color.parseColor("#bcbcbc"));
            tv_attention_attent.setBackgroundResource(R.drawable.attention);
        }
        // A click follows the button's current text, which each reply updates: "关注" follows,
        // anything else unfollows.
        tv_attention_attent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(uid, "关注".equals(tv_attention_attent.getText().toString()) ? 0 : 1, tv_attention_attent);
            }
        });
    }

    /**
     * isgz 0 sets addfollow.php and sends at once. Any other value sets delfollow.php and goes
     * through the confirmation dialog, so only unfollowing asks for consent.
     */
    private void setStatus(String uid, int isgz, TextView tv_attention_attent) {
        if (isgz == 0) {
            del_attention = "addfollow.php";
            attention(uid,  isgz, tv_attention_attent);
        } else {
            del_attention = "delfollow.php";
            delAttention(uid,  isgz, tv_attention_attent);
        }
    }

    /**
     * Reuses the update-dialog layout with a prompt asking whether to unfollow. Cancel only
     * dismisses; confirm sends the request, then dismisses. The dialog is shown before its window
     * is sized and given content, because an AlertDialog installs its own layout when first shown
     * and would replace content set earlier.
     */
    private void delAttention(final String uid, final int isgz, final TextView tv_attention_attent) {
        View v = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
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
                attention(uid, isgz, tv_attention_attent);
                dialog1.dismiss();
            }
        });
    }

    private void attention(final String uid,  final int isgz, final TextView tv_attention_attent) {
        // uid is the signed-in user from GlobalConstant, and fuid is the listed user being
        // followed or unfollowed.
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fuid", uid);

        //参数排序
        Map<String, String> hashMap = GlobalConstant.mapSort(map);

        // version and referer are put into the map that mapSort returned, after the sort call.
        hashMap.put("version", GlobalConstant.ver_name);
        hashMap.put("referer", "android");
        Log.e("TAG", "params--->" + del_attention);
        Api.getInstance().service.call_1("user", del_attention, hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // Retrofit gives a null body for a non-success HTTP status. The code is logged and
                // the button keeps its current state.
                if (body == null) {
                    Log.e("TAG", "失败原因--->" + response.code());
                    return;
                }
                progressJson(body,  tv_attention_attent);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged, so the button is unchanged and another click
                // retries with the same text-driven choice.
                Log.e("TAG", "失败原因--->" + t);
            }
        });
    }

    /**
     * Gson parses the reply into AttentionBean. With status 200, ishf 1 wins and shows the mutual
     * label. Otherwise isfriend 1 shows the follow label, and anything else shows the followed
     * label. Status 500 shows errmsg in a toast; any other status changes nothing. Example: a
     * follow reply with ishf 0 and isfriend 0 sets the text to 已关注, so the next click goes to the
     * unfollow path.
     */
    private void progressJson(String body, TextView tv_attention_attent) {
        Log.e("TAG", "取消关注--->" + body);
        AttentionBean attBean = new Gson().fromJson(body, AttentionBean.class);
        int status = attBean.getStatus();
        String errmsg = attBean.getErrmsg();
        if (status == 200) {
            List<AttentionBean.ListBean> list = attBean.getList();
            // With status 200 the list must hold at least one entry, since get(0) on an empty list
            // throws IndexOutOfBoundsException.
            AttentionBean.ListBean listBean = list.get(0);
            int isfriend = listBean.getIsfriend();
            int ishf = listBean.getIshf();
            if (ishf == 1) {
                tv_attention_attent.setText("互相关注");
                tv_attention_attent.setTextColor(Color.parseColor("#bcbcbc"));
                tv_attention_attent.setBackgroundResource(R.drawable.attention);

            } else if (isfriend == 1) {
                tv_attention_attent.setText("关注");
                tv_attention_attent.setTextColor(Color.parseColor("#ff4849"));
                tv_attention_attent.setBackgroundResource(R.drawable.live_bg);
            } else {
                tv_attention_attent.setText("已关注");
                tv_attention_attent.setTextColor(Color.parseColor("#bcbcbc"));
                tv_attention_attent.setBackgroundResource(R.drawable.attention);
            }
        } else if (status == 500) {
            Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Centers the dialog and sets its width to 280 dp, converted to pixels by DensityUtil.dip2px.
     * delAttention calls it after show, when the window exists.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.dip2px(context, 280);
        dlg.getWindow().setAttributes(lp);
    }
}
