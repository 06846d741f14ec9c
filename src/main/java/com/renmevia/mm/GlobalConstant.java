/*
 * Keeps app-wide mutable state in public static fields that any class reads and writes directly:
 * the signed-in user id, news browsing records, chat room details, the queue of voice messages
 * waiting to play with the current play positions, and screen size. mapSort builds a request
 * parameter map signed with an MD5 token.
 */
package com.renmevia.mm;

import android.util.Log;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.renmevia.mm.bean.WebviewBrowseRecordBean;
import com.renmevia.mm.utils.MD5Encoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalConstant {
    public static final String FROM_ANDROID = "android";
    public static final int SPLASH_FINISH = 1;
    public static final String START_MAIN = "1";//启动主页


    public static String ver_name = "";
    public static String USER_ID = "";

    public static String SAVE_NEWS_ID = "";//新闻ID
    public static String SAVE_NEWS_KEY = "newidkey";//新闻标示

    public static List<WebviewBrowseRecordBean> mlist = new ArrayList<>();//浏览新闻记录
    public static int index = 0;
    public static int count = 1;

    public static int user_card = 0;//用户权限

    public static String yunxin_user = "";//云信用户

    public static String uuid = "";


    /**
     * 聊天跳转用到的值
     */
    public static String live_status_cid = "";
    public static String user_id_tag = "";
    public static String chat_announcement = "";
    public static String chat_broadcastUrl = "";
    public static String chat_name = "";
    public static Map<String, Object> chat_extention = new HashMap<>();


    /**
     * 待播放的语音索引集合
     */
    public static List<ChatRoomMessage> audio_list = new ArrayList<>();
    public static int playing_pos_tea = -1;// 老课程+录播  index   -1没有在播放
    public static int playing_pos_guist = -1;//互动课堂  index

    public static boolean send_txt = true;//消息是否发送成功(聊天室)

    /**
     * 手机屏幕高宽
     */
    public static int screen_width = 0;
    public static int screen_height = 0;


    /**
     * Copies param into a new map, joins its entries in ascending key order as key=value pairs
     * separated by &, appends the salt right after the last value, and stores the MD5 of that
     * string under "token". Example: {b=2, a=1} hashes "a=1&b=2" followed by the salt. For an
     * empty map the loop never runs, so the salt is not appended at all.
     */
    public static Map<String, String> mapSort(Map<String, String> param) {
        String sign = null;//用来接收token值
        //将接收到的参数放入新的HashMap
        Map<String, String> map = new HashMap<>();
        String token = "YOUR_SIGN_SALT";//token值

        List<String> keyList = new ArrayList<String>();
        //遍历集合拿到keyset
        Iterator<String> it = param.keySet().iterator();
        while (it.hasNext()) {

            String obj = it.next();
            keyList.add(obj);

        }

        //将list集合中的key值进行排序
        Collections.sort(keyList);

        StringBuilder sb = new StringBuilder();
        //遍历有序集合，最后一项后拼接token值
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = param.get(key);

            map.put(key, value);
            // Only the last pair gets the salt in place of a trailing &.
            if (i == (keyList.size() - 1)) {
                sb.append(key + "=" + value + token);
            } else {
                sb.append(key + "=" + value + "&");
            }


        }


        sign = MD5Encoder.encode(sb.toString());
        // A caller-supplied "token" key is overwritten by the signature.
        map.put("token", sign);
        Log.e("TAG", "hashMap--->" + map.toString());
        return map;
    }
}
