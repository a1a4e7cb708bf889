/*
 * Callback through which an embedded view sends a JSON result back.
 */
package com.dalvebex.cube.platform.component.embed;

import com.alibaba.fastjson.JSONObject;

public interface ICKEmbedViewJSCallback {
    void invoke(JSONObject data);
}
