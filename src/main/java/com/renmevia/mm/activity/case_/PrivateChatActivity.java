/*
 * Shows the private message conversation between the logged-in user and the user whose id arrives
 * as the "fid" extra, and sends text or picture messages to that user. initData fetches the first
 * page of messages. getData turns the reply into two index-aligned lists: the message beans, and
 * one MultipleItem per message carrying its style. Both lists go to the adapter. Text is sent from
 * the keyboard action through sendContent with type "1". A picture goes through the picker,
 * onActivityResult, Luban compression and a multipart upload, then through sendContent with the
 * returned URL and type "2". Each network reply comes back into getData with a tag of 1, 2 or 3.
 */
package com.renmevia.mm.activity.case_;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.adapter.PrivateChatAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.MultipleItem;
import com.renmevia.mm.bean.PrivateChatBean;
import com.renmevia.mm.bean.SendPrivateBean;
import com.renmevia.mm.bean.SendPrivatePicBean;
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
 * 私信窗口
 */

public class PrivateChatActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView lrecycleview;
    private EditText et_chat;
    private ImageView iv_pic;
    /**
     * One MultipleItem per message, built from that message's style. getData grows this list
     * together with list, so entry i of each describes the same message.
     */
    private List<MultipleItem> multiltemlist = new ArrayList<>();
    /**
     * Message beans from the server. The whole list is replaced when the conversation loads, and
     * one bean is appended after each successful send.
     */
    private List<PrivateChatBean.ListBean> list = new ArrayList<>();
    private PrivateChatAdapter adapter;
    /**
     * Id of the other user. initView reads it from the intent, and both the load request and the
     * send request send it as "fid".
     */
    private String fid;
    private String nickname;
    private ImageView iv_chat_back;
    private TextView tv_chat_title;
    private TextView tv_chat_send;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        isShowTitle("", View.GONE);
        ImmersionBar.with(this).keyboardEnable(true).init();
    }
    @Override
    protected void initView() {
        Intent intent = getIntent();
        fid = intent.getStringExtra("fid");
        nickname= intent.getStringExtra("nickname");
        // Also stores fid in the static GlobalConstant.user_id_tag, which makes it visible outside
        // this activity.
        GlobalConstant.user_id_tag=fid;
        lrecycleview = findViewById(R.id.lrecycleview);
        et_chat = findViewById(R.id.et_chat);
        iv_pic = findViewById(R.id.iv_pic);
        iv_chat_back = findViewById(R.id.iv_chat_back);
        tv_chat_title = findViewById(R.id.tv_chat_title);
        tv_chat_send = findViewById(R.id.tv_chat_send);
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
        tv_chat_title.setText("与" + nickname + "的私信");
    }
    @Override
    public void initData() {
        super.initData();
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", fid);
        map.put("page", "1");
        // mapSort builds the request map from uid, fid and page. version and referer are added to
        // its result afterwards, so mapSort never sees them.
        Map<String, String> stringMap = GlobalConstant.mapSort(map);
        stringMap.put("version", versionName);
        stringMap.put("referer", "android");
        Api.getInstance()
                .service
                .call_1("tie", "getmessage.php", stringMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 1);

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_back:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_chat_send:
                // The send label opens CaseActivity for the same fid. Messages themselves are sent
                // from the keyboard action set up in setListener.
                Intent intent = new Intent(this, CaseActivity.class);
                intent.putExtra("fid", fid);
                startActivity(intent);
                break;
            case R.id.iv_pic:
                //上传图片
                uploadPic();
                break;
            default:
                break;
        }
    }
    @Override
    public void setListener() {
        super.setListener();
        iv_pic.setOnClickListener(this);
        iv_chat_back.setOnClickListener(this);
        tv_chat_send.setOnClickListener(this);
        // Sends the trimmed text when the keyboard's send action or an Enter key event arrives. In
        // either case the event is consumed (true), even when the text is blank: for example,
        // input "   " trims to "" and nothing is sent. Any other action returns false, so the
        // system handles it.
        et_chat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = et_chat.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        // 发送私信消息
                        sendContent(content, "1");
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Opens the Album picker for a single image, with a camera option. The request code 999 must
     * match the check in onActivityResult.
     */
    private void uploadPic() {
        // 选择图片
        Album.album(this)
                .title("图库")                         // 配置标题。
                .selectCount(1)                          // 最多选择图片的数量。
                .columnCount(3)                          // 相册列数。
                .camera(true)                            // 控制是否启动相机。
                .start(999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed picker results with code 999 are handled. Each returned path is
        // compressed separately, so each one leads to its own upload and its own message.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = Album.parseResult(data);
            if (pathList != null && pathList.size() > 0) {
                for (int i = 0; i < pathList.size(); i++) {
                    File file = new File(pathList.get(i));
                    luBan(file);
                }
            }
        }
    }

    /**
     * Compresses the chosen image with Luban's THIRD_GEAR setting and hands the compressed file,
     * not the original, to sendPrivateChat. If compression fails, only a toast is shown and
     * nothing is sent.
     */
    private void luBan(File file) {
        Luban.get(this)
                //  传入要压缩的文件
                .load(file)
                // 设置压缩档位
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        sendPrivateChat(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        setToast("图片压缩失败");
                    }
                }).launch();
    }

    // 上传图片
    private void sendPrivateChat(File file) {
        // Uploads the compressed image as a multipart request. The cid/uid/type map goes through
        // mapSort only to obtain its "token" entry. That token is sent alongside the courseid part
        // "0", uid and type "3". The file part is named "file" and keeps the file's own name.
        // Unlike the other two requests, no version or referer is added. The reply goes to getData
        // with tag 2; a failure is only logged.
        Map<String, String> map = new HashMap<>();
        map.put("cid", "0");
        map.put("uid", GlobalConstant.USER_ID);
        map.put("type", "3");
        Map<String, String> stringMap = GlobalConstant.mapSort(map);
        String token = stringMap.get("token");
        RequestBody courseid = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
        RequestBody uid = RequestBody.create(MediaType.parse("multipart/form-data"), GlobalConstant.USER_ID);
        RequestBody token_secret = RequestBody.create(MediaType.parse("multipart/form-data"), token);
        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), "3");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Api.getInstance()
                .service
                .upload_course_pic(token_secret, courseid, uid, type, body)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 2);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败的原因--->" + t);
                    }
                });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag){
            case 1:
                Log.e("TAG", "私信列表--->" + body);
                PrivateChatBean privateChatBean = new Gson().fromJson(body, PrivateChatBean.class);
                int status = privateChatBean.getStatus();
                // Builds one MultipleItem per loaded message, in order. It then wraps a new
                // PrivateChatAdapter in an LRecyclerViewAdapter and scrolls to the end. Refresh
                // and load-more are turned off, matching the single page-1 request.
                if(status==200){
                    this.list = privateChatBean.getList();
                    for (int i = 0; i < list.size(); i++) {
                        int style = list.get(i).getStyle();
                        MultipleItem multipleItem = new MultipleItem(style);
                        multiltemlist.add(multipleItem);
                    }
                    adapter = new PrivateChatAdapter(this, list);
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    lrecycleview.setAdapter(mLRecyclerViewAdapter);
                    lrecycleview.scrollToPosition(list.size());
                    lrecycleview.setPullRefreshEnabled(false);
                    lrecycleview.setLoadMoreEnabled(false);
                }else{
                    this.list = privateChatBean.getList();
                    adapter = new PrivateChatAdapter(this, list);
                    adapter.setDataList(multiltemlist);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    lrecycleview.setAdapter(mLRecyclerViewAdapter);
                    lrecycleview.setPullRefreshEnabled(false);
                    lrecycleview.setLoadMoreEnabled(false);
                }
                break;
            case 2:
                Log.e("TAG", "发送图片--->" + body);
                SendPrivatePicBean sendPrivatePicBean = new Gson().fromJson(body, SendPrivatePicBean.class);
                int status1 = sendPrivatePicBean.getStatus();
                if (status1 == 200) {
                    // The first entry's imgurl is the uploaded picture's address. Sending it with
                    // type "2" turns the picture into a chat message, whose reply returns here as
                    // tag 3.
                    String imgurl = sendPrivatePicBean.getList().get(0).getImgurl();
                    // 发送图片消息
                    sendContent(imgurl, "2");
                }
                break;
            case 3:
                Log.e("TAG", "发送信息--->" + body);
                SendPrivateBean sendPrivateBean = new Gson().fromJson(body, SendPrivateBean.class);
                int status2 = sendPrivateBean.getStatus();
                // After a successful send, the input is cleared and its hint restored. The reply's
                // first entry is then copied into a new PrivateChatBean.ListBean, with from set to
                // the local user id. That bean is appended to list, and a MultipleItem with the
                // same style is appended to multiltemlist, keeping the two lists in step. This
                // branch relies on adapter and mLRecyclerViewAdapter having been created by the
                // tag 1 branch.
                if(status2==200){
                    hideKeyboard();
                    et_chat.setText("");
                    et_chat.setHint("说点什么...");
                    SendPrivateBean.ListBean mListBean = sendPrivateBean.getList().get(0);
                    String text = mListBean.getText();
                    String from = mListBean.getFrom();
                    String fromavatar = mListBean.getFromavatar();
                    String fromnick = mListBean.getFromnick();
                    int h = mListBean.getH();
                    int style = mListBean.getStyle();
                    String thumburl = mListBean.getThumburl();
                    String type = mListBean.getType();
                    int w = mListBean.getW();
                    String imageurl = mListBean.getImageurl();
                    PrivateChatBean.ListBean listBean = new PrivateChatBean.ListBean();
                    listBean.setFrom(GlobalConstant.USER_ID);
                    listBean.setFromavatar(fromavatar);
                    listBean.setFromnick(fromnick);
                    listBean.setH(h);
                    listBean.setImageurl(from);
                    listBean.setStyle(style);
                    listBean.setText(text);
                    listBean.setThumburl(thumburl);
                    listBean.setType(type);
                    listBean.setW(w);
                    listBean.setImageurl(imageurl);
                    list.add(listBean);
                    MultipleItem multipleItem = new MultipleItem(style);
                    multiltemlist.add(multipleItem);
                    adapter.notifyDataSetChanged();
                    adapter.setDataList(multiltemlist);
                    // getAdapterPosition(false, ...) converts the last data index into a position
                    // in the wrapping adapter before notifying it. The view then scrolls to the
                    // end.
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, list.size() - 1), false);
                    lrecycleview.smoothScrollToPosition(list.size());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts one message to the other user. content holds the typed text for type "1", or the
     * uploaded image URL for type "2". The reply goes to getData with tag 3; on failure, a toast
     * asks the user to check the network.
     */
    private void sendContent(String imgurl, String type) {
        // 发送信息
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("fid", fid);
        map.put("content", imgurl);
        map.put("type", type);
        Map<String, String> stringMap = GlobalConstant.mapSort(map);
        stringMap.put("version", versionName);
        stringMap.put("referer", "android");
        Api.getInstance()
                .service
                .call_1("tie", "addmessage.php", stringMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(), 3);
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("TAG", "失败原因--->" + t);
                        setToast("发送失败,请检查网络");
                    }
                });
    }
}
