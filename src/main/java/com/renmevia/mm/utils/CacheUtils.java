package com.renmevia.mm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one private preferences file, "SYXY", shared by every caller.
 */
public class CacheUtils {

    /**
     * Created lazily from the application context and then kept for the process, so it never holds
     * on to an Activity.
     */
    private static SharedPreferences sp;

    /**
     * 存入boolean类型数据
     * @param context 上下文环境
     * @param key 存储节点名称
     * @param value 存储节点的值
     */
    public static void putBoolean(Context context, String key, boolean value) {
        // The application context is used so that the cached static reference does not keep the
        // caller's Activity alive.
        Context mContext = context.getApplicationContext();
        if(sp==null){
            sp = mContext.getSharedPreferences("SYXY",Context.MODE_PRIVATE);//存放数据的文件名称，私有模式
        }
        // commit() writes synchronously on the calling thread, so the value is on disk before this
        // method returns.
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取boolean类型数据
     * @param context 上下文环境
     * @param key 存储节点的名称
     * @return 默认值为false
     */
    public static Boolean getBoolean(Context context, String key) {
        Context mContext = context.getApplicationContext();
        if(sp==null){
            sp = mContext.getSharedPreferences("SYXY",Context.MODE_PRIVATE);
        }
        // A key that was never stored reads as false, which cannot be told apart from a stored
        // false.
        return sp.getBoolean(key, false);
    }

    /**
     * 存入字符串类型数据
     * @param context 上下文环境
     * @param key 存储节点的名称
     * @param value 存储节点的值
     */
    public static void putString(Context context, String key, String value) {
        Context mContext = context.getApplicationContext();
        if(sp==null){
            sp = mContext.getSharedPreferences("SYXY",Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).commit();
    }

    /**
     * 获取字符串类型数据
     * @param context 上下文环境
     * @param key 存储节点的名称
     * @return 默认值为空字符串
     */
    public static String getString(Context context, String key) {
        Context mContext = context.getApplicationContext();
        if(sp==null){
            sp = mContext.getSharedPreferences("SYXY",Context.MODE_PRIVATE);
        }
        // A missing key returns "" rather than null.
        return sp.getString(key, "");
    }

    /**
     * 以节点的形式 存储Int类型的数据
     * @param context 上下文环境
     * @param key 存储节点的名称
     * @param value 存储节点的值
     */
    public static void putInt(Context context, String key, int value){
        Context mContext = context.getApplicationContext();
        if(sp==null){
            sp = mContext.getSharedPreferences("SYXY",Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key){
        Context mContext = context.getApplicationContext();
        if(sp==null){
            sp = mContext.getSharedPreferences("SYXY",Context.MODE_PRIVATE);
        }
        // A missing key returns -1, so -1 cannot be told apart from a stored -1.
        return sp.getInt(key, -1);
    }
    public static void clearCache(Context context){
        Context mContext = context.getApplicationContext();
        if(sp==null){
            sp = mContext.getSharedPreferences("SYXY",Context.MODE_PRIVATE);
        }
        // This removes every key in the "SYXY" file, not only the keys set through this class.
        sp.edit().clear().commit();
    }
}
