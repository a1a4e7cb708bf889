/*
 * Captures the data needed to report a node's exposure. FalconUtils calls fromNode only for nodes
 * whose rect has positive width and height. fromNode stores the node, its attributes and its rect,
 * together with the ref supplied by the caller. It derives xPath, target and the parsed
 * extraParams4 exactly as FalconEventLog does.
 */
package com.alipay.mobile.antcube.falcon;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKNode;
import com.dalvebex.cube.cubecore.api.CKNodeAttributes;
import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 * CK流量数据解析
 */
public class FalconExploreLog {
    private String ref;
    private String spmId;
    private String scmId;
    private String xPath;
    private String target;
    private RectF relativeRect;
    private CKNode node;
    private CKNodeAttributes nodeAttributes;
    private JSONObject extraParam4;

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

    public static FalconExploreLog fromNode(CKFalconInstance instance, String nodeRefId, CKNode node) {
        FalconExploreLog log = new FalconExploreLog();

        String nodeId = node.getNodeId();
        String instanceId = instance.getId();
        // The ref is supplied by the caller, not read here: queryExploreLog passes the query map
        // key, and getExploreLog passes the node's "ref" attribute.
        log.ref = nodeRefId;
        log.nodeAttributes = node.getAttributes();
        log.spmId = node.getAttributes().getStringAttr("spm");
        log.scmId = node.getAttributes().getStringAttr("scm");
        log.xPath = node.getAttributes().getStringAttr("ref") + "_" + node.getAttributes().getStringAttr("class") + "_"
                + nodeId;
        // An instance id of "a1" and a node id of "7" give the target "a1_7".
        log.target = instanceId + "_" + nodeId; // 唯一ID：实例ID_节点ID
        // The rect is stored as the node returns it, with no unit conversion.
        log.relativeRect = node.getRect();
        log.node = node;
        String extParams4Str = node.getAttributes().getStringAttr("extraParams4");
        // Empty text becomes "{}"; a parse failure below falls back to an empty object and is
        // logged.
        if (TextUtils.isEmpty(extParams4Str)) {
            extParams4Str = "{}";
        }
        try {
            log.extraParam4 = JSON.parseObject(extParams4Str);
        } catch (Exception e) {
            log.extraParam4 = new JSONObject();
            CKLogUtil.e("FalconExploreLog", "json format failed", e);
        }
        return log;
    }
}
