/*
 * Builds an exposure record for a rendered node from its attributes, geometry and owning instance.
 * Values are available only through getters.
 */
package com.dalvebex.cube.antcrystal.api;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKNode;
import com.dalvebex.cube.cubecore.api.CKNodeAttributes;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CubeExploreLog {
    private String ref;
    private String scmId;
    private String spmId;
    private String xPath;
    private String target;
    private RectF relativeRect;
    private CKNode node;
    private JSONObject extraParam4;
    private CKNodeAttributes nodeAttributes;

    public String getRef() {
        return ref;
    }

    public String getSpmId() {
        return spmId;
    }

    public String getScmId() {
        return scmId;
    }

    public String getxPath() {
        return xPath;
    }

    public String getTarget() {
        return target;
    }

    public RectF getRelativeRect() {
        return relativeRect;
    }

    public CKNodeAttributes getNodeAttributes() {
        return nodeAttributes;
    }

    public JSONObject getExtraParam4() {
        return extraParam4;
    }

    public CKNode getNode() {
        return node;
    }

    /**
     * Only way to fill the fields. Both `instance` and `node` are dereferenced without checks.
     */
    public static CubeExploreLog fromNode(CKFalconInstance instance, String ref, CKNode node) {
        CubeExploreLog log = new CubeExploreLog();
        String elementId = node.getNodeId();
        String instanceId = instance.getId();
        log.ref = ref;
        log.nodeAttributes = node.getAttributes();
        log.spmId = node.getAttributes().getStringAttr("spm");
        log.scmId = node.getAttributes().getStringAttr("scm");
        // Joins the ref attribute, class attribute and node id with underscores, e.g. ref "btn",
        // class "item", id "7" gives "btn_item_7".
        log.xPath = node.getAttributes().getStringAttr("ref") + "_" + node.getAttributes().getStringAttr("class") + "_" + elementId;
        // Instance id and node id joined, e.g. instance "3" and node "7" give "3_7".
        log.target = instanceId + "_" + elementId;
        log.relativeRect = node.getRect();
        log.node = node;

        String extraParam4Info = node.getAttributes().getStringAttr("extraParams4");
        // A missing or empty attribute becomes "{}", so it parses to an empty object instead of
        // reaching the parser empty.
        if (TextUtils.isEmpty(extraParam4Info)) {
            extraParam4Info = "{}";
        }
        try {
            log.extraParam4 = JSON.parseObject(extraParam4Info);
        } catch (Exception e) {
            log.extraParam4 = new JSONObject();
            CKLogUtil.e("FalconExploreLog", "json format failed", e);
        }

        return log;
    }
}
