/*
 * Binds each comment row of a topic in a RecyclerView and handles the row's delete and like
 * actions. A row shows its intro either as plain text (no picture) or as an ExpandableTextView
 * plus image. Each row's expand or shrink state is kept in a SparseArray keyed by position. The
 * ExpandableTextView callbacks fill it, and it is re-keyed when a row is deleted. Deleting, and
 * removing a like, first ask for confirmation in a shared dialog layout. Each action then posts a
 * sorted parameter map through Retrofit, parses the String reply with Gson, and updates the list
 * data and views in place when the status is 200.
 */
package com.renmevia.mm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.ShowImageActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.base.ListBaseAdapter;
import com.renmevia.mm.base.SuperViewHolder;
import com.renmevia.mm.bean.DeleteReplyBean;
import com.renmevia.mm.bean.LikeBean;
import com.renmevia.mm.bean.TopicDetailsBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.ExpandableTextView;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDetailsAdapter extends ListBaseAdapter<TopicDetailsBean.ListBean> implements ExpandableTextView.OnExpandListener {
    private Context context;
    /**
     * Measured width of the expandable text, shared by all rows; it stays 0 until the first posted
     * Runnable runs, so rows bound before that pass 0 to updateForRecyclerView.
     */
    private int etvWidth;
    /**
     * Key is the adapter position, value is an ExpandableTextView state; a missing key is treated
     * as STATE_SHRINK when binding.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();//用于记录RecyclerView的展开收起文本状态

    public TopicDetailsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_details;
    }

    /**
     * Every listener created here captures this bind's position and bean, so the delete path
     * re-notifies the later rows to have them rebound with fresh positions.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final ImageView iv_topic_details_pic = holder.getView(R.id.iv_topic_details_pic);
        ImageView iv_del_topic_ping = holder.getView(R.id.iv_del_topic_ping);
        final TextView tv_topic_zan = holder.getView(R.id.tv_topic_zan);
        TextView tv_topic_name = holder.getView(R.id.tv_topic_name);
        TextView tv_topic_nopic_details = holder.getView(R.id.tv_topic_nopic_details);
        final ExpandableTextView tv_topic_details = holder.getView(R.id.tv_topic_details);
        final TopicDetailsBean.ListBean listBean = getDataList().get(position);

        String desc = listBean.getIntro();
        final int isMe = listBean.getIsMe();
        final int isPraise = listBean.getIsPraise();
        String nickname = listBean.getNickname();
        final String pic = listBean.getPic();
        final String pid = listBean.getPid();
        String praiseNum = listBean.getPraiseNum();

        // 获取 ExpandTextView宽度  必须在加载完成后 这里post一下
        if (etvWidth == 0)
            tv_topic_details.post(new Runnable() {
                // Runs after the view has been laid out, when getWidth returns the real width
                // instead of 0.
                @Override
                public void run() {
                    //设置宽度
                    etvWidth = tv_topic_details.getWidth();
                }
            });


        //当图片或文字为空时的问题
        if (TextUtils.isEmpty(pic)) {
            // Without a picture the whole intro goes into the plain TextView and the expand state
            // is neither read nor updated for this row.
            tv_topic_details.setVisibility(View.GONE);
            iv_topic_details_pic.setVisibility(View.GONE);
            tv_topic_nopic_details.setVisibility(View.VISIBLE);
            tv_topic_nopic_details.setText(desc);
        } else {
            tv_topic_details.setVisibility(View.VISIBLE);
            iv_topic_details_pic.setVisibility(View.VISIBLE);
            tv_topic_nopic_details.setVisibility(View.GONE);

            //展开收起
            tv_topic_details.setTag(position);
            // The tag holds the position so onExpand and onShrink know which key to store.
            tv_topic_details.setExpandListener(this);
            /**
             * 设置每个item的点击状态，为了当有多个item 是收起状态时，更改其中一个item 其他item的状态不变
             */
            Integer state = mPositionsAndStates.get(position);
            // A row never expanded has no entry, so it gets STATE_SHRINK; for example, position 3
            // with no entry is bound shrunk.
            tv_topic_details.updateForRecyclerView(desc, etvWidth, state == null ? ExpandableTextView.STATE_SHRINK : state);
        }

        //点赞的个数
        tv_topic_zan.setText(praiseNum);
        // Only rows the user wrote (isMe == 1) show the delete icon, and their name is replaced by
        // "我".
        if (isMe == 1) {
            iv_del_topic_ping.setVisibility(View.VISIBLE);
            tv_topic_name.setText("我");
        } else {
            iv_del_topic_ping.setVisibility(View.GONE);
            tv_topic_name.setText(nickname);
        }

        // The same icon and colour pairs are applied by progressZan after a successful like or
        // unlike.
        if (isPraise == 1) { //已点赞
            NormalUtils.setDrawPic(R.drawable.zan_ing, tv_topic_zan);
            tv_topic_zan.setTextColor(context.getResources().getColor(R.color.color_base_color));
        } else {
            NormalUtils.setDrawPic(R.drawable.zan_un, tv_topic_zan);
            tv_topic_zan.setTextColor(context.getResources().getColor(R.color.color_666));
        }

        // Loads through the application instance, so the request is tied to the application's
        // lifecycle, not the activity's.
        Glide.with(SyxyApplication.getInstance())
                .load(pic)
                .into(iv_topic_details_pic);

        //删除评论
        iv_del_topic_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time.
                alertDelDialog(pid, position);
            }
        });

        //点赞
        tv_topic_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty USER_ID sends the user to LoginActivity instead of calling zan.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // praiseNum is the bind-time string; progressZan reads the current count from
                    // listBean instead.
                    zan(listBean, tv_topic_zan, praiseNum);
                }
            }
        });

        //预览图片
        iv_topic_details_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启预览图片的界面
                Intent intent = new Intent(context, ShowImageActivity.class);
                // All three extras are strings; "json" carries the single pic value.
                intent.putExtra("index", "0");
                intent.putExtra("json", pic);
                intent.putExtra("tag", "1");
                context.startActivity(intent);
            }
        });
    }

    /**
     * show() is called before setContentView so that the custom layout replaces the content the
     * AlertDialog sets up when shown; the dialog layout is shared with alertCancelZan.
     */
    private void alertDelDialog(final String pid, final int position) {
        View v = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);

        tv_updata_code.setText("是否删除?");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                dialog1.dismiss();
                // The request is sent only after the user confirms.
                delPingLun(pid, position);
            }
        });
    }

    private void delPingLun(String pid, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid);
        map.put("uid", GlobalConstant.USER_ID);
        // Only pid and uid pass through mapSort; version and referer are added after it.
        map = GlobalConstant.mapSort(map);

        map.put("version", NormalUtils.getVersionName(context));
        map.put("referer", "android");

        // The body arrives as a String; on failure the error is only logged and the row stays
        // unchanged.
        Api.getInstance().service.call_1("topic", "deltopiccomment.php", map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A non-successful response may give a null body; Gson returns null for it
                        // and progressDel then returns early.
                        progressDel(response.body(), position);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                    }
                });
    }

    private void progressDel(String body, int pos) {
        // Status 200 removes the row locally; any other status shows the server's errmsg.
        DeleteReplyBean deleteReplyBean = new Gson().fromJson(body, DeleteReplyBean.class);
        if (deleteReplyBean == null) {
            return;
        }
        String errmsg = deleteReplyBean.getErrmsg();
        if (deleteReplyBean.getStatus() == 200) {
            getDataList().remove(pos);
            // Re-keys the saved states to match the shortened list: with {1: expanded, 4:
            // expanded} and pos 2 removed, the result is {1: expanded, 3: expanded}; an entry
            // equal to pos is dropped.
            SparseArray<Integer> shifted = new SparseArray<>();
            for (int i = 0; i < mPositionsAndStates.size(); i++) {
                int key = mPositionsAndStates.keyAt(i);
                if (key < pos) {
                    shifted.put(key, mPositionsAndStates.valueAt(i));
                } else if (key > pos) {
                    shifted.put(key - 1, mPositionsAndStates.valueAt(i));
                }
            }
            mPositionsAndStates = shifted;
            notifyItemRemoved(pos);
            // When the removed row wasn't last, the following rows are rebound; for example, a
            // size 5 list losing pos 2 rebinds positions 2 to 3 (count 2), refreshing their tags
            // and captured positions.
            if (pos != getDataList().size()) {
                notifyItemRangeChanged(pos, getDataList().size() - pos);
            }
        } else {
            Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();

        }
    }


    //点赞前判断
    private void zan(TopicDetailsBean.ListBean listBean, TextView tv_topic_zan, String praiseNum) {
        // Removing a like asks for confirmation first; adding one calls the server directly.
        int isPraise = listBean.getIsPraise();
        if (isPraise == 1) {//已点赞
            alertCancelZan(listBean,tv_topic_zan,praiseNum);
        } else {
            clickZan(listBean, tv_topic_zan, praiseNum);
        }
    }

    //是否取消点赞
    private void alertCancelZan(final TopicDetailsBean.ListBean listBean, final TextView tv_topic_zan, final String praiseNum) {
        // Same dialog setup as alertDelDialog, with a different prompt.
        View v = View.inflate(context, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);

        tv_updata_code.setText("是否取消点赞?");
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消点赞
                dialog1.dismiss();
                // Called while isPraise is still 1, so clickZan chooses dellike.php.
                clickZan(listBean, tv_topic_zan, praiseNum);
            }
        });

    }

    //点赞
    private void clickZan(final TopicDetailsBean.ListBean listBean, final TextView tv_topic_zan, final String praiseNum) {
        String params_zan;
        int isPraise = listBean.getIsPraise();
        String pid = listBean.getPid();
        // The script depends on the current isPraise: 1 selects dellike.php, any other value
        // addlike.php.
        if (isPraise == 1) {
            params_zan = "dellike.php";
        } else {
            params_zan = "addlike.php";
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("pid", pid);
        map = GlobalConstant.mapSort(map);

        map.put("version", NormalUtils.getVersionName(context));
        map.put("referer", "android");

        Log.e("TAG", "点赞参数--->" + params_zan);
        Api.getInstance().service.call_1("topic", params_zan, map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The bean and view are passed along so the reply updates the row that was
                        // tapped.
                        progressZan(response.body(), listBean, tv_topic_zan, praiseNum);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                    }
                });
    }

    private void progressZan(String body, TopicDetailsBean.ListBean listBean, TextView tv_topic_zan, String praiseNum) {
        Log.e("TAG", "点赞--->" + body);
        // Read before parsing, so the toggle is relative to the bean's state when the reply
        // arrives.
        int isPraise = listBean.getIsPraise();
        LikeBean likeBean = new Gson().fromJson(body, LikeBean.class);
        if (likeBean == null) {
            return;
        }
        int status = likeBean.getStatus();
        String errmsg = likeBean.getErrmsg();
        if (status == 200) { //成功

            if (isPraise == 1) { //取消点赞
                Log.e("TAG", "取消点赞--->");
                listBean.setIsPraise(0);
                NormalUtils.setDrawPic(R.drawable.zan_un, tv_topic_zan);
                tv_topic_zan.setTextColor(context.getResources().getColor(R.color.color_666));
                String zan = listBean.getPraiseNum();
                // praiseNum must be a decimal integer string, or parseInt throws; for example, "5"
                // becomes "4" on unlike.
                int zan_i = Integer.parseInt(zan);
                zan_i--;
                listBean.setPraiseNum(zan_i + "");
                tv_topic_zan.setText(listBean.getPraiseNum());
            } else {
                Log.e("TAG", "点赞--->");
                listBean.setIsPraise(1);
                NormalUtils.setDrawPic(R.drawable.zan_ing, tv_topic_zan);
                tv_topic_zan.setTextColor(context.getResources().getColor(R.color.color_base_color));
                String zan = listBean.getPraiseNum();
                // For example, "5" becomes "6" on like; the bean is updated first, then the view
                // shows the bean's value.
                int zan_i = Integer.parseInt(zan);
                zan_i++;
                listBean.setPraiseNum(zan_i + "");
                tv_topic_zan.setText(listBean.getPraiseNum());
            }

        } else {
            Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
        }
    }


    //点击全文
    @Override
    public void onExpand(ExpandableTextView view) {
        //Expand 收缩时，保存ExpandableTextView 的index 和 展开/收缩 状态
        Object obj = view.getTag();
        // The instanceof check also rejects null; tags set in onBindItemHolder are Integer
        // positions.
        if (obj != null && obj instanceof Integer) {
            mPositionsAndStates.put((Integer) obj, view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        // Mirrors onExpand: stores the shrunk state under the same position key.
        Object obj = view.getTag();
        //这里的obj 是否为空跟绑定的tv_topic_details的tag属性有关
        if (obj != null && obj instanceof Integer) {
            mPositionsAndStates.put((Integer) obj, view.getExpandState());
        }
    }

    /**
     * Must run after show(), when the dialog's Window holds its layout parameters.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        //拿到Dialog的Window
        Window window = dlg.getWindow();
        //Window的布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;//设置对话框显示在中央
        dlg.getWindow().setAttributes(lp);
    }


}
