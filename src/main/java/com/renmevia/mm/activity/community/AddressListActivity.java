/*
 * Lets the user pick an address from places near their current position. initData sets up and
 * starts a single AMap location fix. The location listener then runs a POI search around that fix.
 * The search callback fills the shared list, puts two fixed rows at the top and calls
 * setAddressAdapter to show them. Tapping a row returns its main text as the result and closes the
 * screen. onStop and onDestroy act on the location client created in initData.
 */
package com.renmevia.mm.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renmevia.mm.R;
import com.renmevia.mm.adapter.AddressAdapter;
import com.renmevia.mm.base.BaseActivity;
import com.renmevia.mm.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView lrecycleview;
    private AddressAdapter adapter;
    /**
     * Shared by the search callback, which adds rows to it, and by the click handler, which reads
     * the tapped row from it; nothing in this class clears it.
     */
    private List<AddressBean> list = new ArrayList<>();
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private GeocodeSearch geocoderSearch;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Passed as the POI type filter of the query: several category names joined by "|" so that one
     * search covers all of them.
     */
    private String search_type = "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|道路附属设施|写字楼";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        isShowTitle("选择地址", 3);
    }

    @Override
    protected void initView() {
        lrecycleview = (LRecyclerView) findViewById(R.id.lrecycleview);
        lrecycleview.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        super.initData();
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Set before the options are applied and before startLocation, so the key is in place when
        // the fix is requested.
        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        // With single-fix mode the listener is expected to run once per startLocation call, so one
        // search and one list build follow each initData.
        mLocationOption.setOnceLocationLatest(true);
        //单位是毫秒
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void setListener() {
        super.setListener();
        // iv_back comes from BaseActivity; its clicks go to onClick, which closes the screen.
        iv_back.setOnClickListener(this);
    }


    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明 AMapLocationClientOption 对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Runs on each location fix and turns that fix into an asynchronous POI search; the rows are
     * built later, in onPoiSearched.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {

            //   keyWord表示搜索字符串，
            //    第二个参数表示POI搜索类型
            query = new PoiSearch.Query("", search_type);
            // The keyword is empty, so only the type filter and the bound select places: the first
            // page of at most 10 of them.
            query.setPageSize(10);// 设置每页最多返回多少条poiitem
            query.setPageNum(1);//设置查询页码
            poiSearch = new PoiSearch(AddressListActivity.this, query);
            // The search circle is centred on the fix's latitude and longitude with a 1000 metre
            // radius.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude()), 1000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                private String businessArea, cityName;

                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // Each POI adds one row: the title becomes the main line and the snippet the
                    // secondary line. A failed search gives no result, and so no POI rows.
                    ArrayList<PoiItem> poiItems = poiResult != null ? poiResult.getPois() : new ArrayList<PoiItem>();
                    for (int j = 0; j < poiItems.size(); j++) {
                        //对应poi位置信息描述
                        String snippet = poiItems.get(j).getSnippet();
                        String title = poiItems.get(j).getTitle();
                        String adName = poiItems.get(j).getAdName();
                        businessArea = poiItems.get(j).getBusinessArea();
                        cityName = poiItems.get(j).getCityName();
                        String parkingType = poiItems.get(j).getParkingType();
                        String poiId = poiItems.get(j).getPoiId();
                        // Logs each POI's fields at error level under the tag "TAG"; adName,
                        // parkingType and poiId are only logged, not stored.
                        Log.e("TAG", "位置描述--->" + snippet + " 1 " + title + " 2 " + adName + " 3 " + businessArea + " 4 " + cityName + " 5 " + parkingType + " 6 " + poiId);
                        AddressBean bean = new AddressBean();
                        bean.setBigAddress(title);
                        bean.setSmallAddress(snippet);
                        list.add(bean);
                    }
                    //列表顶部固定两项：不显示位置、所在城市
                    AddressBean showAddress = new AddressBean();
                    showAddress.setBigAddress("不显示位置");
                    showAddress.setSmallAddress("");
                    AddressBean showCity = new AddressBean();
                    // cityName is the value left by the last POI in the loop. With zero results it
                    // is still null, so the city from the location fix is used instead.
                    showCity.setBigAddress(cityName != null ? cityName : aMapLocation.getCity());
                    showCity.setSmallAddress("");
                    // The two inserts must run in this order so that the "no location" row is
                    // first and the city row is second. For example, with 3 POIs the list grows to
                    // 5 rows, and the POIs move to indexes 2 to 4.
                    list.add(0, showAddress);
                    list.add(1, showCity);
                    // Runs only once the list is complete, so the adapter is built over the final
                    // data.
                    setAddressAdapter();
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            poiSearch.searchPOIAsyn();

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location requests while the screen is not visible.
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the activity is destroyed.
        mLocationClient.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Each call builds a new adapter over the shared list and adds one more divider decoration.
     * Pull-to-refresh and load-more are turned off because the list is filled once from a single
     * search.
     */
    private void setAddressAdapter() {
        adapter = new AddressAdapter(this);
        adapter.setDataList(list);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lrecycleview.setAdapter(mLRecyclerViewAdapter);
        lrecycleview.setPullRefreshEnabled(false);
        //禁用自动加载更多功能
        lrecycleview.setLoadMoreEnabled(false);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.color_e8)
                .build();

        lrecycleview.addItemDecoration(divider);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The intent is used only to carry the result data back to the caller, so
                // SendInvatationActivity is not started here.
                Intent mIntent = new Intent(AddressListActivity.this, SendInvatationActivity.class);
                // The click position is used directly as an index into list, so position 0 gives
                // the "no location" text and position 1 gives the city name.
                mIntent.putExtra("show_address", list.get(position).getBigAddress());
                // The caller reads the chosen text from the "show_address" extra.
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }
}
