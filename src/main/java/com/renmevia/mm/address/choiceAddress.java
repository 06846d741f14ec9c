package com.renmevia.mm.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmevia.mm.address.entity.OnWheelChangedListener;
import com.renmevia.mm.address.entity.WheelAdapter;
import com.renmevia.mm.address.entity.WheelView;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.utils.DensityUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择省市：省和市两个滚轮，数据来自assets/province.json，确定后返回SHENG和SHI
 */
public class choiceAddress extends BaseActivity implements View.OnClickListener {
    private WheelView wv_province, wv_city;
    private TextView tv_address_sure;
    private Map<String, List<String>> provinces;
    private List<String> provinceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(this);
        wv_province = new WheelView(this);
        wv_city = new WheelView(this);
        wheels.addView(wv_province, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wv_city, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tv_address_sure = new TextView(this);
        tv_address_sure.setText("确定");
        tv_address_sure.setTextColor(Color.WHITE);
        tv_address_sure.setBackgroundColor(Color.parseColor("#ff4849"));
        tv_address_sure.setGravity(Gravity.CENTER);
        content.addView(wheels);
        content.addView(tv_address_sure, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this, 44)));
        setContentView(content);
        isShowTitle("选择地址", 3);
    }

    @Override
    protected void initView() {
        try {
            InputStreamReader reader = new InputStreamReader(getAssets().open("province.json"), "UTF-8");
            provinces = new Gson().fromJson(reader, new TypeToken<Map<String, List<String>>>() {
            }.getType());
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        provinceList = new ArrayList<>(provinces.keySet());
        wv_province.setAdapter(new ListWheelAdapter(provinceList));
        wv_city.setAdapter(new ListWheelAdapter(provinces.get(provinceList.get(0))));
        //切换省份时换成该省的城市
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wv_city.setAdapter(new ListWheelAdapter(provinces.get(provinceList.get(newValue))));
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        tv_address_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_address_sure) {
            String province = provinceList.get(wv_province.getCurrentItem());
            Intent intent = new Intent();
            intent.putExtra("SHENG", province);
            intent.putExtra("SHI", provinces.get(province).get(wv_city.getCurrentItem()));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private static class ListWheelAdapter implements WheelAdapter {
        private List<String> items;

        ListWheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getMaximumLength() {
            int max = 0;
            for (String item : items) {
                max = Math.max(max, item.length());
            }
            return max;
        }
    }
}
