/*
 * Shows the course's uploaded images (course id from the intent) in a two-column grid, lets the
 * user pick up to 9 gallery images, compresses each one and uploads it, and deletes an image when
 * its delete button is pressed. initView reads the intent extras and builds the grid and the inner
 * adapter, and initData then requests the list. Network replies go to progressJson with tag 1
 * (list) or 2 (upload), the same tags getData switches on. mLRecyclerViewAdapter is only assigned
 * in setData, so the upload and delete updates depend on a list response having arrived first.
 * When the "tag" extra is "2", tapping an image returns its url and size as the activity result.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.activity.videolive.VideoChatActivity;
import com.renmevia.mm.adapter.MyCourseWareAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.CourseWareBean;
import com.renmevia.mm.bean.DelCourseWareBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.view.LoadingLayout;
import com.renmevia.mm.view.UpLoadPicHeader;
import com.renmevia.mm.widget.Api;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 上传图片
 */
public class UploadPicActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_upload_pic;
	private LRecyclerView lrecycleview;
	private MyCourseWareAdapter adapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	/**
	 * Replaced by a list response, appended to by each successful upload, and shrunk by each
	 * successful delete.
	 */
	private List<CourseWareBean.ListBean> file_list = new ArrayList<>();
	/**
	 * Holds the status of the most recent list or upload reply.
	 */
	private int status;
	/**
	 * Sent as "cid" with the list, delete and upload requests.
	 */
	private String cid;
	private String title;
	private LoadingLayout progress_wheel;
	private String roomid;
	/**
	 * Only the value "2" turns item taps into picking an image for the caller.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_pic);
		isShowTitle(title, 3);
		progress_wheel.showLoading();
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		title = intent.getStringExtra("title");
		roomid = intent.getStringExtra("roomid");
		tag = intent.getStringExtra("tag");

		tv_upload_pic = (TextView) findViewById(R.id.tv_upload_pic);
		lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
		progress_wheel = (LoadingLayout) findViewById(R.id.progress_wheel_1);
		//设置布局管理器
		GridLayoutManager manager = new GridLayoutManager(this, 2);
		lrecycleview.setLayoutManager(manager);
		//设置分割线
		GridItemDecoration divider = new GridItemDecoration.Builder(this)
				.setHorizontal(R.dimen.course_ware_divider_padding)
				.setVertical(R.dimen.course_ware_divider_padding)
				.setColorResource(R.color.color_f)
				.build();
		lrecycleview.addItemDecoration(divider);
		// Created once here and reused by every setData call, while the wrapping
		// LRecyclerViewAdapter is rebuilt on each call.
		adapter = new MyCourseWareAdapter(this);
		//实现删除课件
		adapter.setDelWareOnClickListener(new MyCourseWareAdapter.DelWareClickListener() {
			@Override
			public void delCLick(String url, final int position) {
				delCourseWare(url, position);
			}
		});

	}

	/**
	 * 删除课件
	 */
	private void delCourseWare(String url, final int position) {
		Map<String, String> map = new HashMap<>();
		map.put("cid", cid);
		map.put("uid", GlobalConstant.USER_ID);
		// The list, delete and upload requests all send the same "type" value.
		map.put("type", "1");
		map.put("imgurl", url);
		// The map returned by mapSort is what gets sent; loadPic reads a "token" entry from this
		// kind of result.
		Map<String, String> hashMap = GlobalConstant.mapSort(map);
		Api.getInstance().service.call_1("user", "delupfile.php", hashMap).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				Log.e("TAG", "删除课件--->" + response.body());
				progressData(response.body(), position);
			}

			// A failed delete shows nothing and leaves the grid unchanged.
			@Override
			public void onFailure(Call<String> call, Throwable t) {

			}
		});
	}

	/**
	 * 删除课件后
	 */
	private void progressData(String body, int position) {
		// An empty body or invalid JSON leaves the list as it was and shows no message.
		if (!TextUtils.isEmpty(body)) {
			if (NormalUtils.isGoodJson(body)) {
				DelCourseWareBean delCourseWareBean = new Gson().fromJson(body, DelCourseWareBean.class);
				int status = delCourseWareBean.getStatus();
				if (status == 200) {
					setToast("删除成功");
					// The position from the adapter callback is used as a direct index into
					// file_list.
					file_list.remove(position);
					adapter.notifyDataSetChanged();
					// Both the inner adapter and the wrapper, which adds the header, are notified
					// so the grid redraws.
					adapter.setDataList(file_list);
					mLRecyclerViewAdapter.notifyDataSetChanged();
					Log.e("TAG", "删除--->" + file_list.size());
				}else {
					Toast.makeText(UploadPicActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}


	@Override
	public void initData() {
		super.initData();
		getDataFromNet();


	}

	/**
	 * 获取课件列表
	 */
	private void getDataFromNet() {
		Map<String, String> map = new HashMap<>();
		map.put("cid", cid);
		map.put("uid", GlobalConstant.USER_ID);
		map.put("type", "1");
		// Only page 1 is requested, because setData turns off load-more.
		map.put("page", "1");
		Map<String, String> hashMap = GlobalConstant.mapSort(map);
		Api.getInstance().service.call_1("user", "filelist.php", hashMap).enqueue(new Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				Log.e("TAG", "res--->" + response.body());
				progressJson(response.body(), 1);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// On failure the loading layout switches to its state view, and tapping it repeats
				// the request.
				progress_wheel.showState();
				progress_wheel.setStateClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDataFromNet();
					}
				});
			}
		});
	}

	@Override
	public void getData(String body, int tag) {
		super.getData(body, tag);
		// The content view is shown for both tags, before the reply is parsed.
		progress_wheel.showContent();
		switch (tag) {
			case 1:

				Log.e("TAG", "课件列表--->" + body);
				CourseWareBean courseWareBean = new Gson().fromJson(body, CourseWareBean.class);
				status = courseWareBean.getStatus();
				// Statuses 200 and 500 both replace file_list with the returned list and rebuild
				// the grid; any other status keeps the previous list.
				if (status == 200) {
					//请求是成功的
					file_list = courseWareBean.getList();
					setData(file_list);
				}else if (status==500){
					file_list = courseWareBean.getList();
					setData(file_list);
				}
				Log.e("TAG", "初始化--->" + file_list.size());
				break;
			case 2:
				Log.e("TAG", "上传课件--->" + body);
				CourseWareBean courseWare = new Gson().fromJson(body, CourseWareBean.class);
				status = courseWare.getStatus();
				if (status == 200) {
					// Uploaded entries are appended in order; for example, 3 shown images plus 1
					// returned entry gives 4.
					List<CourseWareBean.ListBean> list = courseWare.getList();
					for (int i = 0; i < list.size(); i++) {
						file_list.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
					adapter.setDataList(file_list);
					mLRecyclerViewAdapter.notifyDataSetChanged();
					Log.e("TAG", "上传--->" + file_list.size());
				}
				break;
		}
	}

	private void setData(final List<CourseWareBean.ListBean> list) {
		adapter.setDataList(list);
		// A new wrapper is built on each call, and the header is added to that new wrapper.
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
		lrecycleview.setAdapter(mLRecyclerViewAdapter);
		//禁用上拉加载更多 禁用下拉刷新
		lrecycleview.setPullRefreshEnabled(false);
		lrecycleview.setLoadMoreEnabled(false);
		adapter.getCid(cid);
		mLRecyclerViewAdapter.addHeaderView(new UpLoadPicHeader(this));
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// When "tag" is anything other than "2", taps do nothing.
				if ("2".equals(tag)) {
					// The captured list is the same object as file_list after a list load, so
					// images appended by later uploads can be picked too.
					String url = list.get(position).getImgurl();
					int h = list.get(position).getH();
					int w = list.get(position).getW();
					// Besides being returned in the result, the url is cached under "courseware".
					CacheUtils.putString(UploadPicActivity.this, "courseware", url);
					Intent intent = new Intent(UploadPicActivity.this,VideoChatActivity.class);
					intent.putExtra("url",url);
					// Width and height are sent as strings, for example 640 becomes "640".
					intent.putExtra("w",w+"");
					intent.putExtra("h",h+"");
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
	}

	@Override
	public void setListener() {
		super.setListener();
		iv_back.setOnClickListener(this);
		tv_upload_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_upload_pic:
				uploadPic();
				break;

		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPic() {
		// Request code 999 is checked in onActivityResult; the camera is off and the picker shows
		// 3 columns.
		Album.album(this).title("图库").selectCount(9).
				columnCount(3).
				camera(false).start(999);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled picks are ignored.
		if (requestCode == 999 && resultCode == RESULT_OK) {
			ArrayList<String> pathList = Album.parseResult(data);
			if (pathList != null && pathList.size() > 0) {
				// Each path is compressed and uploaded on its own, so picking 3 images sends 3
				// uploads, and each tag-2 reply appends its own entries.
				for (int i = 0; i < pathList.size(); i++) {
					File file = new File(pathList.get(i));
					//压缩
					LuBan( file);
				}
			}
		}
	}
	/**
	 * 鲁班压缩
	 * @param file
	 */
	private void LuBan(File file) {
		Luban.get(this)
				// 传入要压缩的图片
				.load(file)
				// 设置压缩档次为一档
				.putGear(1)
				// 压缩回调
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						// 压缩开始前调用
					}

					@Override
					public void onSuccess(File file) {
						loadPic(file);
					}

					@Override
					public void onError(Throwable e) {
						// If compression fails, a toast is shown and that image is not uploaded.
						setToast("图片压缩失败");
					}
				}).launch();
	}

	private void loadPic(File file) {
		Map<String, String> map = new HashMap<>();
		map.put("cid", cid);
		map.put("uid", GlobalConstant.USER_ID);
		map.put("type", "1");
		Map<String, String> hashMap = GlobalConstant.mapSort(map);
		// "token" is not one of the keys put above, so it comes from mapSort and is sent as its
		// own form part.
		String token = hashMap.get("token");
		RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), cid);
		RequestBody uid = RequestBody.create(MediaType.parse("multipart/form-data"), GlobalConstant.USER_ID);
		RequestBody token_secret = RequestBody.create(MediaType.parse("multipart/form-data"), token);
		RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"),"1");
		// The compressed file is the whole body of the "file" part, named after the file.
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		// MultipartBody.Part  和后端约定好Key，这里的partName是file
		MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
		Api.getInstance().service.upload_course_pic(token_secret, description, uid, type, body).enqueue(new Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				progressJson(response.body(),2);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// A failed upload hides the loading layout and only logs the cause.
				progress_wheel.setVisibility(View.GONE);
				Log.e("TAG", "失败的原因--->" + t);
			}
		});
	}
}
