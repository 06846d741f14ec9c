/*
 * Fills item_already_receive_message rows from MessageBean.ListBean entries: the avatar image,
 * nickname, message text and add time. Each row also has an unread marker whose visibility is
 * decided by the isflag string of that entry.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.MessageBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class AlreadyReceiveMessageAdapter extends ListBaseAdapter<MessageBean.ListBean> {

    private Context context;

    public AlreadyReceiveMessageAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_already_receive_message;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        CircleImageView civ_message_header = holder.getView(R.id.civ_message_header);
        TextView tv_message_name = holder.getView(R.id.tv_message_name);
        TextView tv_message_intro = holder.getView(R.id.tv_message_intro);
        TextView tv_message_time = holder.getView(R.id.tv_message_time);
        ImageView iv_message_weidu = holder.getView(R.id.iv_message_weidu);
        MessageBean.ListBean listBean = mDataList.get(position);
        String addtime = listBean.getAddtime();
        String avatar = listBean.getAvatar();
        String fid = listBean.getFid();
        String infos = listBean.getInfos();
        String isflag = listBean.getIsflag();
        String nickname = listBean.getNickname();
        //是否为未读，1已读，0未读
        if ("0".equals(isflag)) {
            iv_message_weidu.setVisibility(View.VISIBLE);
        }else{
            iv_message_weidu.setVisibility(View.GONE);
        }
        // The load goes through SyxyApplication.getInstance() rather than the stored context, so
        // the request is tied to the application instance.
        Glide.with(SyxyApplication.getInstance()).load(avatar).into(civ_message_header);
        tv_message_name.setText(nickname);
        tv_message_time.setText(addtime);
        tv_message_intro.setText(infos);
    }
}
