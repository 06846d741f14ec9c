/*
 * Shows the user's messages in a list with a pull-to-refresh header and a load-more footer;
 * tapping a message opens a private chat with its sender, or the login screen if no user id is
 * set. getDataFromNet fetches page 1 when the activity is created, on every onResume and on
 * refresh, while loadMore fetches the page held in `page`. Replies go to progressJson with tag 1
 * or 2, the tags getData switches on: tag 1 replaces `list` and rebuilds the adapter through
 * setData, and tag 2 appends to `list`. `list`, `page` and `scroll_flag` are shared by these
 * paths, and the footer is stopped only by the load-more paths.
 */
package com.renmevia.mm.activity.mine.messageFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.case_.PrivateChatActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.adapter.AlreadyReceiveMessageAdapter;
import com.renmevia.mm.base.BaseFragment;
import com.renmevia.mm.bean.MessageBean;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.LockFooterView;
import com.renmevia.mm.view.LockHeaderView;
import com.renmevia.mm.widget.Api;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.calrilor.pullrefreshview.layout.PullRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息的fragment
 */
public class MessageFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {


	private LRecyclerView lrecycleview;
	private AlreadyReceiveMessageAdapter adapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private PullRefreshLayout root;
	private LockHeaderView header;
	private LockFooterView footer;
	/**
	 * Stays null until a page-1 reply with status 200 arrives; loadMore checks it before
	 * requesting more.
	 */
	private List<MessageBean.ListBean> list;
	/**
	 * Starts at 2 because getDataFromNet always fetches page 1. loadMore requests this page, and
	 * it advances only on a 200 response. A refresh or a successful page-1 load resets it to 2.
	 */
	private int page = 2;
	/**
	 * Set to true after a refresh or a successful load-more, and to false when the server answers
	 * 500.
	 */
	public boolean scroll_flag = true;
	private View view;
	private TextView tv_no_dynamic;
	private Context context;
	/**
	 * Kept so that setData can remove the previous divider before adding a new one, which stops
	 * dividers stacking when the list is rebuilt.
	 */
	private DividerDecoration divider;

	public MessageFragment(Context context) {
		// This context is used for the layout manager, the adapter, the version name and the
		// intents.
		this.context = context;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message, null);
		return view;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView has to run first, because initData sets listeners on header and footer, and
		// getData uses tv_no_dynamic.
		initView();
		initData();

	}

	private void initView() {
		tv_no_dynamic = (TextView) view.findViewById(R.id.tv_no_dynamic);
		header = (LockHeaderView) view.findViewById(R.id.header);
		footer = (LockFooterView) view.findViewById(R.id.footer);
		lrecycleview = (LRecyclerView) view.findViewById(R.id.lrecycleview);
		root = (PullRefreshLayout) view.findViewById(R.id.root);
		lrecycleview.setLayoutManager(new LinearLayoutManager(context));
	}

	private void initData() {
		getDataFromNet();
		header.setOnRefreshListener(this);
		footer.setOnLoadListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		getDataFromNet();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(BaseHeaderView baseHeaderView) {
		// After 1 second the shown data is cleared, page 1 is requested again, and paging is
		// reset.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null && list.size() > 0) {
					list.clear();
				}

				if (adapter != null) {
					adapter.clear();
					mLRecyclerViewAdapter.notifyDataSetChanged();
				}
				getDataFromNet();
				page = 2;
				scroll_flag = true;
				// The header stops as soon as the request is sent, not when the reply arrives.
				header.stopRefresh();
			}
		}, 1000);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoad(BaseFooterView baseFooterView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMore();
			}
		}, 800);

	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Without a first page there is nothing to append to, so the footer is simply stopped.
		if (list == null) {
			footer.stopLoad();
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("uid", GlobalConstant.USER_ID);
		map.put("page", page + "");
		Map<String, String> hashMap = GlobalConstant.mapSort(map);
		// version and referer are added after mapSort, so they are not part of what mapSort
		// processes.
		hashMap.put("version", NormalUtils.getVersionName(context));
		hashMap.put("referer", "android");
		Api.getInstance().service.call_1("tie", "mymessage.php", hashMap).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				progressJson(response.body(), 2);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				footer.stopLoad();
			}
		});

	}

	/**
	 * 获取第一页消息
	 */
	private void getDataFromNet() {
		Map<String, String> map = new HashMap<>();
		map.put("uid", GlobalConstant.USER_ID);
		map.put("page", "1");
		Map<String, String> hashMap = GlobalConstant.mapSort(map);
		hashMap.put("version", NormalUtils.getVersionName(context));
		hashMap.put("referer", "android");
		Api.getInstance().service.call_1("tie", "mymessage.php", hashMap).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				progressJson(response.body(), 1);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {

				// A failed first-page request is only logged; the list on screen stays as it was.
				Log.e("TAG", "失败原因--->" + t);
			}
		});
	}

	@Override
	public void getData(String body, int tag) {
		super.getData(body, tag);
		switch (tag) {
			case 1:
				Log.e("TAG", "消息--->" + body);
				MessageBean messageBean = new Gson().fromJson(body, MessageBean.class);
				int status = messageBean.getStatus();
				// Any status other than 200 shows the empty-state text but keeps whatever list and
				// adapter were already there.
				if (status == 200) {
					list = messageBean.getList();
					page = 2;
					tv_no_dynamic.setVisibility(View.GONE);
					setData(list);
				}else {
					tv_no_dynamic.setVisibility(View.VISIBLE);
					tv_no_dynamic.setText("暂无消息");
				}
				break;
			case 2:
				Log.e("TAG", "加载更多--->");
				LogUtils.e(body);
				MessageBean msgBean = new Gson().fromJson(body, MessageBean.class);
				int code = msgBean.getStatus();
				if (code == 200) {
					List<MessageBean.ListBean> listBeen = msgBean.getList();
					// For example, 10 shown messages plus a page-2 reply with 10 gives 20, and
					// page becomes 3.
					for (int i = 0; i < listBeen.size(); i++) {
						list.add(listBeen.get(i));
					}
					adapter.notifyDataSetChanged();
					adapter.setDataList(list);
					footer.stopLoad();
					mLRecyclerViewAdapter.notifyDataSetChanged();

					page++;
					scroll_flag = true;
				}
				// On 500, paging stops. Any other status neither stops the footer nor advances
				// page; a failed request only stops the footer.
				if (code == 500) {
					setToast("没有更多数据了");
					scroll_flag = false;
					footer.stopLoad();
					mLRecyclerViewAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	private void setData(final List<MessageBean.ListBean> list) {
		// Each page-1 reply builds a new adapter and wrapper, so every resume or refresh replaces
		// the whole list view.
		adapter = new AlreadyReceiveMessageAdapter(context);
		adapter.setDataList(list);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
		lrecycleview.setAdapter(mLRecyclerViewAdapter);
		lrecycleview.setPullRefreshEnabled(false);
		lrecycleview.setLoadMoreEnabled(false);
		if (divider != null) {
			lrecycleview.removeItemDecoration(divider);
		}
		divider = new DividerDecoration.Builder(context)
				.setHeight(R.dimen.default_divider_height)
				.setLeftPadding(R.dimen.dp_10)
				.setRightPadding(R.dimen.dp_10)
				.setColorResource(R.color.color_e8)
				.build();
		lrecycleview.addItemDecoration(divider);
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// An empty user id sends the user to the login screen instead of the chat.
				if (TextUtils.isEmpty(GlobalConstant.USER_ID)) {
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					// The captured list is the same object as the field, so messages appended by
					// load-more can be opened as well.
					String fid = list.get(position).getFid();
					String nickname = list.get(position).getNickname();
					Intent intent = new Intent(context, PrivateChatActivity.class);
					intent.putExtra("fid",fid);
					intent.putExtra("nickname",nickname);
					startActivity(intent);
				}
			}
		});
	}
}
