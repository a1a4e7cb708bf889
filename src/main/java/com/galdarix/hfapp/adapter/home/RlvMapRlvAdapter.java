/*
 * Lists map points of interest with their title, snippet and straight-line distance from a current
 * location that is fixed when the adapter is built. Distances are computed on each bind with
 * AMap's CoordinateConverter and formatted by AMapUtil.getFriendlyLength. Taps pass the bound
 * position to the listener set through setMapClickListener. A private helper builds a dash-joined
 * province, city, district and address line for a given position.
 */
package com.galdarix.hfapp.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.map.AMapUtil;
import com.galdarix.hfapp.bean.HFMapPoiEntity;

import java.util.List;

public class RlvMapRlvAdapter extends RecyclerView.Adapter<RlvMapRlvAdapter.ViewHolder> {

    private MapClickListener mapClickListener;
    private Context mContext;
    private List<HFMapPoiEntity> mList;
    private double now_mLang, now_mLat;

    /**
     * Mind the parameter order: longitude comes before latitude here, while DPoint takes latitude
     * first; the current location does not change after construction.
     */
    public RlvMapRlvAdapter(Context mContext, List<HFMapPoiEntity> mList, double now_mLang, double now_mLat) {
        this.mContext = mContext;
        this.mList = mList;
        this.now_mLang = now_mLang;
        this.now_mLat = now_mLat;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView map_tv1;
        private TextView map_tv2;
        private TextView map_tv3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            map_tv1 = itemView.findViewById(R.id.map_tv1);
            map_tv2 = itemView.findViewById(R.id.map_tv2);
            map_tv3 = itemView.findViewById(R.id.map_tv3);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_map, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HFMapPoiEntity hFMapPoiEntity = mList.get(position);
        holder.map_tv1.setText(hFMapPoiEntity.getTitle());
        holder.map_tv2.setText(hFMapPoiEntity.getSnippet());
        // Both points are built latitude first; the result is the straight-line distance in
        // metres, not a route length.
        float lineDistance = CoordinateConverter.calculateLineDistance(new DPoint(now_mLat, now_mLang), new DPoint(mList.get(position).getLatitude(), mList.get(position).getLongitude()));
        // The cast truncates toward zero, so 1234.8 becomes 1234 before formatting.
        int distanceInteger = (int) lineDistance;
        holder.map_tv3.setText(AMapUtil.getFriendlyLength(distanceInteger));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null)
                    mapClickListener.clickPoiItem(position);
            }
        });
    }

    /**
     * 得到POI的详细信息。依次为，省份，城市，区县，地址
     *
     * @return 得到POI的详细信息。依次为，省份，城市，区县，地址
     */
    private String getPOIDetailInfo(int position) {
        // A null or empty list yields an empty string; otherwise position must lie within the
        // list.
        if (mList != null && mList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder("");

            HFMapPoiEntity poiItem = mList.get(position);
            String provinceName = poiItem.getProvinceName();
            String cityName = poiItem.getCityName();
            String adName = poiItem.getAdName();
            String snippet = poiItem.getSnippet();

            // Each part is added only when it is non-empty, and a dash goes before it only if an
            // earlier part was added. So province A, no city, district B and address C give A-B-C,
            // with no doubled or leading dash.
            if (!TextUtils.isEmpty(provinceName)) {
                stringBuilder.append(provinceName);
            }
            if (!TextUtils.isEmpty(cityName)) {
                if (!TextUtils.isEmpty(provinceName)) {
                    stringBuilder.append("-");
                }
                stringBuilder.append(cityName);
            }
            if (!TextUtils.isEmpty(adName)) {
                if (!TextUtils.isEmpty(provinceName) || !TextUtils.isEmpty(cityName)) {
                    stringBuilder.append("-");
                }
                stringBuilder.append(adName);
            }
            if (!TextUtils.isEmpty(snippet)) {
                if (!TextUtils.isEmpty(provinceName) || !TextUtils.isEmpty(cityName) || !TextUtils.isEmpty(adName)) {
                    stringBuilder.append("-");
                }
                stringBuilder.append(snippet);
            }
            return stringBuilder.toString();
        }
        return "";
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMapClickListener(MapClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    public interface MapClickListener {
        void clickPoiItem(int position);
    }
}
