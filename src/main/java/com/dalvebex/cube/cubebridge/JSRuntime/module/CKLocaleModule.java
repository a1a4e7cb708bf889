/*
 * Gives JS the device's languages off the UI thread, since uiThread is false: the default locale
 * as a BCP 47 tag, e.g. "en-US", and the user's locale list in order.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import android.os.LocaleList;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.platform.api.JsMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's language for JS: the current locale as a BCP 47 tag, and the user's list.
 */
public class CKLocaleModule extends CKModule {

    public CKLocaleModule() {
    }

    @JsMethod(uiThread = false)
    public String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    @JsMethod(uiThread = false)
    public List<String> getLanguages() {
        List<String> languages = new ArrayList<>();
        // LocaleList exists from API 24 on; each entry becomes its own language tag.
        LocaleList list = LocaleList.getDefault();
        for (int i = 0; i < list.size(); i++) {
            languages.add(list.get(i).toLanguageTag());
        }
        return languages;
    }
}
