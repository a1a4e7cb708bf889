/*
 * Handles DOM-related script calls on the UI thread, all working against the inherited
 * pageInstance. addRule registers a web font from a font-face rule: it extracts the address from
 * the source, lets an optional redirect handler rewrite it, downloads it, and then updates and
 * redraws the page. The other calls scroll a list component, report a component's rectangle in
 * script pixels, and forward selector queries to CKJSBridge. Results reach script through
 * JSCallback as maps carrying a boolean "result".
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.cubecore.component.CKComponentUtils;
import com.dalvebex.cube.cubecore.component.CKListActionInterface;
import com.dalvebex.cube.platform.api.CKFontManager;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.draw.CSFont;
import com.dalvebex.cube.platform.handler.ICKUriRedirectHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CKDomModule extends CKModule {

    @JsMethod(uiThread = true)
    public void addRule(String type, JSONObject rule) {
        CKLogUtil.i("CKDomModule", "addRule:" + type);
        // Only "fontFace" rules are handled, and rules of any other type are ignored. A family or
        // source that is missing or empty also makes the call do nothing.
        if ("fontFace".equals(type) && rule != null) {
            String family = rule.getString("fontFamily");
            String src = rule.getString("src");
            if (!TextUtils.isEmpty(family) && !TextUtils.isEmpty(src)) {
                CSFont font = CKFontManager.getFont(null, family);
                // A family already known to CKFontManager is left alone, so a second rule for the
                // same family does not reload it.
                if (font == null) {
                    font = new CSFont(family, src);
                    String url = font.getUrl();
                    // Extract the address from a CSS "url(...)" expression, quoted or not.
                    int i = url.indexOf("url(");
                    if (i != -1) {
                        // For example, for the source url("a.ttf") format("truetype"), the text
                        // after "url(" is "a.ttf") format("truetype"). The quoted branch finds the
                        // closing quote at index 6 and keeps a.ttf. A source without "url(" is
                        // used as it is.
                        url = url.substring(i + 4);
                        // A quote preceded by a backslash counts as escaped and does not end the
                        // address. If no closing quote is found, the text keeps its leading quote.
                        if (url.length() >= 2 && (url.charAt(0) == '\'' || url.charAt(0) == '"')) {
                            char quote = url.charAt(0);
                            for (i = 1; i < url.length(); i++) {
                                char next = url.charAt(i);
                                char last = url.charAt(i - 1);
                                if (quote == next && last != '\\') {
                                    url = url.substring(1, i);
                                    break;
                                }
                            }
                        } else {
                            // In an unquoted address everything from the first ')' on is dropped.
                            // Without a ')' the rest is kept whole.
                            for (i = 0; i < url.length(); i++) {
                                if (url.charAt(i) == ')') {
                                    url = url.substring(0, i);
                                    break;
                                }
                            }
                        }
                    }
                    // A protocol-relative address is given an https scheme before parsing.
                    if (url.startsWith("//")) {
                        url = "https:" + url;
                    }
                    Uri uri = Uri.parse(url);

                    // The parsed Uri is used only by the redirect handler. Without a handler, the
                    // extracted string is stored as it is.
                    ICKUriRedirectHandler uriRedirectHandler = CKHandlerManager.getInstance().getUriRedirectHandler();
                    if (uriRedirectHandler != null) {
                        url = uriRedirectHandler
                                .redirect(pageInstance.getBundleUrl(), "font", uri)
                                .toString();
                    }
                    font.setUrl(url);

                    // The log shows the original src, not the rewritten address.
                    CKLogUtil.i("CKDomModule", "download Font:" + family + "->" + src);

                    Map<String, Object> options = new HashMap<>();
                    // The app and page instance ids travel with the load request so the font
                    // loader can associate the download with this page.
                    options.put("PARAM_KEY_APP_INSTANCE", pageInstance.getAppInstanceId());
                    options.put("PARAM_KEY_PAGE_INSTANCE", pageInstance.getInstanceId());

                    CKFontManager.loadFont(pageInstance.getContext(), font, options, new CKFontManager.LoadFontListener() {
                        @Override
                        public void onLoadFont(CSFont font) {
                            // After download, the page maps the family to the local font path and
                            // redraws so text picks up the new face.
                            pageInstance.updateFontFace(font.getFamilyName(), font.getPath());
                            pageInstance.invalidate();

                            CKLogUtil.i("CKDomModule", "onLoadFont Font:" + font.getFamilyName());
                        }
                    });

                }
            }

        }
    }

    @JsMethod(uiThread = true)
    public void scrollToElement(String ref, JSONObject options, JSCallback callback) {
        if (options == null) {
            options = new JSONObject();
        }
        // getIntValue yields 0 for missing keys, so null or empty options scroll to section 0, row
        // 0, middle.
        int section = options.getIntValue("section");
        int row = options.getIntValue("row");
        String positionStr = options.getString("position");
        // 0 = head, 1 = middle (default), 2 = tail
        int position = 1;

        // Any other or missing position string keeps the middle default.
        if ("head".equals(positionStr)) {
            position = 0;
        } else if ("middle".equals(positionStr)) {
            position = 1;
        } else if ("tail".equals(positionStr)) {
            position = 2;
        }

        ICKComponentProtocol component = pageInstance.getComponent(ref);
        // Only list components can scroll. For any other component, or an unknown ref, nothing
        // moves and the result is false.
        if (component instanceof CKListActionInterface) {
            ((CKListActionInterface) component).smoothMoveToPosition(section, row, position);
            // A true result means the smooth scroll was requested, not that it has finished.
            if (callback != null) {
                JSONObject returnValue = new JSONObject();
                returnValue.put("result", true);
                callback.invoke(returnValue);
            }
        } else {
            if (callback != null) {
                JSONObject returnValue = new JSONObject();
                returnValue.put("result", false);
                callback.invoke(returnValue);
            }
        }
    }

    @JsMethod(uiThread = true)
    public void getComponentRect(String ref, JSCallback callback) {
        // A null rect means the component could not be measured, and the callback gets {"result":
        // false}.
        Map<String, Object> rect = pageInstance.getComponentRect(ref);
        if (rect != null) {
            Map<String, Object> returnValue = new HashMap<>();
            returnValue.put("result", true);

            Map<String, Object> sizeValue = new HashMap<>();

            // Each edge and dimension defaults to 0 when missing, and is then converted from
            // native pixels to script pixels.
            float left = CKComponentUtils.getFloatValue("left", 0, rect);
            float right = CKComponentUtils.getFloatValue("right", 0, rect);
            float top = CKComponentUtils.getFloatValue("top", 0, rect);
            float bottom = CKComponentUtils.getFloatValue("bottom", 0, rect);
            float width = CKComponentUtils.getFloatValue("width", 0, rect);
            float height = CKComponentUtils.getFloatValue("height", 0, rect);

            float left_js = CKComponentUtils.nativePixelToJsPixel(left);
            float right_js = CKComponentUtils.nativePixelToJsPixel(right);
            float top_js = CKComponentUtils.nativePixelToJsPixel(top);
            float bottom_js = CKComponentUtils.nativePixelToJsPixel(bottom);
            float width_js = CKComponentUtils.nativePixelToJsPixel(width);
            float height_js = CKComponentUtils.nativePixelToJsPixel(height);

            sizeValue.put("left", left_js);
            sizeValue.put("right", right_js);
            sizeValue.put("top", top_js);
            sizeValue.put("bottom", bottom_js);
            sizeValue.put("width", width_js);
            sizeValue.put("height", height_js);
            // The size map is converted to a JSON value before it is nested in the result.
            returnValue.put("size", JSONObject.toJSON(sizeValue));
            if (callback != null) {
                callback.invoke(returnValue);
            }
            return;
        }
        if (callback != null) {
            callback.invoke(Collections.singletonMap("result", false));
        }
    }

    @JsMethod(uiThread = true)
    public void selectorQuery(JSONArray args, JSCallback callback) {
        // Null args return without invoking the callback. Otherwise the bridge is responsible for
        // answering it.
        if (args != null) {
            CKJSBridge.selectorQuery(pageInstance.getInstanceId(), args, callback);
        }
    }
}
