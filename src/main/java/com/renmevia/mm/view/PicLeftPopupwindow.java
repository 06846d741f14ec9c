/*
 * Builds the action popup for one chat room message. It offers copy, delete and mute actions, and
 * which ones show depends on the viewer's role in GlobalConstant.user_card and on whether the
 * message type is "text". The constructor inflates the menu and starts an asynchronous lookup of
 * the sender's member record to learn whether they are muted. It then applies the visibility rules
 * and attaches click handlers. Each handler dismisses the popup and passes the message position to
 * one of three listener interfaces, which are read when the click happens, so callers may register
 * them with the setters after construction.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.bean.ChatRoomBean;

import java.util.ArrayList;
import java.util.List;

public class PicLeftPopupwindow extends PopupWindow {

	public LinearLayout ll_manager_operation;
	private Context context;
	public View mMenuView;
	private DelClickListener delClickListener;
	private ShutUpClickListener shutUpClickListener;
	private CopyClickListener copyClickListener;
	/**
	 * Written by the member lookup callback and passed to the mute listener. It stays true until
	 * that callback runs, and also when the lookup returns anything other than exactly one member,
	 * so a click before the reply reports the sender as muted.
	 */
	private boolean isMuted = true;

	public void setDelOnClickListener(DelClickListener delClickListener) {
		this.delClickListener = delClickListener;
	}

	public void setShutUpOnClickListener(ShutUpClickListener shutUpClickListener) {
		this.shutUpClickListener = shutUpClickListener;
	}

	public void setCopyOnClickListener(CopyClickListener copyClickListener) {
		this.copyClickListener = copyClickListener;
	}

	public PicLeftPopupwindow(Context context, ChatRoomBean.ListBean chatRoomMessage, final int position) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.manager_operation, null);

		// Public so callers can reach the action container after the popup is built.
		ll_manager_operation = (LinearLayout) mMenuView.findViewById(R.id.ll_manager_operation);
		LinearLayout ll_manager_operation = (LinearLayout) mMenuView.findViewById(R.id.ll_manager_operation);
		TextView tv_manager_copy = (TextView) mMenuView.findViewById(R.id.tv_manager_copy);
		TextView tv_manager_del = (TextView) mMenuView.findViewById(R.id.tv_manager_del);
		final TextView tv_manager_shut_up = (TextView) mMenuView.findViewById(R.id.tv_manager_shut_up);
		View view_first_splite = mMenuView.findViewById(R.id.view_first_splite);
		View view_second_splite = mMenuView.findViewById(R.id.view_second_splite);
		ImageView iv_point = (ImageView) mMenuView.findViewById(R.id.iv_point);

		String chatroomid = chatRoomMessage.getChatroomid();//房间id
		final String type = chatRoomMessage.getType();
		String from = chatRoomMessage.getFrom();

		// The lookup takes a list of accounts, so the sender's account is wrapped in a one-entry
		// list, and the callback expects exactly one member back.
		List<String> account =new ArrayList<>();

		account.add(from);
		Log.e("TAG","account--->"+account.toString());
		//初始化禁言文案，显示该用户当前是否被禁言或解除禁言
		NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(chatroomid, account).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
			@Override
			public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
				Log.e("TAG","result--->"+result);
				if(result!=null && result.size()==1){
					// The reply may arrive after the popup is already showing, so the mute button
					// text can change while visible. When the result is not a single member, the
					// button keeps the text set by the layout.
					isMuted = result.get(0).isMuted();
					Log.e("TAG","tempMuted--->"+isMuted);
					if (isMuted){
						tv_manager_shut_up.setText("解除禁言");
					}else {
						tv_manager_shut_up.setText("禁言");
					}
				}
				else {
					isMuted = true;
				}
			}
		});

		/**
		 * user_card 不为1和2 表示不是管理员或 没登录
		 * type是判断是否是text文本消息
		 */
		if(GlobalConstant.user_card!=1 && GlobalConstant.user_card!=2){
			if ("text".equals(type)){//是文本消息，只显示复制
				tv_manager_copy.setVisibility(View.VISIBLE);
				tv_manager_del.setVisibility(View.GONE);
				tv_manager_shut_up.setVisibility(View.GONE);
				view_first_splite.setVisibility(View.GONE);
				view_second_splite.setVisibility(View.GONE);
			}else {//不为text消息，则点不了，所有的管理操作都不显示
				// For viewers without role 1 or 2 on a non-text message, both the action container
				// and the pointer image are hidden, so the popup shows no actions.
				ll_manager_operation.setVisibility(View.GONE);
				iv_point.setVisibility(View.GONE);
			}
		}else {//user_card为1和2表示管理或讲师
			if ("text".equals(type)){//显示复制 删除 禁言
				tv_manager_copy.setVisibility(View.VISIBLE);
				tv_manager_del.setVisibility(View.VISIBLE);
				tv_manager_shut_up.setVisibility(View.VISIBLE);
				view_first_splite.setVisibility(View.VISIBLE);
				view_second_splite.setVisibility(View.VISIBLE);
			}else {	//不显示复制  显示删除 禁言
				tv_manager_copy.setVisibility(View.GONE);
				tv_manager_del.setVisibility(View.VISIBLE);
				tv_manager_shut_up.setVisibility(View.VISIBLE);
				view_first_splite.setVisibility(View.GONE);
				view_second_splite.setVisibility(View.VISIBLE);
			}
		}
       ll_manager_operation.getHeight();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable());
		// 为弹出窗口实现监听点击事件
		tv_manager_copy.setOnClickListener(new View.OnClickListener() {
			// Copy dismisses even when no copy listener is registered. Delete and mute do nothing
			// at all, not even dismiss, without their listener.
			public void onClick(View v) {
				dismiss();
				if(copyClickListener!=null) {
					copyClickListener.copyCLick(position);	//复制
				}
			}
		});


		// 为弹出窗口实现监听点击事件
		tv_manager_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(delClickListener!=null) {
					dismiss();
					delClickListener.delCLick(position);	//删除
				}
				
			}
		});

		tv_manager_shut_up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(shutUpClickListener!=null) {
					dismiss();
					// Hands over the mute state known at click time: true for a muted sender so
					// the listener can lift the mute, false so it can impose one.
					shutUpClickListener.shutUpCLick(position,isMuted);	//禁言
				}
				
			}
		});
	}


	/**
	 * 删除点击事件
	 */
	public interface DelClickListener {
		void delCLick(int position);
	}
	/**
	 * 禁言点击事件
	 */
	public interface ShutUpClickListener {
		/**
		 * isMuted is the popup's last known state for the sender, and it is true when that state
		 * could not be fetched.
		 */
		void shutUpCLick(int position, boolean isMuted);
	}
	/**
	 * 复制点击事件
	 */
	public interface CopyClickListener {
		void copyCLick(int position);
	}



}
