/*
 * Lets the user edit their profile: the form is filled from cached sex, avatar, nickname, address
 * and signature, a new avatar can come from the camera or the gallery and is compressed with
 * Luban, and the form is then submitted. tempFile is shared state: the camera and gallery paths
 * set it, a successful compression replaces it with the compressed file, and changePersionInfo
 * reads it to choose between a multipart upload with the picture and a plain form call. Both
 * responses go to progressJson with tag 1, and getData parses the status JSON. On status 200,
 * getData caches the sex, logs in to the NIM service again through doLogin and closes the screen.
 */
package com.renmevia.mm.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.address.choiceAddress;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.ChangePersionInfoBean;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.MD5Encoder;
import com.renmevia.mm.widget.Api;
import com.renmevia.mm.widget.SelectWindow;
import com.renmevia.mm.widget.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChangePersonInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private CircleImageView civ_person_info_header;
    private TextView tv_person_info_change_header;
    private EditText et_person_info_nickname;
    private EditText et_person_info_autograph;
    private TextView tv_person_info_commit;
    private TextView tv_is_nick;
    private TextView tv_is_sex;
    private ProgressBar progress_wheel;
    private RadioButton rb_boy;
    private RadioButton rb_girl;
    private RadioGroup rg_sex;
    /**
     * 相机
     **/
    private File tempFile;
    private TextView tv_person_address;
    private LinearLayout ll_person_address;

    /**
     * 头像处理
     **/
    public static final int SYS_INTENT_REQUEST = 1;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they must stay
     * distinct so that each result reaches its own case.
     */
    public static final int CAMERA_INTENT_REQUEST = 2;
    public static final int ADDRESS_PICKER_VIEW = 3;


    /**
     * 头像上传框
     **/
    private SelectWindow menuWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_person_info);

        isShowTitle("编辑资料", 3);
    }

    @Override
    protected void initView() {
        civ_person_info_header = (CircleImageView) findViewById(R.id.civ_person_info_header);
        tv_person_info_change_header = (TextView) findViewById(R.id.tv_person_info_change_header);
        tv_is_nick = (TextView) findViewById(R.id.tv_is_nick);
        tv_is_sex = (TextView) findViewById(R.id.tv_is_sex);

        et_person_info_nickname = (EditText) findViewById(R.id.et_person_info_nickname);
        et_person_info_autograph = (EditText) findViewById(R.id.et_person_info_autograph);
        tv_person_info_commit = (TextView) findViewById(R.id.tv_person_info_commit);
        tv_person_address = (TextView) findViewById(R.id.tv_person_address);
        progress_wheel = (ProgressBar) findViewById(R.id.progress_wheel_1);

        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_boy = (RadioButton) findViewById(R.id.rb_boy);
        rb_girl = (RadioButton) findViewById(R.id.rb_girl);

        ll_person_address = (LinearLayout) findViewById(R.id.ll_person_address);
    }


    @Override
    public void initData() {
        super.initData();
        // Fills the form from the values cached under sex, avatar, nickname, addr and sign.
        loadData();
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        tv_person_info_change_header.setOnClickListener(this);
        tv_person_info_commit.setOnClickListener(this);

        rg_sex.setOnCheckedChangeListener(this);
        ll_person_address.setOnClickListener(this);
    }

    /**
     * The sex value that is submitted. It starts empty and is set from the cache in loadData or
     * from the radio button label in onCheckedChanged, so a form with no cached value and no
     * choice submits an empty string.
     */
    private String sex = "";

    private void loadData() {
        String sp_sex = CacheUtils.getString(SyxyApplication.getInstance(), "sex");
        String avatar = CacheUtils.getString(SyxyApplication.getInstance(), "avatar");
        String nickname = CacheUtils.getString(SyxyApplication.getInstance(), "nickname");
        String addr = CacheUtils.getString(SyxyApplication.getInstance(), "addr");
        String sign = CacheUtils.getString(SyxyApplication.getInstance(), "sign");
        // A cached "男" checks the boy button and "女" checks the girl button; any other non-empty
        // value is still kept in sex but checks neither. The tv_is_sex hint shows only when
        // nothing is cached.
        if (!TextUtils.isEmpty(sp_sex)) {
            tv_is_sex.setVisibility(View.GONE);
            sex = sp_sex;
            if ("男".equals(sex)) {
                rb_boy.setChecked(true);
            } else if ("女".equals(sex)) {
                rb_girl.setChecked(true);
            }
        } else {
            tv_is_sex.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(sign)) {
            et_person_info_autograph.setText(sign);
        }

        if (!TextUtils.isEmpty(nickname)) {
            tv_is_nick.setVisibility(View.GONE);
        } else {
            tv_is_nick.setVisibility(View.VISIBLE);
        }

        // Loads the cached avatar into the circular header with no transition animation.
        Glide.with(this).load(avatar).dontAnimate().into(civ_person_info_header);

        // The nickname is set before the cursor is moved, so the selection index equals the loaded
        // text length, which puts the cursor at the end.
        et_person_info_nickname.setText(nickname);
        //设置光标
        et_person_info_nickname.setSelection(et_person_info_nickname.getText().length());

        tv_person_address.setText(addr);

        //设置文本监听
        et_person_info_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The submit button is tinted lighter just before each edit and stronger right
                // after it, so any edit leaves it at the stronger colour; the tint is only visual,
                // and the button stays clickable either way.
                tv_person_info_commit.setBackgroundColor(Color.parseColor("#ffa3a4"));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_person_info_commit.setBackgroundColor(Color.parseColor("#ff4849"));

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_person_info_change_header:
                //修改头像
                updataHeaderPic();
                break;
            case R.id.ll_person_address:
                //选择地址
                Intent intent = new Intent(this, choiceAddress.class);
                // The picked address comes back in the ADDRESS_PICKER_VIEW case of
                // onActivityResult.
                startActivityForResult(intent, ADDRESS_PICKER_VIEW);
                break;
            case R.id.tv_person_info_commit:
                //提交修改
                changePersionInfo();
                break;
        }

    }

    private void updataHeaderPic() {
        //隐藏输入框
        hideKeyboard();
        // A new popup is made on each tap and kept in menuWindow so that itemClick can dismiss it;
        // it is anchored at the bottom centre over the submit button.
        menuWindow = new SelectWindow(this, itemClick);
        menuWindow.showAtLocation((View) findViewById(R.id.tv_person_info_commit), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //为弹出窗口实现监听类
    View.OnClickListener itemClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before any branch runs, so it never stays open while the camera
            // or the gallery starts.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The camera writes its full-size image to touxiang.jpg in the external
                    // storage root through EXTRA_OUTPUT. tempFile is set before launching because
                    // the CAMERA_INTENT_REQUEST result compresses that same file, and each shot
                    // overwrites it.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(Environment.getExternalStorageDirectory(), "touxiang.jpg");
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

                        startActivityForResult(intent, CAMERA_INTENT_REQUEST);

                    } else {
                        Toast.makeText(ChangePersonInfoActivity.this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_pick_photo:
                    // 选择照片页面
                    Intent intent = new Intent(Intent.ACTION_PICK, null);

                    // Opens the gallery limited to images; the chosen item's Uri comes back in the
                    // result's data and is resolved to a file path.
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, SYS_INTENT_REQUEST);
                    break;
                default:
                    break;
            }
        }

    };

    private String user_nickname;
    private String address;
    private String et_nickname;
    private String sign;
    private String real_sign;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-cancelled results are handled; a cancelled result also skips the call to super.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case SYS_INTENT_REQUEST:
                    try {
                        // Any exception while resolving the path or building the File is caught
                        // and shown as a toast, and no compression starts.
                        String path = Utils.getImageAbsolutePath(this, data.getData());
                        //申明文件地址
                        tempFile = new File(path);
                        Uri.fromFile(tempFile);
                        luBan(tempFile);

                    } catch (Exception e) {
                        e.printStackTrace();
                        setToast("图片获取失败");
                    }
                    break;
                case CAMERA_INTENT_REQUEST:

                    // Relies on tempFile having been set just before the camera was launched.
                    luBan(tempFile);

                    break;
                case ADDRESS_PICKER_VIEW:
                    if (RESULT_OK == resultCode) {
                        String SHENG = data.getStringExtra("SHENG");
                        String SHI = data.getStringExtra("SHI");
                        Log.e("TAG", "省事--->" + SHENG + SHI);

                        // Shows the SHENG and SHI extras joined by one space; this text is later
                        // submitted as the address.
                        tv_person_address.setText(SHENG + " " + SHI);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void luBan(File file) {
        // Compresses at THIRD_GEAR. The progress wheel is shown on start and hidden on success or
        // error. If compression fails, tempFile still points at the uncompressed source, which is
        // uploaded on submit if it exists.
        Luban.get(this)
                .load(file)                     //传人要压缩的图片
                .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，启动 loading UI
                        progress_wheel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        progress_wheel.setVisibility(View.GONE);

                        Glide.with(ChangePersonInfoActivity.this).load(file).dontAnimate().into(civ_person_info_header);

                        tv_person_info_commit.setBackgroundColor(Color.parseColor("#ff4849"));
                        // Swaps tempFile to the compressed output, so the submit uploads the
                        // smaller file.
                        tempFile = file;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        setToast("图片压缩失败");
                        progress_wheel.setVisibility(View.GONE);
                    }
                }).launch();    //启动压缩
    }

    /**
     * Checks in this order: an empty nickname stops with a toast, then the signature is cut to 20
     * characters, then an empty address stops with a toast, and only then is the nickname cut to
     * 15 characters and the request built.
     */
    private void changePersionInfo() {
        //用户输入的昵称
        et_nickname = et_person_info_nickname.getText().toString().trim();
        sign = et_person_info_autograph.getText().toString().trim();
        address = tv_person_address.getText().toString().trim();
        String nickname = CacheUtils.getString(this, "nickname");
        if (TextUtils.isEmpty(et_nickname)) {
            setToast("请输入昵称");
        } else {
            if (TextUtils.isEmpty(sign)) {
                sign = "";
                real_sign = sign;
            } else if (sign.length() > 20) {
                // Keeps the first 20 UTF-16 characters; for example, a 25-character signature is
                // sent as its first 20, and the last 5 are dropped.
                real_sign = sign.substring(0, 20);
            } else {
                real_sign = sign;
            }

            if (TextUtils.isEmpty(address)) {
                address = "";
                setToast("请输入地址");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("uid", GlobalConstant.USER_ID);

                if (!TextUtils.isEmpty(et_nickname)) {
                    //你输入了，或者更改了
                    if (et_nickname.length() > 15) {
                        // For example, an 18-character nickname is sent as its first 15
                        // characters.
                        user_nickname = et_nickname.substring(0, 15);
                    } else {
                        user_nickname = et_nickname;
                    }
                } else {
                    user_nickname = nickname;
                }

                map.put("nickname", user_nickname);
                map.put("sex", sex);
                map.put("addr", address);
                map.put("sign", real_sign);

                // The "token" entry read from the map returned by GlobalConstant.mapSort becomes
                // the token_secret part of the multipart upload; the no-file branch sends the
                // returned map itself as its form.
                Map<String, String> loadingMap = GlobalConstant.mapSort(map);
                String token = loadingMap.get("token");

                // Each field becomes its own multipart part, carrying the same values put into the
                // map above.
                RequestBody mNickname = RequestBody.create(MediaType.parse("multipart/form-data"), user_nickname);
                RequestBody uid = RequestBody.create(MediaType.parse("multipart/form-data"), GlobalConstant.USER_ID);
                RequestBody usersex = RequestBody.create(MediaType.parse("multipart/form-data"), sex);
                RequestBody userAddress = RequestBody.create(MediaType.parse("multipart/form-data"), address);
                RequestBody userSign = RequestBody.create(MediaType.parse("multipart/form-data"), real_sign);
                RequestBody token_secret = RequestBody.create(MediaType.parse("multipart/form-data"), token);
                // The wheel is hidden again in getData or in either onFailure.
                progress_wheel.setVisibility(View.VISIBLE);
                // With an existing picture file, the profile and the file (part name "file") go in
                // a single upload_person_info call; otherwise the fields go to setuserinfo.php
                // through call_1.
                if (tempFile != null && tempFile.exists()) {
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("file", tempFile.getName(), requestFile);
                    Log.e("TAG", "文件类型--->" + tempFile.getName());
                    Log.e("TAG", "文件类型--->" + tempFile.toString());

                    Api.getInstance().service.upload_person_info(uid, mNickname, usersex, userAddress, userSign, token_secret, body).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.e("TAG", "上传头像有头像--->" + response.body());
                            Log.e("TAG", "上传头像有头像--->" + response.headers());
                            // Passes the body to progressJson with tag 1, the same way as the
                            // no-file branch.
                            progressJson(response.body(), 1);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progress_wheel.setVisibility(View.GONE);
                            Log.e("TAG", "失败的原因--->" + t);
                            setToast("修改失败");
                        }
                    });
                } else {
                    Api.getInstance().service.call_1("user", "setuserinfo.php", loadingMap).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.e("TAG", "上传头像没头像--->" + response.body());
                            progressJson(response.body(), 1);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progress_wheel.setVisibility(View.GONE);
                            Log.e("TAG", "失败的原因--->" + t);
                            setToast("修改失败");
                        }
                    });
                }
            }
        }
    }

    @Override
    public void getData(String body, int tag) {
        // Hides the wheel and reads the status. 200 shows success, caches only the sex, logs in
        // again and finishes; 500 shows failure; any other status only hides the wheel.
        super.getData(body, tag);
        progress_wheel.setVisibility(View.GONE);
        Log.e("TAG", "修改个人信息--->" + body);
        Gson gson = new Gson();
        ChangePersionInfoBean changePersionInfoBean = gson.fromJson(body, ChangePersionInfoBean.class);
        int status = changePersionInfoBean.getStatus();
        if (status == 200) {
            setToast("修改成功");
            CacheUtils.putString(SyxyApplication.getInstance(), "sex", sex);
            doLogin();
            finish();
        } else if (status == 500) {
            setToast("修改失败");
        }
    }

    public void doLogin() {
        try {
            // The account is "xue" followed by the user id, and the token is the MD5 of the user
            // id joined to a fixed suffix. Both are cached, and the account is also stored in
            // GlobalConstant.yunxin_user.
            String account = "xue" + GlobalConstant.USER_ID;
            String token = MD5Encoder.encode(GlobalConstant.USER_ID + "YOUR_TOKEN_SALT");

            GlobalConstant.yunxin_user = account;
            CacheUtils.putString(SyxyApplication.getInstance(), "account", account);
            CacheUtils.putString(SyxyApplication.getInstance(), "token", token);
            LoginInfo info = new LoginInfo(account, token);
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            Log.e("TAG", "云信登陆成功--->" + loginInfo);
                        }

                        @Override
                        public void onFailed(int i) {
                            Log.e("TAG", "云信登陆失败--->" + i);
                            // GlobalConstant.count is a static counter shared across calls.
                            // Starting from 0, failures raise it to 1, 2 and 3, each followed by a
                            // retry, and the fourth failure (count 4) stops. Nothing here resets
                            // it, so later calls share whatever retries are left.
                            GlobalConstant.count++;
                            if (GlobalConstant.count <= 3) {
                                doLogin();
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            // Exceptions are only logged and lead to no retry.
                            Log.e("TAG", "MainActivity onException()" + throwable.toString());
                        }
                    };
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // sex takes the trimmed label text of the checked button, so the submitted value and the
        // cached value compared in loadData depend on those labels being "男" and "女".
        switch (checkedId) {
            case R.id.rb_boy:
                rb_boy.setChecked(true);
                sex = rb_boy.getText().toString().trim();
                break;
            case R.id.rb_girl:
                rb_girl.setChecked(true);
                sex = rb_girl.getText().toString().trim();
                break;
        }
    }
}
