/*
 * Binds a list of images to a youth Banner view and loads each page with Glide. Both overloads
 * attach a circle indicator and tie the banner to the host's lifecycle. One overload shows local
 * image resource ids. The other shows SlideShowDataBean items by their getMobileIcon value,
 * forwards page clicks to a listener and holds each page for 5 seconds. Both cast the context to
 * LifecycleOwner, so the caller must pass a context that implements it, such as an androidx
 * activity, or a ClassCastException is thrown.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.galdarix.hfapp.bean.banner.SlideShowDataBean;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

 /**
 * 滑动图片轮播工具类
 * */
public class BannerUtil {

    // 方法名 useBanner
    // 参数 Banner bannerView：一个 Banner 控件的实例，用于展示图片轮播。
    // Context context：应用程序的上下文，用于加载图片和管理生命周期。
    // List<Integer> bannerImg：一个包含图片资源 ID 的列表，用于展示在轮播中。
    public static void useBanner(Banner bannerView, Context context, List<Integer> bannerImg) {
        BannerImageAdapter adapter = new BannerImageAdapter<Integer>(bannerImg) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                // Loads from bannerImg at the given position instead of using data, so bannerImg
                // must still be the list handed to the adapter when pages are bound.
                Glide.with(context).load(bannerImg.get(position)).into(holder.imageView);
            }
        };

        if(bannerView == null) return;
        bannerView.setAdapter(adapter)
                .addBannerLifecycleObserver((LifecycleOwner) context)//添加生命周期观察者
                .setIndicator(new CircleIndicator(context));
    }
     /**
     * 滑动图片轮播工具类
     * */
    // 方法名 useBanner
    // 参数 Banner bannerView：一个 Banner 控件的实例，用于展示图片轮播。
    // Context context：应用程序的上下文，用于加载图片和管理生命周期。
    // List<SlideShowDataBean> dataList：一个包含滑动图片数据的列表。数据类型是自定义的 SlideShowDataBean，
    // 它应该包含图片的 URL 或资源标识
    // OnBannerListener listener：一个 OnBannerListener 接口的实例，用于处理滑动图片轮播中的事件，
    // 例如当图片被点击时触发的操作。
    public static void useBanner(Banner bannerView, Context context, List<SlideShowDataBean> dataList, OnBannerListener listener){

        BannerImageAdapter<SlideShowDataBean> adapter = new BannerImageAdapter<SlideShowDataBean>(dataList) {
            @Override
            public void onBindView(BannerImageHolder holder, SlideShowDataBean data, int position, int size) {
                // Glide is scoped to the holder's ImageView, so each load follows the lifecycle of
                // that view's host, and the getMobileIcon value is passed to load as it is.
                Glide.with(holder.imageView)
                        .load(data.getMobileIcon())
                        .into(holder.imageView);
            }
        };
        bannerView.setAdapter(adapter)
                .addBannerLifecycleObserver((LifecycleOwner) context)//添加生命周期观察者
                .setIndicator(new CircleIndicator(context));
        // The adapter delivers page clicks to listener, and setting it after setAdapter still
        // takes effect because the same adapter object is kept.
        adapter.setOnBannerListener(listener);
        // 停留时间 5s
        bannerView.setLoopTime(5000);
    }

}
