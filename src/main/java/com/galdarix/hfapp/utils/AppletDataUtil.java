/*
 * Builds the home screen's list of frequently used applets, capped at eight slots and padded with
 * "add applet" placeholder entries. The singleton holds no state.
 */
package com.galdarix.hfapp.utils;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.oss.AppletOssUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description: 小程序UI数据处理
 */
public class AppletDataUtil {
    /**
     * Lazy singleton created under a class lock, with a second null check so that only one
     * instance is ever stored.
     */
    private static final AtomicReference<AppletDataUtil> instance = new AtomicReference<>();

    private AppletDataUtil () {
    }

    public static AppletDataUtil getInstance() {
        if (instance.get() == null) {
            synchronized (AppletOssUtils.class) {
                if (instance.get() == null) {
                    instance.set(new AppletDataUtil());
                }
            }
        }
        return instance.get();
    }

    /**
     * 构建首页常用小程序UI显示列表
     *
     * @param oftenUsedAppletListFromNet
     * @param homeCommonSetMoreList
     */
    public List<HFAppletBean> buildHomeCommonAppletUiList(List<HFAppletBean> oftenUsedAppletListFromNet,
                                                          List<HFAppletBean> homeCommonSetMoreList) {
        // The server list is appended to the caller's list, which is changed in place and also
        // returned.
        if (oftenUsedAppletListFromNet.size() > 0) {
            homeCommonSetMoreList.addAll(oftenUsedAppletListFromNet);
        }

        // This count is taken before any trimming. Five items give 3, so three add buttons fill
        // the list to 8. Seven items give 1, and exactly eight give 0, so nothing is added. Above
        // eight the value is negative and only the trim applies.
        int missingCount = 8 - homeCommonSetMoreList.size();
        // The trimmed result is a subList view backed by the original list, not a separate copy.
        if (homeCommonSetMoreList.size() > 8) {
            //常用应用最多8个
            homeCommonSetMoreList = homeCommonSetMoreList.subList(0, 8);
        } else if(missingCount >= 2) {
            //不足8个时用添加应用按钮补全至8个
            for (int i = 0; i < missingCount; i++) {
                homeCommonSetMoreList.add(buildAddAppletAppletModel());
            }
        }else if (missingCount == 1) {
            //最后一个是添加应用按钮
            homeCommonSetMoreList.add(buildAddAppletAppletModel());
        }

        return homeCommonSetMoreList;
    }

    private HFAppletBean buildSeeMoreAppletModel() {
        HFAppletBean seeMoreAppletBean = new HFAppletBean();
        seeMoreAppletBean.setAppletUrl("android://more");
        seeMoreAppletBean.setAppletIcon(NetConfig.BaseUrl + "icon/gengduo@3x.png");
        seeMoreAppletBean.setAppletName("更多");

        return seeMoreAppletBean;
    }

    private HFAppletBean buildAddAppletAppletModel() {
        HFAppletBean addAppletBean = new HFAppletBean();
        addAppletBean.setAppletUrl("android://add");
        addAppletBean.setAppletIcon("addApplet");
        addAppletBean.setAppletName("添加应用");

        return addAppletBean;
    }

}
