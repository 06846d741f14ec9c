/*
 * Binds follow-list rows from MyAttentionBean.ListBean: avatar through Glide, nickname, signature
 * and a follow button whose text, colour and background depend on the row. An ishf of "1" is
 * checked first and shows the mutual-follow label; otherwise the tag given at construction picks a
 * red follow button for "1" and a grey already-followed one for anything else. Every button press
 * goes to the same DelAttentionListener with the row's position, and the caller decides what that
 * press means.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.MyAttentionBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyAttentionAdapter extends ListBaseAdapter<MyAttentionBean.ListBean> {

    private Context context;
    private String tag;
    public DelAttentionListener delAttentionListener;

    public void setDelAttentionListener(DelAttentionListener delAttentionListener) {
        this.delAttentionListener = delAttentionListener;
    }

    /**
     * The tag is only ever compared with "1"; any other value, null included, gives the
     * already-followed style to rows whose ishf is not "1".
     */
    public MyAttentionAdapter(Context context, String tag) {
        super(context);
        this.context = context;
        this.tag = tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_attention;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final MyAttentionBean.ListBean listBean = mDataList.get(position);
        CircleImageView civ_attention_header = holder.getView(R.id.civ_attention_header);
        TextView tv_attention_name = holder.getView(R.id.tv_attention_name);
        TextView tv_attention_intro = holder.getView(R.id.tv_attention_intro);
        final TextView tv_attention_attent = holder.getView(R.id.tv_attention_attent);

        String avatar = listBean.getAvatar();
        String sign = listBean.getSign();
        String name = listBean.getNickname();
        String ishf = listBean.getIshf();
        // Putting the literal first keeps a null ishf from throwing and sends that row to the
        // later branches.
        if ("1".equals(ishf)){
            tv_attention_attent.setText("互相关注");
            tv_attention_attent.setTextColor(Color.parseColor("#bcbcbc"));
            tv_attention_attent.setBackgroundResource(R.drawable.attention);
            // A new listener is set on each bind, replacing the one a recycled row carried, so a
            // press reports the position this row was last bound at.
            tv_attention_attent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Presses do nothing until setDelAttentionListener has been given a listener.
                    if (delAttentionListener!=null){
                        delAttentionListener.delAttentListener(position);
                    }
                }
            });
        } else if ("1".equals(tag)) {
            tv_attention_attent.setText("关注");
            tv_attention_attent.setTextColor(Color.parseColor("#ff4849"));
            tv_attention_attent.setBackgroundResource(R.drawable.live_bg);
            tv_attention_attent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delAttentionListener!=null){
                        delAttentionListener.delAttentListener(position);
                    }
                }
            });
        } else {
            tv_attention_attent.setText("已关注");
            tv_attention_attent.setTextColor(Color.parseColor("#bcbcbc"));
            tv_attention_attent.setBackgroundResource(R.drawable.attention);
            tv_attention_attent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delAttentionListener!=null){
                        delAttentionListener.delAttentListener(position);
                    }
                }
            });
        }

        tv_attention_name.setText(name);
        tv_attention_intro.setText(sign);

        Glide.with(context).load(avatar).into(civ_attention_header);
    }

    /**
     * Receives the bound position for presses in all three button states.
     */
    public interface DelAttentionListener{
        void delAttentListener(int position);
    }
}
