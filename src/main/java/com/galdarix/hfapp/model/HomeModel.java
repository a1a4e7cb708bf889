/*
 * Maps home-screen requests, chosen by a numeric whichApi, onto NetManager service calls whose
 * replies return to the caller's ICommonView under the same number. It also loads banner slides
 * from a local cache or from the network. getBannerData goes through BannerLocalModel and
 * BannerNetModel instead of getData, reports through a BannerView, and fills a cache that the next
 * call reads back.
 */
package com.galdarix.hfapp.model;

import com.galdarix.hfapp.Frame.ICommonModel;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.banner.SlideShowDataBean;
import com.galdarix.hfapp.bean.banner.SlideShowEntity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.modeltoview.BannerView;
import com.galdarix.hfapp.utils.GsonUtil;

import java.util.List;

public class HomeModel implements ICommonModel {

    /**
     * Set once in the constructor from NetManager.getNetManager() and shared by every request this
     * model sends.
     */
    NetManager mManager;

    public HomeModel() {
        mManager = NetManager.getNetManager();

    }

    @Override
    public void getData(ICommonView commonView, int whichApi, Object[] value) {
        // Numbers 0, 2 to 23, 25 to 28 and 30 are handled, not in order; 1, 24 and 29 are not, so
        // they fall through without a request. Each case reads value by position and casts it, so
        // callers must match the types shown, for example an Integer for 4, 5, 8, 10 and 16.
        switch (whichApi) {
            case  23:
                mManager.method(mManager.getNetService().getAppVersionUpdateInfo(),commonView,whichApi);
                break;
            case  3:
                mManager.method(mManager.getNetService().getHomeAllProcedure((String) value[0]),commonView,whichApi);
                break;
            case  5:
                mManager.method(mManager.getNetService().getHomeAddCollect((Integer) value[0]),commonView,whichApi);
                break;
            case  4:
                mManager.method(mManager.getNetService().getHomeRemoveCollect((Integer) value[0]),commonView,whichApi);
                break;
            case  2:
                mManager.method(mManager.getNetService().getHomeCommonProcedure((String) value[0]),commonView,whichApi);
                break;
            case  13:
                mManager.method(mManager.getNetService().getRemoveInformation((String) value[0]),commonView,whichApi);
                break;
            case  6:
                mManager.method(mManager.getNetService().getHomeIndexSort((String) value[0]),commonView,whichApi);
                break;
            case  7:
                mManager.method(mManager.getNetService().getHomeInteriorCompany(),commonView,whichApi);
                break;
            case  9:
                mManager.method(mManager.getNetService().getHomeExternalCompany(),commonView,whichApi);
                break;
            case  10:
                mManager.method(mManager.getNetService().getHomeExternalBinding((Integer) value[0]),commonView,whichApi);
                break;
            case  11:
                mManager.method(mManager.getNetService().getHomeExternAdd((String) value[0]),commonView,whichApi);
                break;
            case  8:
                mManager.method(mManager.getNetService().updateCompany((Integer) value[0]),commonView,whichApi);
                break;
            case  0:
                mManager.method(mManager.getNetService().getStsGainToken((String) value[0]),commonView,whichApi);
                break;
            case  12:
                // Case 12 needs seven entries: three Integers followed by four Strings.
                mManager.method(mManager.getNetService().getInformationUnRead((Integer) value[0], (Integer) value[1], (Integer) value[2], (String) value[3], (String) value[4], (String) value[5], (String) value[6]), commonView, whichApi);
                break;
            case  14:
                mManager.method(mManager.getNetService().getDataIndicators(),commonView,whichApi);
                break;
            case  15:
                mManager.method(mManager.getNetService().getNoticelList(),commonView,whichApi);
                break;
            case  16:
                mManager.method(mManager.getNetService().getNoticelDetail((Integer) value[0]),commonView,whichApi);
                break;
            case  17:
                mManager.method(mManager.getNetService().getPopupPush((String) value[0]),commonView,whichApi);
                break;
            case  18:
                mManager.method(mManager.getNetService().getMessagePopup(),commonView,whichApi);
                break;
            case  19:
                // Case 19 calls the same read endpoint that readInformationFromServer in
                // HaierInformationModel uses, with the ids as one string.
                mManager.method(mManager.getNetService().getInformationRead((String) value[0]), commonView, whichApi);
                break;
            case  20:
                mManager.method(mManager.getNetService().getAppletGroup((String) value[0]),commonView,whichApi);
                break;
            case  21:
                mManager.method(mManager.getNetService().getOftenUsedAppletOrder((String) value[0]),commonView,whichApi);
                break;
            case  22:
                mManager.method(mManager.getNetService().getUnReadCount(),commonView,whichApi);
                break;
            case  25:
                mManager.method(mManager.getNetService().getTodoDataToHomePage(),commonView,whichApi);
                break;
            case  26:
                mManager.method(mManager.getNetService().getSchedule(),commonView,whichApi);
                break;
            case  27:
                mManager.method(mManager.getNetService().getListQuickApplet(),commonView,whichApi);
                break;
            case  28:
                mManager.method(mManager.getNetService().getListDataIndicators(),commonView,whichApi);
                break;
            case  30:
                mManager.method(mManager.getNetService().getSaveLog(),commonView,whichApi);
                break;
        }
    }
    /**
     * When the cache is non-empty, banners come from the cached JSON and the network is not
     * contacted, so this method never refreshes a cached list. With no cache, it fetches the
     * slides, caches them and shows them. The first argument to bannerData is 1 for cached data
     * and 0 for fresh data.
     */
    public void getBannerData(BannerView bannerView){
        // 如果本地有数据，使用本地数据显示，否则继续请求网络数据进行缓存
        final BannerLocalModel localModel = new BannerLocalModel();
        if (localModel.localBannerData()) {
            String bannerDataStr = SharedPrefrenceUtils.getInstance().getBannerData();
            GsonUtil gsonUtil = new GsonUtil();
            List<SlideShowDataBean> dataBeans = gsonUtil.parseString2List(bannerDataStr, SlideShowDataBean.class);
            // When parsing gives null, the bundled images are shown and the cache is kept, so
            // later calls take this same branch for the same string.
            if (dataBeans != null) {
                bannerView.bannerData(1,dataBeans);
            }else{
                bannerView.bannerImgLocalData(localModel.bannerImg());
            }

        }else{
            new BannerNetModel(new BannerNetDataCallBackListener() {
                @Override
                public void onSuccess(List<SlideShowDataBean> data) {
                    // Data is cached before it is shown, so the next call takes the cache branch.
                    localModel.setLocalBannerData(data);
                    bannerView.bannerData(0,data);
                }

                @Override
                public void onError() {
                    bannerView.bannerImgLocalData(localModel.bannerImg());
                }

                @Override
                public void onResponseError(SlideShowEntity entity) {
                    bannerView.bannerImgLocalData(localModel.bannerImg());
                    bannerView.onResponseError(entity);
                }
            }).getBannerNetData();
        }
    }
}
