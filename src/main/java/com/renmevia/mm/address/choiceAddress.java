/*
 * Province and city picker. initView loads a map from provinces to cities out of an asset, shows
 * its keys on the left wheel and the first province's cities on the right. It swaps the city
 * adapter whenever the province wheel changes. On confirm, the chosen names go back as the result;
 * every click, including back, then finishes.
 */
package com.renmevia.mm.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmevia.mm.R;
import com.renmevia.mm.address.entity.OnWheelChangedListener;
import com.renmevia.mm.address.entity.WheelAdapter;
import com.renmevia.mm.address.entity.WheelView;
import com.renmevia.mm.base.BaseActivity;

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
        setContentView(R.layout.activity_choice_address);
        isShowTitle("选择地址", 3);
    }

    @Override
    protected void initView() {
        wv_province = (WheelView) findViewById(R.id.wv_province);
        wv_city = (WheelView) findViewById(R.id.wv_city);
        tv_address_sure = (TextView) findViewById(R.id.tv_address_sure);
        try {
            InputStreamReader reader = new InputStreamReader(getAssets().open("province.json"), "UTF-8");
            // Gson's map keeps the file's key order, and provinceList copies that order, so a
            // wheel index maps back to the same province.
            provinces = new Gson().fromJson(reader, new TypeToken<Map<String, List<String>>>() {
            }.getType());
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset stops the screen with an unchecked exception rather
            // than showing empty wheels.
            throw new RuntimeException(e);
        }
        // An empty JSON object makes get(0) below throw, so the asset needs at least one province.
        provinceList = new ArrayList<>(provinces.keySet());
        wv_province.setAdapter(new ListWheelAdapter(provinceList));
        wv_city.setAdapter(new ListWheelAdapter(provinces.get(provinceList.get(0))));
        //切换省份时换成该省的城市
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // setAdapter resets the city wheel to item 0, so the old city index cannot point
                // past a shorter city list.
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
            // The city wheel's adapter was built from provinces.get of the current province, so
            // this index reads the city that is shown.
            intent.putExtra("SHI", provinces.get(province).get(wv_city.getCurrentItem()));
            setResult(RESULT_OK, intent);
        }
        // When confirm was not pressed no result is set, so the caller gets RESULT_CANCELED.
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
            // Longest item length in characters; 0 for an empty list.
            int max = 0;
            for (String item : items) {
                max = Math.max(max, item.length());
            }
            return max;
        }
    }
}
