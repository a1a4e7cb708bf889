/*
 * Lets the user search points of interest by keyword and return one to the caller as an activity
 * result. Every edit, pull-to-refresh or load-more calls initSearch. initSearch runs a city-wide
 * keyword search when the radius is 0.0, or a bounded search around the current position
 * otherwise. The callback appends parsed results to mList, which the RecyclerView adapter
 * displays. page and mList are shared by the text watcher, the refresh listeners and the search
 * callbacks. Each reset of page to 1 comes with clearing mList, and load-more increments page
 * before searching. Tapping a row writes the POI's fields into the launching Intent and finishes
 * with result code 100.
 */
package com.galdarix.hfapp.activity.map;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.home.RlvMapRlvAdapter;
import com.galdarix.hfapp.bean.HFMapPoiEntity;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.HFAMapManager;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmapSearchActivity extends BaseMvpActivity<HomeModel> implements RlvMapRlvAdapter.MapClickListener {


    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;

    @BindView(R.id.map_et)
    EditText mapEt;
    @BindView(R.id.map_smart)
    SmartRefreshLayout mapSmart;
    @BindView(R.id.map_rv)
    RecyclerView mapRv;

    /**
     * 1-based page requested by the next search; row is the fixed page size of 20 sent with each
     * request.
     */
    private int page = 1;
    private int row = 20;

    private RlvMapRlvAdapter rlvMapRlvAdapter;
    /**
     * Backing list handed to the adapter. It is never reassigned, only cleared or appended to,
     * with notifyDataSetChanged after the changes.
     */
    private List<HFMapPoiEntity> mList = new ArrayList<>();
    private double nowLang;
    private double nowLat;
    private String mCurCity;
    /**
     * Search radius from the "radius" extra. Its default of 0.0 selects keyword search by city
     * instead of a bounded search.
     */
    private double radius;


    @Override
    public int getLayoutId() {
        return R.layout.activity_amap_search;
    }


    @Override
    public void initView() {
        Intent intent = getIntent();
        nowLang = intent.getDoubleExtra("now_mLang", 1.0);
        nowLat = intent.getDoubleExtra("now_mLat", 1.0);
        // Coordinates default to 1.0 when absent. They are the centre of the bounded search and
        // the origin for each result's distance.
        radius = intent.getDoubleExtra("radius", 0.0);
        mCurCity = intent.getStringExtra("city");

        commonalityTitleTitleTv.setText("搜索");
        mapRv.setLayoutManager(new LinearLayoutManager(this));
        rlvMapRlvAdapter = new RlvMapRlvAdapter(this, mList, nowLang, nowLat);
        mapRv.setAdapter(rlvMapRlvAdapter);

        rlvMapRlvAdapter.setMapClickListener(this);
        initRecycleView();
    }

    @Override
    public void initData() {
        mapEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                rlvMapRlvAdapter.notifyDataSetChanged();


                page = 1;
                initSearch();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mapEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning true for the Enter key-down consumes the event so the field does not
                // act on it; all other keys pass through.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * When mapSmart is null, none of the refresh or load-more listeners are wired up.
     */
    private void initRecycleView() {
        if (mapSmart != null) {
            mapSmart.setDisableContentWhenRefresh(true);// 是否在刷新的时候禁止内容的一切手势操作（默认false）
            mapSmart.setDisableContentWhenLoading(true);// 是否在加载的时候禁止内容的一切手势操作（默认false）
            mapSmart.setHeaderHeight(DensityUtil.px2dp(120));//Header标准高度（显示下拉高度>=标准高度 触发刷新）
            mapSmart.setFooterHeight(DensityUtil.px2dp(100));//Footer标准高度（显示上拉高度>=标准高度 触发加载）

            mapSmart.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Performs the same reset as a text change: clear the list, return page to 1,
                    // and search again.
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                    }
                    rlvMapRlvAdapter.notifyDataSetChanged();
                    //从第1页开始获取
                    page = 1;
                    //重新搜索
                    initSearch();
                }

            });

            //加载
            mapSmart.setOnLoadMoreListener(new OnLoadMoreListener() {
                // Load-more advances page before searching; a failed search steps page back so the
                // same page is requested next time.
                @Override
                public void onLoadMore(final RefreshLayout refreshlayout) {
                    //页码+1
                    page++;
                    //继续搜索
                    initSearch();
                }
            });
        }
    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }


    @Override
    public void onError(int whichApi, Throwable e) {

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @OnClick({R.id.commonality_title_back_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                //返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 关键字模糊搜索
     */
    private void initSearch() {
        // The query is read once and captured, so the callbacks can compare it with the field's
        // current text to detect stale responses.
        final String mapKey = mapEt.getText().toString();
        // An empty query makes no search call. It clears the list and stops both the refresh and
        // load-more indicators.
        if (TextUtils.isEmpty(mapKey)) {
            mList.clear();
            rlvMapRlvAdapter.notifyDataSetChanged();
            mapSmart.finishRefresh();
            mapSmart.finishLoadMore();
            return;
        }
        // A radius of exactly 0.0 means a keyword search in mCurCity. Otherwise the radius is
        // truncated to an int for the bounded search; for example, 1500.9 becomes 1500.
        if (radius == 0.0) {
            HFAMapManager.getInstance().searchPoisUseKeyWords(this, mapKey, "", mCurCity, false, row, page, new CallbackListener() {
                @Override
                public void completeCallback(boolean state, String msg, Map resultMap) {
                    // The indicator for this request type is stopped before the stale check, so it
                    // ends even when this response is dropped.
                    if (page == 1) {
                        mapSmart.finishRefresh();
                    } else {
                        mapSmart.finishLoadMore();
                    }
                    // If the text has changed since this request, its results are discarded; the
                    // change already started a newer search through the text watcher.
                    if (!mapKey.equals(mapEt.getText().toString())) {
                        return;
                    }

                    if (state) {
                        //更新数据
                        if (TextUtils.isEmpty(mapEt.getText().toString())) {
                            mList.clear();
                            return;
                        }
                        updateDataAndUI(resultMap);

                    } else {
                        // Undoes the load-more increment. For example, a failed request for page 3
                        // leaves page at 2, while page 1 is never decremented.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtil.show(AmapSearchActivity.this, msg, 2);
                    }
                }
            });
        } else {
            // Handled the same way as the keyword callback above, with the current position and
            // the int radius bounding the search.
            HFAMapManager.getInstance().searchPoisUseBound(this, nowLang, nowLat, (int) radius, "", mapKey, "", mCurCity, false, row, page, new CallbackListener() {
                @Override
                public void completeCallback(boolean state, String msg, Map resultMap) {
                    if (page == 1) {
                        mapSmart.finishRefresh();
                    } else {
                        mapSmart.finishLoadMore();
                    }
                    if (!mapKey.equals(mapEt.getText().toString())) {
                        return;
                    }
                    if (state) {
                        //更新数据
                        if (TextUtils.isEmpty(mapEt.getText().toString())) {
                            mList.clear();

                            return;
                        }
                        updateDataAndUI(resultMap);

                    } else {
                        if (page > 1) {
                            page--;
                        }
                        ToastUtil.show(AmapSearchActivity.this, msg, 2);
                    }
                }
            });
        }


    }

    /**
     * 更新数据 ui
     *
     * @param resultMap
     */
    private void updateDataAndUI(Map<String, Object> resultMap) {
        // Expects results under "poisFromAMap" as a fastjson array whose items each hold a
        // "latLonPoint" object. A missing or empty array leaves the list and adapter untouched.
        JSONArray poisObject = (JSONArray) resultMap.get("poisFromAMap");
        if (poisObject != null && poisObject.size() > 0) {
            for (int i = 0; i < poisObject.size(); i++) {
                JSONObject jsonObject = poisObject.getJSONObject(i);

                JSONObject latLonPoint = jsonObject.getJSONObject("latLonPoint");
                HFMapPoiEntity hfMapPoiEntity = new HFMapPoiEntity();
                double longitude = latLonPoint.getDoubleValue("longitude");
                double latitude = latLonPoint.getDoubleValue("latitude");
                hfMapPoiEntity.setLongitude(longitude);
                hfMapPoiEntity.setLatitude(latitude);
                hfMapPoiEntity.setProvinceName(jsonObject.getString("provinceName"));
                hfMapPoiEntity.setCityName(jsonObject.getString("cityName"));
                hfMapPoiEntity.setAdName(jsonObject.getString("adName"));
                hfMapPoiEntity.setSnippet(jsonObject.getString("snippet"));
                hfMapPoiEntity.setTitle(jsonObject.getString("title"));
                // Distance is measured from the position passed in the Intent and stored as a
                // Double.
                LatLng mylatLng = new LatLng(nowLat, nowLang);
                LatLng markerlatLng = new LatLng(latitude, longitude);
                float distance = HFAMapManager.getInstance().calculateDistance(mylatLng, markerlatLng);
                double distanceValue = Double.valueOf(distance);
                hfMapPoiEntity.setDistance(distanceValue);
                mList.add(hfMapPoiEntity);
            }
            // Results are appended rather than replaced, which lets load-more pages accumulate;
            // resets happen only where callers clear mList first.
            rlvMapRlvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clickPoiItem(int position) {
        HFMapPoiEntity hfMapPoiEntity = mList.get(position);

        // The launching Intent is reused as the result, so its original extras return to the
        // caller too. "city" is overwritten with the POI's city, and "mLang" and "mLat" carry the
        // chosen point.
        Intent intent = getIntent();
        intent.putExtra("mLang", hfMapPoiEntity.getLongitude());
        intent.putExtra("mLat",hfMapPoiEntity.getLatitude());
        intent.putExtra("title",hfMapPoiEntity.getTitle());
        intent.putExtra("subtitle",hfMapPoiEntity.getSnippet());
        intent.putExtra("province", hfMapPoiEntity.getProvinceName());
        intent.putExtra("city", hfMapPoiEntity.getCityName());

        intent.putExtra("distance", hfMapPoiEntity.getDistance().floatValue());
        intent.putExtra("district", hfMapPoiEntity.getAdName());
        intent.putExtra("mAddr", getPOIDetailInfo(hfMapPoiEntity));
        // The "seachkey" flag set to true and result code 100 go back to the caller along with
        // these extras.
        intent.putExtra("seachkey", true);
        setResult(100, intent);
        finish();
    }


    /**
     * 转换poi数据
     */
    private String getPOIDetailInfo(HFMapPoiEntity poi) {
        // Returns "" when mList is empty. Otherwise it joins the non-empty province, city,
        // district and snippet with "-", adding a separator only after an earlier part was
        // written. For example, province "A", an empty city, district "C" and snippet "D" give
        // "A-C-D".
        if (mList == null || mList.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        //省
        String province = poi.getProvinceName();
        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
        }
        //市
        String city = poi.getCityName();
        if (!TextUtils.isEmpty(city)) {
            if (!TextUtils.isEmpty(province)) {
                sb.append("-");
            }
            sb.append(poi.getCityName());

        }
        //区
        String adName = poi.getAdName();
        if (!TextUtils.isEmpty(adName)) {
            if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
                sb.append("-");
            }
            sb.append(adName);
        }
        //--
        String snippet = poi.getSnippet();
        if (!TextUtils.isEmpty(snippet)) {
            if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(adName)) {
                sb.append("-");
            }
            sb.append(snippet);
        }

        return sb.toString();

    }
}
