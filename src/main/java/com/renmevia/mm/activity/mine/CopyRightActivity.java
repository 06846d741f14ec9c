package com.renmevia.mm.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renmevia.mm.GlobalConstant;
import com.renmevia.mm.R;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.CopyRightBean;
import com.renmevia.mm.widget.Api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CopyRightActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_copy_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_right);
        isShowTitle("服务协议", 3);
    }

    @Override
    protected void initView() {
        tv_copy_right = (TextView) findViewById(R.id.tv_copy_right);
    }

    @Override
    public void initData() {
        super.initData();
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        Map<String, String> loadingMap = GlobalConstant.mapSort(map);
        // version and referer are added after the map has passed through mapSort, so mapSort sees
        // only the type entry.
        loadingMap.put("version", versionName);
        loadingMap.put("referer", "android");
        Api.getInstance().service.call_1("user", "copyright.php", loadingMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressJson(response.body(), 1);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("TAG", "关于我们--->", t);
                // On failure only a toast appears, and the text view keeps what the layout gave
                // it.
                Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        Log.e("TAG", "关于我们--->" + body);
        Gson gson = new Gson();
        CopyRightBean copyRightBean = gson.fromJson(body, CopyRightBean.class);
        int status = copyRightBean.getStatus();
        // Any status other than 200 leaves the text unchanged; a 200 response must carry at least
        // one list item, since only the first one is shown.
        if (status == 200) {
            String content = copyRightBean.getList().get(0);
            tv_copy_right.setText(content);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
        }
    }
}
