/*
 * Lists received comments, likes or mentions for the tab chosen at construction. Each row shows
 * the sender's avatar, name and time, the original post text in an expandable view, and optionally
 * the comment text and one thumbnail. The widths of the two expandable views are measured once
 * from the first laid-out row and reused on every later bind. Clicking the post text opens
 * DynamicDetailsActivity for that post.
 */
package com.renmevia.mm.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.community.DynamicDetailsActivity;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.ReceiveCommentBean;
import com.renmevia.mm.view.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 收到的评论，点赞，@
 */
public class ReceiveMessageAdapter extends ListBaseAdapter<ReceiveCommentBean.ListBean> {
    private Context context;
    /**
     * Decides which parts each row shows: tabs 1 and 2 show the comment text, and tab 3 hides it.
     */
    private int tabId;
    /**
     * Expand/collapse state per position: this map for the post text, the next for the comment
     * text. A missing entry means collapsed.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();
    private SparseArray<Integer> mPositionsAndStates1 = new SparseArray<>();
    /**
     * Widths in pixels, 0 until the posted runnable reads them after layout.
     */
    private int pingWidth;
    private int etvWidth;

    public ReceiveMessageAdapter(Context context, int tabId) {
        super(context);
        this.context = context;
        this.tabId = tabId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_receive_message;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        //小图片
        ImageView iv_message_pic = holder.getView(R.id.iv_message_pic);
        //名字
        TextView tv_community_name = holder.getView(R.id.tv_community_name);
        //头像
        CircleImageView civ_community_header = holder.getView(R.id.civ_community_header);
        //我的帖子详情
        ExpandableTextView tv_user_details = holder.getView(R.id.tv_user_details);
        //评论内容
        ExpandableTextView tv_community_ping = holder.getView(R.id.tv_community_ping);
        //时间
        TextView tv_community_time = holder.getView(R.id.tv_community_time);
        //查看全文
        LinearLayout ll_look = holder.getView(R.id.ll_look_more);

        ReceiveCommentBean.ListBean listBean = mDataList.get(position);
        String addtime = listBean.getAddtime();
        String avatar = listBean.getAvatar();
        listBean.getCid();
        final String comment = listBean.getComment();
        final String infos = listBean.getInfos();
        String nickname = listBean.getNickname();
        final String pics = listBean.getPics();
        final int picsnum = listBean.getPicsnum();
        final String tieid = listBean.getTieid();
        final String likes = listBean.getLikes();
        final int islike = listBean.getIslike();
        final String comments = listBean.getComments();

        // The width is read in a posted runnable because the view has no width until laid out.
        // Binds that run before then pass 0 to updateForRecyclerView. Once a nonzero width is
        // stored, no further measurement is queued.
        if (etvWidth == 0) {
            tv_user_details.post(new Runnable() {
                @Override
                public void run() {
                    etvWidth = tv_user_details.getWidth();
                }
            });
        }
        // Stores the position currently bound to this view, since the row is recycled across
        // positions.
        tv_user_details.setTag(position);
        Integer status = mPositionsAndStates.get(position);
        tv_user_details.updateForRecyclerView(infos, etvWidth, status == null ? ExpandableTextView.STATE_SHRINK : status);

        if (pingWidth == 0) {
            tv_community_ping.post(new Runnable() {
                @Override
                public void run() {
                    pingWidth = tv_community_ping.getWidth();
                }
            });
        }

        tv_community_time.setText(addtime);
        tv_community_name.setText(nickname);

        Glide.with(SyxyApplication.getInstance()).load(avatar).into(civ_community_header);

        // A tabId other than 1, 2 or 3 leaves the comment view's visibility as the recycled row
        // had it.
        if (tabId == 1 || tabId == 2) {

            tv_community_ping.setTag(position);
            Integer status2 = mPositionsAndStates1.get(position);
            tv_community_ping.updateForRecyclerView(comment, pingWidth, status2 == null ? ExpandableTextView.STATE_SHRINK : status2);

            tv_community_ping.setVisibility(View.VISIBLE);
        } else if (tabId == 3) {
            tv_community_ping.setVisibility(View.GONE);
        }

        // Only a post with exactly one picture shows the thumbnail, and pics is loaded as a single
        // URL.
        if (picsnum == 1) {
            iv_message_pic.setVisibility(View.VISIBLE);
            Glide.with(SyxyApplication.getInstance()).load(pics).into(iv_message_pic);
        } else {
            iv_message_pic.setVisibility(View.GONE);
        }

        tv_user_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DynamicDetailsActivity.class);
                intent.putExtra("nid", tieid);
                // islike is an int, turned into a string by concatenating it with an empty string.
                // maodian is always "1" here.
                intent.putExtra("islike", "" + islike);
                intent.putExtra("comments", comments);
                intent.putExtra("likes", likes);
                intent.putExtra("maodian", "1");
                context.startActivity(intent);
            }
        });
    }
}
