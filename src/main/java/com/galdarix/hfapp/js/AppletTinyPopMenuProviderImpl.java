/*
 * Supplies a mini program's pop-up menu with one "关于" (About) item whose callback toasts the mini
 * program version. appId is not used, so every mini program gets the same one-item list. The
 * callback reads the version from the H5Activity start bundle by reflection.
 */
package com.galdarix.hfapp.js;

import android.os.Bundle;

import com.alipay.mobile.nebula.provider.TinyPopMenuItem;
import com.alipay.mobile.nebula.provider.TinyPopMenuProvider;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppletTinyPopMenuProviderImpl implements TinyPopMenuProvider {
    @Override
    public List<TinyPopMenuItem> fetchMenuItems(String appId) {
        List<TinyPopMenuItem> menuItems = new ArrayList<TinyPopMenuItem>();
        TinyPopMenuItem aboutItem = new TinyPopMenuItem.Builder()
                .setId("1000")
                .setIcon(Application10.getAppContext().getResources().getDrawable(R.mipmap.about_us))
                .setName("关于")
                .setCallback((context, args) -> {
                    // The cast expects the callback context to be an H5Activity; any other type
                    // throws ClassCastException, which the catch below does not cover.
                    H5Activity h5Activity = (H5Activity) context;
                    try {
                        // the activity's start params bundle is held in a private field
                        Field paramsField = H5Activity.class.getDeclaredField("a");
                        paramsField.setAccessible(true);
                        // getString returns null for a missing "appVersion" key, and the
                        // concatenation then shows the text "null" after the label.
                        ToastUtil.show(context, "当前小程序版本为:" + ((Bundle) paramsField.get(h5Activity)).getString("appVersion"), 0);
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }

                })
                .build();
        menuItems.add(aboutItem);
        return menuItems;
    }
}
