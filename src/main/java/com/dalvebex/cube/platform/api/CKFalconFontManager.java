/*
 * Registers fonts under a caller-supplied key by delegating to CKFontManager's per-key registry.
 * setFonts stores already built CSFont objects, and loadFontMap builds fonts from family-to-URL
 * pairs and starts loading them. removeFont drops everything held under the key at once.
 */
package com.dalvebex.cube.platform.api;

import android.text.TextUtils;

import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.draw.CSFont;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CKFalconFontManager {

    private static CKFalconFontManager sInstance = new CKFalconFontManager();

    public static CKFalconFontManager getInstance() {
        return sInstance;
    }


    public void setFonts(String uniqueKey, HashMap<String, CSFont> fonts) {
        // The map keys are ignored; CKFontManager stores each font under its own family name.
        for (Map.Entry<String, CSFont> entry : fonts.entrySet()) {
            CKFontManager.setFalconFont(uniqueKey, entry.getValue());
        }
    }


    public void loadFontMap(String uniqueKey, HashMap<String, String> fonts) {
        for (Map.Entry<String, String> entry : fonts.entrySet()) {
            loadFont(uniqueKey, entry.getKey(), entry.getValue());
        }
    }

    private void loadFont(String uniqueKey, String fontFamily, String fontUrl) {
        // Pairs with an empty family or URL are skipped without any log.
        if (TextUtils.isEmpty(fontFamily) || TextUtils.isEmpty(fontUrl)) {
            return;
        }

        /**
         * 检查是否已经加载过相同的字体
         */
        CSFont existFont = CKFontManager.getFont(uniqueKey, fontFamily);
        // A font that is already usable is not loaded again. getFont also falls back to the global
        // registry, so a ready global font with the same family also prevents the load.
        if (existFont != null && existFont.isAviable()) {
            return;
        }

        CSFont font = new CSFont(fontFamily, fontUrl);
        // The listener only logs; callers see the result through the CSFont state and typeface.
        CKFontManager.loadFalconFont(ContextHolder.getApplicationContext(), uniqueKey, font, new CKFontManager.LoadFontListener() {
            @Override
            public void onLoadFont(CSFont font) {
                CKLogUtil.i("CKFalconFontManager", "onLoadFont:" + font.getFamilyName() + "->" + font.getTypeface());
            }
        });
    }

    public void removeFont(String uniqueKey) {
        CKFontManager.removeFont(uniqueKey);
    }

}
