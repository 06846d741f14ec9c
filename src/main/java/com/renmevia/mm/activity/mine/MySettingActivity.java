/*
 * Settings screen: it shows the cache size and lets the user clear the cache, open the feedback,
 * about and change-password screens, log out, or check for an app update. The update path runs
 * from a click through isVersionUpdata's request to getData's case 1 and isUpdataApp, then to a
 * confirm dialog in loadApp. After that, downLoadApk fetches the package on a worker thread,
 * hasOwnSignature compares it with the installed app, and installApk hands it to the system
 * installer only when they match. versionName is read in initData and is the value the update
 * request sends.
 */
package com.renmevia.mm.activity.mine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.SyxyApplication;
import com.renmevia.mm.activity.login.ChangePwdActivity;
import com.renmevia.mm.activity.login.LoginActivity;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.UpDataBean;
import com.renmevia.mm.ui.MainActivity;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.MyDataCleanManager;
import com.renmevia.mm.widget.Api;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_cache;
    private LinearLayout ll_mine_clear_cache;
    private LinearLayout ll_mine_feed_back;
    private LinearLayout ll_mine_version_updata;
    private LinearLayout ll_mine_about_us;
    private LinearLayout ll_mine_change_pwd;
    private TextView tv_exit_login;
    private String totalCacheSize;
    /**
     * Both are filled in initData from the installed package, before any click can start the
     * update check.
     */
    private int versionCode;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        isShowTitle("设置", 3);
    }

    @Override
    protected void initView() {
        // The stored app flag picks the password row: "1" shows it, "2" hides it, and any other
        // value leaves the visibility the layout gives it.
        String app = CacheUtils.getString(SyxyApplication.getInstance(), "app");
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        ll_mine_clear_cache = (LinearLayout) findViewById(R.id.ll_mine_clear_cache);
        ll_mine_feed_back = (LinearLayout) findViewById(R.id.ll_mine_feed_back);
        ll_mine_version_updata = (LinearLayout) findViewById(R.id.ll_mine_version_updata);
        ll_mine_about_us = (LinearLayout) findViewById(R.id.ll_mine_about_us);
        ll_mine_change_pwd = (LinearLayout) findViewById(R.id.ll_mine_change_pwd);
        tv_exit_login = (TextView) findViewById(R.id.tv_exit_login);

        if("1".equals(app)){
            ll_mine_change_pwd.setVisibility(View.VISIBLE);
        }else if("2".equals(app)){
            ll_mine_change_pwd.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        totalCacheSize = MyDataCleanManager.getTotalCacheSize(this);
        tv_cache.setText(totalCacheSize);
        versionCode = getVersionCode(this);
        versionName = getVersionName(this);
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up this app's own package. GET_CONFIGURATIONS is only the lookup flag, because
     * versionName and versionCode come with any lookup. If the lookup fails, the stack trace is
     * printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        ll_mine_clear_cache.setOnClickListener(this);
        ll_mine_feed_back.setOnClickListener(this);
        ll_mine_version_updata.setOnClickListener(this);
        ll_mine_about_us.setOnClickListener(this);
        ll_mine_change_pwd.setOnClickListener(this);
        tv_exit_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.ll_mine_clear_cache://清除缓存
                // The label is set to a fixed 0KB rather than measured again after clearing.
                MyDataCleanManager.clearAllCache(this);
                tv_cache.setText("0KB");
                setToast("缓存清理成功");
                break;
            case R.id.ll_mine_feed_back://意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.ll_mine_version_updata://版本更新
                isVersionUpdata();
                break;
            case R.id.ll_mine_about_us://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_mine_change_pwd://修改密码

                // An empty USER_ID is what logout leaves behind, so in that case the login screen
                // opens instead of the password screen.
                if(!TextUtils.isEmpty(GlobalConstant.USER_ID)){
                    startActivity(new Intent(this, ChangePwdActivity.class));
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_exit_login://退出登录
                // Logout resets the in-memory user fields and blanks the stored userid, account
                // and token. It then logs out of the NIM AuthService and closes this screen.
                // user_card goes back to -1, which undoes the 2 that MyStartCourseActivity sets
                // for a user with courses.
                GlobalConstant.USER_ID = "";
                GlobalConstant.user_card = -1;
                CacheUtils.putString(SyxyApplication.getInstance(),"userid","");
                CacheUtils.putString(SyxyApplication.getInstance(),"account","");
                CacheUtils.putString(SyxyApplication.getInstance(),"token","");

                NIMClient.getService(AuthService.class).logout();
                finish();
                break;

        }
    }

    private void isVersionUpdata() {
        Map<String, String> map = new HashMap<>();
        map.put("version", versionName);
        // mapSort sees only the version entry; from and referer are added to its result
        // afterwards.
        Map<String, String> hashMap = GlobalConstant.mapSort(map);
        hashMap.put("from", "android");
        hashMap.put("referer", "android");
        Api.getInstance().service.call("user", "appupdate.php",hashMap)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("TAG", "版本更新--->" + response.body());

                        // Tag 1 is the case in getData that parses this reply.
                        progressJson(response.body(), 1);
                    }

                    // A failed request is dropped without any message to the user.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                // Only status 200 continues, and then only the first entry of the list is used;
                // any other status ends the check silently.
                UpDataBean upDataBean = new Gson().fromJson(body, UpDataBean.class);

                if(upDataBean.getStatus()==200){
                    final UpDataBean.ListBean listBean = upDataBean.getList().get(0);
                    isUpdataApp(listBean);
                }
                break;
        }
    }

    private void isUpdataApp(UpDataBean.ListBean listBean) {
        // isZx 1 shows the returned version as a toast, 0 opens the download dialog, and any other
        // value does nothing.
        int isZx = listBean.getIsZx();
        String version = listBean.getVersion();
        if(isZx==1){
            setToast(version);
        }else if(isZx==0){
            final String url = listBean.getUrl();
            int isupdate = listBean.getIsupdate();
            int type = listBean.getType();
            String version1 = listBean.getVersion();
            String info = listBean.getInfos();

            loadApp(url, isupdate, type, info);
        }
    }

    private void loadApp(final String url, int isupdate, int type, String info) {
        final View v = View.inflate(this, R.layout.apk_updata_info, null);
        final Dialog dialog1 = new AlertDialog.Builder(this, R.style.dialog).create();
        // The window's content view is set after show(), so the inflated layout replaces the
        // content the AlertDialog installs when it is shown.
        dialog1.show();
        setDialogWindowAttr(dialog1);
        dialog1.getWindow().setContentView(v);
        ImageView install_apk_cancel = (ImageView) v.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure = (TextView) v.findViewById(R.id.install_apk_sure);
        TextView tv_updata_app = (TextView) v.findViewById(R.id.tv_updata_app);
        tv_updata_app.setText(info);

        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        // Confirming starts the download and closes this dialog; downLoadApk then shows its own
        // progress dialog.
        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadApk(url);
                dialog1.dismiss();
            }
        });
    }

    /**
     * Centers the dialog by setting its window's gravity and writing the attributes back.
     */
    public void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * Download, check and install run on a background thread, which also updates the progress
     * dialog. The dialog closes however the attempt ends, and a failed download is told.
     */
    protected void downLoadApk(final String url) {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    // MainActivity.getFileFromServer is the download used here, and it drives pd's
                    // progress from this worker thread.
                    File file = MainActivity.getFileFromServer(url, pd);
                    //安装apk
                    if (hasOwnSignature(file)) {
                        installApk(file);
                    } else {
                        // A package with another name or signature set is deleted without being
                        // installed and without a message, and the finally block still closes pd.
                        file.delete();
                    }
                } catch (Exception e) {
                    // Any exception, including NameNotFoundException from hasOwnSignature, ends in
                    // a toast posted back to the UI thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setToast("下载失败");
                        }
                    });
                } finally {
                    pd.dismiss();
                }
            }
        }.start();
    }

    /**
     * Checks that the downloaded archive declares this app's package name and carries the same set
     * of signatures as the installed app. Comparing HashSets ignores order and duplicates:
     * installed {A, B} matches archive {B, A} but not {A} or {A, B, C}. An archive that cannot be
     * parsed, or that has no signatures, gives false.
     */
    private boolean hasOwnSignature(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (own.signatures == null) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(own.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
    }

    /**
     * Streams path into app-release.apk at the external storage root, replacing any earlier copy,
     * and returns that file. If external storage is not mounted, it returns null without
     * connecting.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            URL url = new URL(path);
            HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            Log.e("TAG","getcon--->"+conn.getContentLength());

            // The bar's maximum is the Content-Length in bytes, and each read adds its byte count.
            // For 3000 bytes read as 1024, 1024 and 952, progress goes 1024, 2048, 3000.
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "app-release.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len ;
            int total=0;
            while((len =bis.read(buffer))!=-1){
                fos.write(buffer, 0, len);
                total+=len;
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            Log.e("TAG", "apk文件存在");

            return file;
        }
        else{
            Log.e("TAG", "apk文件不存在");

            return null;
        }
    }

    //安装apk
    protected void installApk(File file) {
        // NEW_TASK lets the installer start as its own task from this activity's context.
        Intent intent = new Intent();
//執行動作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
//執行的數據類型
        // From Android 7 a file: link may not leave the app, so the FileProvider hands the file on.
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile needs a FileProvider declared under this exact authority whose paths
            // cover the file's directory; otherwise it throws.
            uri = FileProvider.getUriForFile(this, "com.renmevia.mm.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // This MIME type is what routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Log.e("TAG", "安装apk");
        startActivity(intent);
    }

}
