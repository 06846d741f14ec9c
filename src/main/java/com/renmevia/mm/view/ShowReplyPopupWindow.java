/*
 * Shows a full-screen popup that lists the comments on one item and lets a logged-in user post a
 * new one. The constructor builds the view and immediately asks commentList.php for the first
 * page; progressList then fills list and installs a ReplyAdapter wrapped in an
 * LRecyclerViewAdapter. Sending goes through onClick, which sends logged-out users to
 * LoginActivity, then sendReply posts to addcomment.php and processReply puts the returned comment
 * at the top of the same list. The list and both adapters are shared by the two reply handlers,
 * whichever response arrives first.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.adapter.ReplyAdapter;
import com.renmevia.mm.bean.ReplyListBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc:评论
 */

public class ShowReplyPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View mMenuView;
    private EditText et_reply;
    private TextView tv_send_reply;
    private LRecyclerView lrecycleview;
    private ImageView iv_cancel_pup;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private String id;
    private ReplyAdapter adapter;
    /**
     * Starts empty, so a non-200 list reply shows an empty list; a 200 reply replaces it with the
     * server's list, and new comments are inserted into whichever list is current.
     */
    private List<ReplyListBean.ListBean> list = new ArrayList<>();

    public ShowReplyPopupWindow(Context context, String id) {
        this.context = context;
        // Item id sent as nid when loading comments and when posting one.
        this.id = id;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog_show_reply, null);
        et_reply = (EditText) mMenuView.findViewById(R.id.et_reply);
        tv_send_reply = (TextView) mMenuView.findViewById(R.id.tv_send_reply);
        lrecycleview = (LRecyclerView) mMenuView.findViewById(R.id.lrecycleview);
        iv_cancel_pup = (ImageView) mMenuView.findViewById(R.id.iv_cancel_pup);


        // The layout manager is set here, before any adapter, since adapters arrive only after the
        // asynchronous replies.
        lrecycleview.setLayoutManager(new LinearLayoutManager(context));
        tv_send_reply.setOnClickListener(this);
        iv_cancel_pup.setOnClickListener(this);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#88000000"));
        this.setBackgroundDrawable(dw);
        // Lifting a finger above rl_reply_title's top edge closes the popup; every touch on the
        // backdrop is consumed.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.rl_reply_title).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Loading starts as soon as the popup is built, even before it is shown.
        getDataFromNet();
    }

    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("nid", id);
        // Only page 1 is ever requested; pull-to-refresh and load-more are switched off, so later
        // pages are never fetched.
        map.put("page", "1");
        if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            // A logged-out viewer is sent as uid "0".
            map.put("uid", "0");
        } else {
            map.put("uid", GlobalConstant.USER_ID);
        }
        Map<String, String> map1 = GlobalConstant.mapSort(map);

        Call<String> call1 = Api.getInstance().service.call_1("info", "commentList.php", map1);
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body from a non-2xx reply is dropped by progressList's empty check.
                progressList(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed load is only logged; the list stays without an adapter until a comment
                // is posted.
                Log.e("TAG", "评论失败--->" + t.toString());
            }
        });
    }

    /**
     * An adapter is set on both status branches, so the list is usable even when the status is not
     * 200. processReply creates adapter and mLRecyclerViewAdapter itself when this has not run
     * with a parseable body first.
     */
    private void progressList(String body) {
        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {
            Log.e("TAG", "评论列表--->" + body);
            ReplyListBean replyListBean = new Gson().fromJson(body, ReplyListBean.class);
            if (replyListBean.getStatus() == 200) {
                // The list field now points at the server's list object, so later inserts by
                // processReply go into it.
                list = replyListBean.getList();
                adapter = new ReplyAdapter(context, list);
                adapter.setDataList(list);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                lrecycleview.setAdapter(mLRecyclerViewAdapter);
                lrecycleview.setPullRefreshEnabled(false);
                lrecycleview.setLoadMoreEnabled(false);
            } else {
                adapter = new ReplyAdapter(context, list);
                adapter.setDataList(list);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                lrecycleview.setAdapter(mLRecyclerViewAdapter);
                lrecycleview.setPullRefreshEnabled(false);
                lrecycleview.setLoadMoreEnabled(false);
            }
            // The divider is indented on the left and right and is added only when a parseable
            // body arrived.
            DividerDecoration divider = new DividerDecoration.Builder(context)
                    .setHeight(R.dimen.default_divider_height)
                    .setLeftPadding(R.dimen.dp_55)
                    .setRightPadding(R.dimen.dp_15)
                    .setColorResource(R.color.color_e8)
                    .build();
            lrecycleview.addItemDecoration(divider);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_reply:
                // Logged-out users are sent to login and the popup stays open with the typed text
                // kept.
                if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                } else {
                    sendReply();
                }
                break;
            case R.id.iv_cancel_pup:
                dismiss();
                break;
        }
    }

    private void sendReply() {
        // The text is trimmed first, so input of only whitespace counts as empty.
        String content = et_reply.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("nid", id);
            map.put("uid", GlobalConstant.USER_ID);
            // Nickname and avatar come from the local cache and are sent with the comment.
            map.put("nickname", CacheUtils.getString(context, "nickname"));
            map.put("info", content);
            map.put("avatar", CacheUtils.getString(context, "avatar"));

            Map<String, String> map1 = GlobalConstant.mapSort(map);

            // Same service path as the list request, with addcomment.php as the target.
            Call<String> call1 = Api.getInstance().service.call_1("info", "addcomment.php", map1);
            call1.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    processReply(response.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("TAG", "评论失败--->" + t.toString());
                    // A failed send keeps the typed text so the user can try again.
                    Toast.makeText(context, "发送失败,请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void processReply(String body) {
        if (!TextUtils.isEmpty(body) && NormalUtils.isGoodJson(body)) {
            Log.e("TAG", "评论成功--->" + body);
            ReplyListBean replyListBean = new Gson().fromJson(body, ReplyListBean.class);
            // On 200 the input is cleared and the first returned entry goes to index 0, the top of
            // the list.
            if (replyListBean.getStatus() == 200) {
                et_reply.setText("");
                list.add(0, replyListBean.getList().get(0));
                // Covers a reply that succeeds before any list was installed, e.g. after a failed
                // or empty list load.
                if (adapter == null) {
                    adapter = new ReplyAdapter(context, list);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    lrecycleview.setAdapter(mLRecyclerViewAdapter);
                    lrecycleview.setPullRefreshEnabled(false);
                    lrecycleview.setLoadMoreEnabled(false);
                }
                adapter.notifyDataSetChanged();
                // The adapter is given the updated list and the wrapper is notified, so the new
                // comment shows at the top.
                adapter.setDataList(list);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
