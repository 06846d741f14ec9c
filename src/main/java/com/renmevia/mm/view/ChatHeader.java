/*
 * Live-room notice header. Construction inflates chat_header, binds the title and time views and
 * requests course/getnotice.php with the cid from GlobalConstant.live_status_cid and type 1. A
 * status-200 response fills both views from the first list entry; a failure, an empty or malformed
 * body, or another status leaves them unchanged.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.bean.ChatNoticeBean;
import com.renmevia.mm.utils.NormalUtils;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatHeader extends RelativeLayout {

    public ChatHeader(Context context) {
        super(context);
        init(context);
    }

    public ChatHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView tv_chat_time;
    private TextView tv_chat_title;

    /**
     * Views are bound before the request starts, because the response handler writes into them.
     */
    private void init(final Context context) {
        View view = inflate(context, R.layout.chat_header, this);
        tv_chat_title = (TextView) view.findViewById(R.id.tv_chat_title);
        tv_chat_time = (TextView) view.findViewById(R.id.tv_chat_time);

        getDataFromNet(context);
    }

    /**
     * 网络获取数据
     */
    private void getDataFromNet(final Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", GlobalConstant.live_status_cid);
        map.put("type", "1");
        // version and referer are added after mapSort returns, so they are not in the map passed
        // to it.
        Map<String, String> map1 = GlobalConstant.mapSort(map);
        map1.put("version", NormalUtils.getVersionName(context));
        map1.put("referer", "android");

        Api.getInstance().service.call_1("course", "getnotice.php", map1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                progressJson(json);
            }

            // Failures are ignored, leaving the layout's default text.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 解析数据并填充到TextView上
     */
    private void progressJson(String json) {
        // body() is null for an unsuccessful response, which TextUtils.isEmpty treats as empty.
        if (!TextUtils.isEmpty(json)) {
            if (NormalUtils.isGoodJson(json)) {
                Log.e("TAG", "直播间公告--->" + json);
                ChatNoticeBean chatNoticeBean = new Gson().fromJson(json, ChatNoticeBean.class);
                if (chatNoticeBean.getStatus() == 200) {
                    ChatNoticeBean.ListBean listBean = chatNoticeBean.getList().get(0);
                    String title = listBean.getTitle();
                    String time = listBean.getTime();
                    tv_chat_title.setText(title);
                    tv_chat_time.setText(time);

                }
            }
        }
    }
}
