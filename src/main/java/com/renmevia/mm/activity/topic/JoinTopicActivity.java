/*
 * Composes a reply to one topic, given by the tid extra, with optional text and one optional
 * picture. The pick button opens the Album picker with request 249. onActivityResult hands the
 * chosen file to Luban, and a successful compression stores it in mFile and previews it. Sending
 * with both a picture and text first uploads the picture (tag 1); getData then saves the returned
 * URL in imgurl, clears mFile and calls sendComment, whose response (tag 2) returns the new
 * comment's fields to the caller through setResult before the activity finishes. Text alone goes
 * straight to sendComment.
 */
package com.renmevia.mm.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.SendTopicCommentBean;
import com.renmevia.mm.bean.UploadTiePicBean;
import com.renmevia.mm.utils.CacheUtils;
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

public class JoinTopicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_join_topic_back;
    private TextView tv_join_topic_num;
    private TextView tv_join_topic_title;
    private TextView tv_join_topic_send;
    private RelativeLayout rl_join_topic_title;
    private EditText et_join_topic_content;
    private ImageView iv_join_topic_pic;
    private ImageView iv_split;
    /**
     * Topic id read from the launching Intent; it is sent with every comment.
     */
    private String tid;
    private String nickname;
    /**
     * Compressed picture waiting to be uploaded. getData clears it after a successful upload, so a
     * later send does not upload it again.
     */
    private File mFile;
    /**
     * URL returned by the picture upload and sent as pic. It stays set after a send, so a later
     * text-only send from this same screen still carries it.
     */
    private String imgurl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_topic);
        isShowTitle("", View.GONE);
    }

    protected void initView() {
        // Cached nickname, sent along with the comment.
        nickname = CacheUtils.getString(SyxyApplication.getInstance(), "nickname");
        tid = getIntent().getStringExtra("tid");
        iv_join_topic_back = (ImageView) findViewById(R.id.iv_join_topic_back);
        tv_join_topic_num = (TextView) findViewById(R.id.tv_join_topic_num);
        tv_join_topic_title = (TextView) findViewById(R.id.tv_join_topic_title);
        tv_join_topic_send = (TextView) findViewById(R.id.tv_join_topic_send);
        rl_join_topic_title = (RelativeLayout) findViewById(R.id.rl_join_topic_title);
        et_join_topic_content = (EditText) findViewById(R.id.et_join_topic_content);
        iv_join_topic_pic = (ImageView) findViewById(R.id.iv_join_topic_pic);
        iv_split = (ImageView) findViewById(R.id.iv_split);
    }

    @Override
    public void initData() {
        super.initData();
        et_join_topic_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so "  ab " shows "2/80". The counter is updated for
                // every length, including empty text and text longer than 80.
                String content = et_join_topic_content.getText().toString().trim();
                tv_join_topic_num.setText(content.length() + "/80");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_join_topic_back.setOnClickListener(this);
        tv_join_topic_send.setOnClickListener(this);
        iv_join_topic_pic.setOnClickListener(this);
        et_join_topic_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //拦截发送键和回车键
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_join_topic_back:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_join_topic_send://发送
                // mFile is set only after compression succeeds. A tap before then, or after a
                // failed compression, posts text only, or uses an earlier picture. Without text
                // sendComment refuses before any upload.
                if (mFile != null && !TextUtils.isEmpty(et_join_topic_content.getText().toString().trim())) {
                    sendPicMsg(mFile);
                } else {
                    sendComment();
                }
                break;
            case R.id.iv_join_topic_pic:
                // 249 is the request code that onActivityResult checks; selectCount(1) limits the
                // result to one picture.
                Album.album(this)
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start(249);
                break;
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        String cont = et_join_topic_content.getText().toString().trim();
        if (TextUtils.isEmpty(cont)) {
            setToast("请输入内容");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("uid", GlobalConstant.USER_ID);
            map.put("tid", tid);
            map.put("intro", cont);
            // pic is always sent: the uploaded URL when there is one, otherwise an empty string.
            if (!TextUtils.isEmpty(imgurl)) {
                map.put("pic", imgurl);
            } else {
                map.put("pic", "");
            }
            map.put("nickname", nickname);
            Map<String, String> mapSort = GlobalConstant.mapSort(map);
            mapSort.put("version", versionName);
            mapSort.put("referer", "android");
            Api.getInstance().service.call_1("topic", "addtopiccomment.php", mapSort).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Tag 2 routes the body to the comment-result branch of getData.
                    progressJson(response.body(), 2);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    setToast("发送失败，请检查网络");
                    Log.e("TAG", "失败原因--->" + t);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 249) {// 用户在图库选择图片后。
            if (resultCode == RESULT_OK) {
                //得到选择图片的path
                ArrayList<String> pathList = Album.parseResult(data);
                // Only the first path is used, since the picker was limited to one selection.
                String imgpath = pathList.get(0);
                File file = new File(imgpath);
                LuBan(file);
            }
        }
    }

    /**
     * 鲁班压缩
     *
     * @param file 原始照片
     */
    private void LuBan(File file) {
        // Compression runs asynchronously. The send button reads mFile, which is set only in
        // onSuccess, so a tap during compression sends without the picture.
        Luban.get(this).load(file).putGear(Luban.THIRD_GEAR).
                setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        mFile = file;

                        // The compressed file replaces the pick button's image as a preview,
                        // loaded with the application context.
                        Glide.with(SyxyApplication.getInstance()).load(mFile).into(iv_join_topic_pic);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mFile keeps its previous value, which is null unless an earlier
                        // compression succeeded.
                        setToast("图片压缩失败");
                    }
                }).launch();
    }

    private void sendPicMsg(File file) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("type", "3");
        Map<String, String> mapSort = GlobalConstant.mapSort(map);
        // The signed map itself is not sent; only its token entry is taken and sent as its own
        // multipart part, next to uid, type and the file.
        String token_secret = mapSort.get("token");
        RequestBody uid = MultipartBody.create(MediaType.parse("multipart/form-data"),
                GlobalConstant.USER_ID);

        RequestBody token = MultipartBody.create(MediaType.parse("multipart/form-data"),
                token_secret);

        // type is fixed at "3", the same value put into the map that was signed above.
        RequestBody type = MultipartBody.create(MediaType.parse("multipart/form-data"),
                "3");

        // 创建 RequestBody，用于封装 File
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // 上传图片
        Api.getInstance().service.upload_topic_details(uid, type, token, body)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Tag 1 routes the body to the upload branch of getData.
                        progressJson(response.body(), 1);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        setToast("上传失败，请检查网络");
                        Log.e("TAG", "失败的原因--->" + t);
                    }
                });
    }

    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Log.e("TAG", "上传图片--->" + body);
                UploadTiePicBean uploadTiePicBean = new Gson().fromJson(body, UploadTiePicBean.class);
                int status1 = uploadTiePicBean.getStatus();
                String errmsg1 = uploadTiePicBean.getErrmsg();
                if (status1 == 200) {
                    List<UploadTiePicBean.ListBean> list1 = uploadTiePicBean.getList();
                    // The first returned image's URL is kept. mFile is cleared before sendComment,
                    // so if the comment then fails, the next tap resends the text with imgurl and
                    // does not upload again.
                    imgurl = list1.get(0).getImgurl();
                    mFile = null;
                    sendComment();
                } else {
                    // The server's message is shown. mFile is kept, so the next tap uploads the
                    // picture again.
                    setToast(errmsg1);
                }
                break;
            case 2:
                Log.e("TAG", "发送评论--->" + body);
                SendTopicCommentBean sendTopicCommentBean = new Gson().fromJson(body, SendTopicCommentBean.class);
                int status = sendTopicCommentBean.getStatus();
                String errmsg = sendTopicCommentBean.getErrmsg();
                if (status == 200) {
                    // On success the server's errmsg is shown as the confirmation text.
                    setToast(errmsg);
                    // The first list entry describes the comment just created.
                    SendTopicCommentBean.ListBean listBean = sendTopicCommentBean.getList().get(0);

                    String desc = listBean.getIntro();
                    String isMe = listBean.getIsMe();
                    String isPraise = listBean.getIsPraise();
                    String nickname = listBean.getNickname();
                    String pic = listBean.getPic();
                    String pid = listBean.getPid();
                    String praiseNum = listBean.getPraiseNum();
                    // This Intent is never started. setResult hands its extras to the activity
                    // that launched this one, if that activity asked for a result, and finish then
                    // closes this screen.
                    Intent intent = new Intent(this, TopicDetailsActivity.class);
                    intent.putExtra("desc", desc);
                    intent.putExtra("isMe", isMe);
                    intent.putExtra("isPraise", isPraise);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("pic", pic);
                    intent.putExtra("pid", pid);
                    intent.putExtra("praiseNum", praiseNum);
                    setResult(RESULT_OK, intent);
                    hideKeyboard();
                    finish();
                } else {
                    setToast(errmsg);
                }
                break;
        }
    }
}
