/*
 * Sets up the app process: attachBaseContext installs MultiDex first, then onCreate records the
 * instance for getInstance, initializes the NIM client with any cached login and the options from
 * getOptions, runs pinyin and UI kit setup only in the main process, starts ShareSDK and JPush,
 * copies a logo asset into internal storage once, and finally restores or clears the cached user
 * id based on the must_login value.
 */
package com.renmevia.mm;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.renmevia.mm.CallBack.NimUIKit;
import com.renmevia.mm.utils.CacheUtils;
import com.renmevia.mm.utils.LogUtils;
import com.renmevia.mm.utils.PinYin;
import com.renmevia.mm.utils.SystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SyxyApplication extends Application {
    private  static  SyxyApplication application;
    /**
     * Returns null until onCreate has run.
     */
    public static SyxyApplication getInstance(){
        return application;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because getLoginInfo and the cache reads below reach
        // CacheUtils through getInstance.
        application = this;

        //初始化LogUtils相关配置
        new LogUtils.Builder()
                .setLogSwitch(false)// 设置log总开关，包括输出到控制台和文件
                .setGlobalTag("")// 设置log全局标签
                // 当全局标签不为空时，我们输出的log全部为该tag，
                // 为空时，如果传入的tag为空那就显示类名，否则显示tag
                .setLog2FileSwitch(false)  // 打印log时是否存到文件的开关
                .setBorderSwitch(true)// 输出log时是否使用边框样式

                .setLogFilter(16);


        NIMClient.init(this, getLoginInfo(), getOptions());

        // Android runs onCreate in every process of the app, so pinyin and UI kit setup is limited
        // to the process named after the package.
        if (inMainProcess(application)) {
            PinYin.init(this);
            initUIKit();
        }


        //ShareSDK
        ShareSDK.initSDK(this);
        // 初始化jpush
        JPushInterface.init(this);
        copyData("renmevia_logo.png");


        // Any value other than 1 clears the stored user id, leaving USER_ID at its empty default;
        // only the value 1 copies a non-empty cached id into GlobalConstant.USER_ID.
        int m = CacheUtils.getInt(SyxyApplication.getInstance(), "must_login");
        if (m != 1) {
            CacheUtils.putString(SyxyApplication.getInstance(), "userid", "");
        } else {
            String uid = CacheUtils.getString(SyxyApplication.getInstance(), "userid");
            CacheUtils.getString(SyxyApplication.getInstance(), "uuid");
            if (!TextUtils.isEmpty(uid)) {

                GlobalConstant.USER_ID = uid;
                CacheUtils.putInt(SyxyApplication.getInstance(), "must_login", 1);
                Log.e("TAG","用户ID--->"+GlobalConstant.USER_ID);
            } else {
                GlobalConstant.USER_ID = "";
                Log.e("TAG","用户ID--->"+GlobalConstant.USER_ID);
            }
        }


    }
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // startup.
        MultiDex.install(this);
    }

    private void initUIKit() {
        // 初始化
        NimUIKit.init(this,null,null);
    }

    /**
     * Login info is built only when both the cached account and token are non-empty; otherwise
     * null is passed to NIMClient.init.
     */
    private LoginInfo getLoginInfo() {
        String account = CacheUtils.getString(SyxyApplication.getInstance(), "account");
        String token = CacheUtils.getString(SyxyApplication.getInstance(), "token");

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Builds the NIM options; for package com.renmevia.mm the storage root becomes the external
     * storage directory followed by /com.renmevia.mm/nim. Server settings are applied last through
     * configServerAddress.
     */
    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();

        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "NETEASE";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = 240;

        // 在线多端同步未读数
        options.sessionReadAck = true;

        // configs
        configServerAddress(options);

        return options;
    }

    private void configServerAddress(SDKOptions options) {
        // 配置自己的私有化 AppKey。
        String appKey = PrivatizationConfig.getAppKey();
        // A null or empty key leaves the options' app key unset; likewise a null address set
        // leaves serverConfig alone.
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }

        ServerAddresses serverAddresses = PrivatizationConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }

    }

    /**
     * True only when the current process name equals the package name; a null process name gives
     * false.
     */
    public static boolean inMainProcess(SyxyApplication application) {
        String packageName = application.getPackageName();
        String processName = SystemUtil.getProcessName(application);
        return packageName.equals(processName);
    }


    /**
     * assets 向data/data/包名/files 复制文件
     */
    private void copyData(String str) {
        // 在手机上应用程序的路径 data/data/包名/files/文件名
        File file = new File(getFilesDir(), str);
        // 判断在应用程序下有没有存在该文件
        if (file.exists()) {
            Log.e("TAG", "文件已存在");
            Log.e("TAG", "路径--->" + file.getAbsolutePath());
        } else {
            // Copies the asset in 8 KB chunks; if reading or writing fails, the partly written
            // file is deleted so the exists check on the next launch does not accept it.
            InputStream open = null;
            FileOutputStream fileOutputStream = null;
            try {
                open = getAssets().open(str);
                // 创建新的文件 程序/files/文件名
                fileOutputStream = new FileOutputStream(file);// 必须明确存放到哪儿
                // 读写
                int len;
                byte[] buf = new byte[1024*8];
                // read returns -1 at end of stream, and only len bytes are written because the
                // last read may fill just part of the buffer.
                while ((len = open.read(buf)) != -1) {// 读取
                    fileOutputStream.write(buf, 0, len);// 写入
                }
                open.close();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                // Closing again in finally covers the paths where an exception skipped the closes
                // above.
                try {
                    if (open != null) {
                        open.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
