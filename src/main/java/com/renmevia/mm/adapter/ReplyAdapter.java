/*
 * Binds each comment entry to an item_reply row. The entry at the row position comes from the base
 * adapter's mDataList. Its avatar URL is loaded into the round header image through
 * NormalUtils.loadImage, using a Glide request tied to the stored context. Nickname, time and
 * comment text are set exactly as they arrive.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.ReplyListBean;
import com.renmevia.mm.utils.NormalUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

//评论适配器
public class ReplyAdapter  extends ListBaseAdapter<ReplyListBean.ListBean> {

    private List<ReplyListBean.ListBean> list;
    private Context context;
    /**
     * The context is kept for the Glide request made while binding, while row data is read from
     * the base class's list.
     */
    public ReplyAdapter(Context context, List<ReplyListBean.ListBean> list) {
        super(context);
     this.context=context;
     this.list=list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_reply;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        CircleImageView civ_reply_header = holder.getView(R.id.civ_reply_header);
        TextView tv_reply_nickname = holder.getView(R.id.tv_reply_nickname);
        TextView tv_reply_time = holder.getView(R.id.tv_reply_time);
        TextView tv_reply_content = holder.getView(R.id.tv_reply_content);


        // position indexes the base list directly, so it must be within that list's size.
        ReplyListBean.ListBean listBean = mDataList.get(position);

        String cid = listBean.getCid();
        String addtime = listBean.getAddtime();//评论时间
        String avatar = listBean.getAvatar();//头像url
        String nickname = listBean.getNickname();//姓名
        String info = listBean.getInfo();//评论信息
        String nid = listBean.getNid();//帖子id

        NormalUtils.loadImage(Glide.with(context),avatar,civ_reply_header);
        tv_reply_nickname.setText(nickname);
        tv_reply_time.setText(addtime);
        tv_reply_content.setText(info);
    }

}
