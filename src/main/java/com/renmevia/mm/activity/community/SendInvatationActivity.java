/*
 * Composes and publishes a community post made of text, up to nine pictures, tags loaded from the
 * server and an optional address picked in AddressListActivity. The chosen picture paths sit in
 * the adapter's list, followed by the upload_tag placeholder cell that opens the album picker.
 * Sending compresses and uploads the pictures one at a time, with each upload response starting
 * the next, and calls sendInvatation only after the last URL arrives. The numbers 1, 2 and 3
 * passed to progressJson match the cases of getData, which handle picture uploads, tag loading and
 * the post result. is_upload_finish and the progress spinner carry the upload state between these
 * callbacks.
 */
package com.renmevia.mm.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.adapter.InvatationAdapter;
import com.renmevia.mm.adapter.TagAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.SendInvatationBean;
import com.renmevia.mm.bean.UploadTiePicBean;
import com.renmevia.mm.bean.UploadTieTagBean;
import com.renmevia.mm.utils.DensityUtil;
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
 * 发帖子
 */

public class SendInvatationActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView gridview_pic, gridview_invatation;
    private InvatationAdapter adapter;
    private TextView tv_invatation_tag, tv_invatation_address, tv_send;
    private ImageView iv_invatation_back;
    private RelativeLayout rl_invatation_title;
    private EditText et_community_content;
    /**
     * Starts with only the upload_tag placeholder. After an album result it is replaced by the
     * chosen paths plus that placeholder, and those entries are then added to the adapter.
     */
    private List<String> pic_list = new ArrayList<>();
    private List<String> tag_list = new ArrayList<>();
    /**
     * Server URLs of the pictures uploaded during the current send, in upload order. They are
     * joined into the pics field of the post.
     */
    private List<String> pic_url = new ArrayList<>();
    private TagAdapter tagAdapter;
    private LayoutInflater mInflater;
    private List<UploadTieTagBean.ListBean> list;
    /**
     * Sentinel path for the add-picture cell. The size checks below count it as one extra entry
     * next to the real pictures.
     */
    public static final String upload_tag = "upLoad_pic";
    /**
     * Number of pictures uploaded so far in the current send, which is also the index of the next
     * picture to compress. It is reset to 0 at each new send and on every failure.
     */
    private int is_upload_finish = 0;
    private ProgressBar progress_wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_invatation);
        // Hides the base title bar, because this layout has its own title row with a back button.
        isShowTitle("", View.GONE);
    }

    @Override
    protected void initView() {
        tv_send = (TextView) findViewById(R.id.tv_send);
        rl_invatation_title = (RelativeLayout) findViewById(R.id.rl_invatation_title);
        et_community_content = (EditText) findViewById(R.id.et_community_content);
        gridview_pic = (GridView) findViewById(R.id.gridview_pic);
        tv_invatation_tag = (TextView) findViewById(R.id.tv_invatation_tag);
        gridview_invatation = (GridView) findViewById(R.id.gridview_invatation);
        tv_invatation_address = (TextView) findViewById(R.id.tv_invatation_address);
        iv_invatation_back = (ImageView) findViewById(R.id.iv_invatation_back);
        progress_wheel = (ProgressBar) findViewById(R.id.progress_wheel_1);
        // Seeds the list with the add-picture cell so the grid shows it before any picture is
        // chosen. initData builds the adapter from this list.
        pic_list.add(upload_tag);
    }

    @Override
    public void initData() {
        super.initData();
        mInflater = LayoutInflater.from(this);
        // The request runs asynchronously. The tag grid is filled later in getData case 2.
        getTagsFromNet();
        //图片数据
        adapter = new InvatationAdapter(this, pic_list);
        gridview_pic.setAdapter(adapter);
        // Deleting a picture removes it from the adapter's list and recomputes the grid height so
        // the rows match the new count.
        adapter.setOnDelLocationPicListener(new InvatationAdapter.DelLocationPicListener() {
            @Override
            public void delLocationPicListener(int position) {
                adapter.pic_list.remove(position);
                adapter.notifyDataSetChanged();
                setGridViewHeight(gridview_pic);
            }
        });
    }

    /**
     * 从网络获取帖子标签数据
     */
    private void getTagsFromNet() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        // Only the type field goes through GlobalConstant.mapSort. version and referer are added
        // to its result afterwards.
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version", versionName);
        map1.put("referer", "android");
        Api.getInstance().service.call_1("tie", "gettags.php", map1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 2);
            }

            // On failure the tag grid stays empty and tagAdapter stays null, so sendInvatation
            // sends an empty tags field.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_invatation_back.setOnClickListener(this);
        gridview_pic.setOnItemClickListener(this);
        tv_invatation_address.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        //发帖子时输入框的事件监听
        et_community_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the Send action and the Enter key so they are not handled further.
                // Nothing is posted from the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder cell reacts here, and taps on picture cells are ignored.
        if (adapter.pic_list.get(position).equals(upload_tag)) {
            //上传图片
            int num = 9 - adapter.pic_list.size() + 1;
            // Request code 249 is the one onActivityResult checks for album results.
            Album.album(this)
                    .title("图库")
                    .selectCount(num)
                    .columnCount(3)
                    .camera(true)
                    .start(249);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 249) {    //图片取值
            if (resultCode == RESULT_OK) {
                if (pic_list != null && pic_list.size() > 0) {
                    pic_list.clear();
                }
                //图片
                pic_list = Album.parseResult(data);
                pic_list.add(upload_tag);
                // Removes the old placeholder from the adapter before the new entries are added,
                // so the grid does not end up with two add cells.
                for (int i = 0; i < adapter.pic_list.size(); i++) {
                    if (adapter.pic_list.get(i).equals(upload_tag)) {
                        adapter.pic_list.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < pic_list.size(); i++) {
                    adapter.addPic(pic_list.get(i));
                }
                adapter.notifyDataSetChanged();
                setGridViewHeight(gridview_pic);
            }
            //地址
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("show_address");
                Log.e("TAG", "address--->" + address);
                // The no-location choice resets the label to 位置, which sendInvatation treats as an
                // empty address.
                if (!"不显示位置".equals(address)) {
                    tv_invatation_address.setText(address);
                } else {
                    tv_invatation_address.setText("位置");
                }
            }
        }
    }

    /**
     * 压缩图片
     */
    private void LuBan(File file) {
        Luban.get(this)
                .load(file)                     //传人要压缩的图片
                .putGear(3)                     //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is uploaded instead of the original. The server
                        // reply comes back through getData case 1.
                        sendPicMsg(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        setToast("图片上传失败");
                        progress_wheel.setVisibility(View.GONE);
                        is_upload_finish = 0;
                    }
                }).launch();    //启动压缩
    }

    /**
     * 上传帖子图片
     */
    private void sendPicMsg(File file) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("type", "2");
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        // The token is read from the map returned by GlobalConstant.mapSort. uid, token and type
        // then go out as separate multipart parts.
        String token = map1.get("token");
        RequestBody uid_body = RequestBody.create(MediaType.parse("multipart/form-data"), GlobalConstant.USER_ID);
        RequestBody token_body = RequestBody.create(MediaType.parse("multipart/form-data"), token);
        RequestBody type_body = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file part is named "file" and carries the compressed file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Api.getInstance().service.upload_tie_pic(token_body, uid_body, type_body, body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure resets the state in the same way as a compression error.
                setToast("上传失败，请检查网络");
                progress_wheel.setVisibility(View.GONE);
                is_upload_finish = 0;
                Log.e("TAG", "失败的原因--->" + t);
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            //上传图片
            case 1:
                // The spinner is shown while the pictures upload. It is hidden again when the
                // post answers or something fails.
                progress_wheel.setVisibility(View.VISIBLE);
                Log.e("TAG", "上传图片--->" + body);
                UploadTiePicBean uploadTiePicBean = new Gson().fromJson(body, UploadTiePicBean.class);
                // Status 200 means success, and the URL is taken from the first element of the
                // returned list.
                if (uploadTiePicBean.getStatus() == 200) {
                    UploadTiePicBean.ListBean listBean = uploadTiePicBean.getList().get(0);
                    String imgurl = listBean.getImgurl();
                    pic_url.add(imgurl);
                    is_upload_finish++;
                    // The placeholder is last, so all pictures are done when the count plus one
                    // equals the list size. With 2 pictures the size is 3: the first reply gives
                    // 1+1=2 and uploads index 1, and the second gives 2+1=3 and posts.
                    if ((is_upload_finish + 1) == adapter.pic_list.size()) {
                        //发帖
                        sendInvatation();
                    } else {
                        //压缩后发送图片
                        String path = adapter.pic_list.get(is_upload_finish);
                        File file = new File(path);
                        LuBan(file);
                    }
                } else {
                    setToast("图片上传失败");
                    progress_wheel.setVisibility(View.GONE);
                    is_upload_finish = 0;
                }
                break;
            //获取标签接口
            case 2:
                Log.e("TAG", "标签--->" + body);
                UploadTieTagBean uploadTieTagBean = new Gson().fromJson(body, UploadTieTagBean.class);
                // A non-200 status leaves the tag grid empty and tagAdapter null.
                if (uploadTieTagBean.getStatus() == 200) {
                    list = uploadTieTagBean.getList();
                    for (int i = 0; i < list.size(); i++) {
                        // tag_list keeps only the names, while TagAdapter receives the full beans
                        // and tracks selections in check_list.
                        tag_list.add(list.get(i).getName());
                    }
                    tagAdapter = new TagAdapter(this, list);
                    gridview_invatation.setAdapter(tagAdapter);
                    setGridViewHeight(gridview_invatation);
                }
                break;
            //发帖子
            case 3:
                // The spinner is hidden for both outcomes, which also allows the send button to
                // respond again.
                progress_wheel.setVisibility(View.GONE);
                Log.e("TAG", "发送帖子--->" + body);
                SendInvatationBean sendInvatationBean = new Gson().fromJson(body, SendInvatationBean.class);
                int status = sendInvatationBean.getStatus();
                String errmsg = sendInvatationBean.getErrmsg();
                // On success the server's message is shown and the screen closes. Otherwise the
                // counter is reset and the editor stays open for another try.
                if (status == 200) {
                    setToast(errmsg);
                    hideKeyboard();
                    finish();
                } else {
                    is_upload_finish = 0;
                    setToast(errmsg);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invatation_back:
                //判断内容是否为空
                String send_content = et_community_content.getText().toString().trim();
                // Leaves without asking only when there is no text, no uploaded picture URL and no
                // selected picture. Otherwise the exit is confirmed.
                if (TextUtils.isEmpty(send_content) && pic_url.size() <= 0 && adapter.pic_list.size() <= 1) {
                    finish();
                } else {
                    alertExitDialog();
                }
                break;
            case R.id.tv_send:
                // A visible spinner means an upload chain is running, so taps are ignored to avoid
                // starting a second one.
                if (progress_wheel.getVisibility() == View.VISIBLE) {
                    break;
                }
                // Clears the URLs and the counter so a retry uploads every picture again from
                // index 0.
                pic_url.clear();
                is_upload_finish = 0;
                // With no real pictures the post is sent directly, and the spinner is not shown.
                if (adapter.pic_list == null || adapter.pic_list.size() <= 1) {
                    sendInvatation();
                } else {
                    String path = adapter.pic_list.get(0);
                    File file = new File(path);
                    // The spinner is shown before the first compression and serves as the busy
                    // flag until a result or a failure hides it.
                    progress_wheel.setVisibility(View.VISIBLE);
                    LuBan(file);
                }
                break;
            case R.id.tv_invatation_address:
                //点击位置
                Intent intent = new Intent(this, AddressListActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void alertExitDialog() {
        View v = View.inflate(this, R.layout.apk_updata_info_dialog, null);
        final Dialog dialog1 = new AlertDialog.Builder(this, R.style.dialog).create();
        // The dialog is shown first and the custom view is set on its window afterwards, replacing
        // the content the dialog built when it was shown.
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        TextView install_apk_cancel = (TextView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_code = (TextView) v.findViewById(R.id.tv_updata_code);
        // Reuses an update-dialog layout, replacing only its message text.
        tv_updata_code.setText("是否退出编辑?");
        //取消按钮监听
        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        //确定按钮监听
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                finish();
            }
        });
    }

    /**
     * 设置dlg的Window属性 比如窗口大小、对齐方式等等
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Fixes the dialog width at 280 dp, converted to pixels for this screen.
        lp.width = DensityUtil.dip2px(this, 280.0F);
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 发送帖子
     */
    private void sendInvatation() {
        String send_content = et_community_content.getText().toString().trim();
        if (TextUtils.isEmpty(send_content)) {
            send_content = "";
        }
        // A List prints as "[a, b]", so cutting off the brackets yields "a, b". An empty list
        // yields "".
        String send_pic = pic_url.toString().substring(1, pic_url.toString().lastIndexOf("]"));
        String send_tag = "";
        if (tagAdapter != null) {
            // Selected tags are joined the same way. The field stays "" when tags never loaded.
            send_tag = tagAdapter.check_list.toString().substring(1, tagAdapter.check_list.toString().lastIndexOf("]"));
        }
        String send_address = tv_invatation_address.getText().toString().trim();
        // The placeholder label 位置 means no address was chosen.
        if ("位置".equals(send_address) || TextUtils.isEmpty(send_address)) {
            send_address = "";
        }
        // A post needs text or at least one uploaded picture. Otherwise a toast is shown and no
        // request is made.
        if (TextUtils.isEmpty(send_content) && TextUtils.isEmpty(send_pic)) {
            setToast("内容不能为空");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", GlobalConstant.USER_ID);
            map.put("infos", send_content);
            map.put("pics", send_pic);
            map.put("tags", send_tag);
            map.put("addr", send_address);
            // All post fields go through GlobalConstant.mapSort before version and referer are
            // added.
            Map<String, String> map1 = GlobalConstant.mapSort(map);
            map1.put("version", versionName);
            map1.put("referer", "android");
            //发送帖子接口
            Api.getInstance().service.call_1("tie", "addtie.php", map1).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressJson(response.body(), 3);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On failure no message is shown. Only the counter and the spinner are reset,
                    // so send can be tapped again.
                    is_upload_finish = 0;
                    progress_wheel.setVisibility(View.GONE);
                }
            });
        }
    }
}
