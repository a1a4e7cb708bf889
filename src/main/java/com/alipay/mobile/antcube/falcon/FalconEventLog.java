/*
 * Turns a framework event into a read-only record of the tracking attributes on the event's node.
 * Only fromEvent sets the fields. It copies the element ref and event name, builds two
 * underscore-joined identifiers, parses the extraParams4 attribute as JSON and picks a display
 * text. The getters then expose these values unchanged.
 */
package com.alipay.mobile.antcube.falcon;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKNode;
import com.dalvebex.cube.cubecore.api.CKNodeAttributes;
import com.dalvebex.cube.platform.util.CKLogUtil;

/**
 * CK埋点数据解析
 */
public class FalconEventLog {
    private String spmId;
    private String scmId;
    private String xPath;
    private String ref;
    private String target;
    private String eventName;
    private String attrText;
    private JSONObject extraParam4;
    private CKNodeAttributes attributes;

    public String getEventName() {
        return eventName;
    }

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

    public String getAttrText() {
        return attrText;
    }

    public JSONObject getExtParams4() {
        return extraParam4;
    }

    public CKNodeAttributes getAttributes() {
        return attributes;
    }

    public static FalconEventLog fromEvent(CKFalconInstance.CKFalconEvent event) {
        FalconEventLog eventLog = new FalconEventLog();

        // The ref comes from the event itself, not from the node's "ref" attribute, so it can
        // differ from the first part of xPath.
        eventLog.ref = event.elementRef;
        eventLog.eventName = event.getEventName();

        CKNode node = event.getNode();
        String instanceId = event.getInstance().getId();
        String nodeId = node.getNodeId();
        eventLog.spmId = node.getAttributes().getStringAttr("spm");
        eventLog.scmId = node.getAttributes().getStringAttr("scm");
        // The node's ref attribute, class attribute and node id are joined with underscores; for
        // example ref "btn", class "primary" and node id "7" give "btn_primary_7".
        eventLog.xPath = node.getAttributes().getStringAttr("ref") + "_" + node.getAttributes().getStringAttr("class") + "_"
                + nodeId;
        eventLog.target = instanceId + "_" + nodeId; // 唯一ID：实例ID_节点ID
        String extParams4Str = node.getAttributes().getStringAttr("extraParams4");
        // An empty or absent extraParams4 is replaced with "{}", so the parse sees an empty object
        // instead of blank text.
        if (TextUtils.isEmpty(extParams4Str)) {
            extParams4Str = "{}";
        }
        try {
            // If parsing throws, the failure is logged and an empty object is used, so a malformed
            // attribute does not stop the record being built.
            eventLog.extraParam4 = JSON.parseObject(extParams4Str);
        } catch (Exception e) {
            eventLog.extraParam4 = new JSONObject();
            CKLogUtil.e("FalconExploreLog", "json format failed", e);
        }

        // The value attribute wins over text, and the empty string is used when neither is
        // present.
        eventLog.attrText = node.getAttributes() != null && node.getAttributes().containsAttr("value") ?
                node.getAttributes().getStringAttr("value") :
                node.getAttributes() != null && node.getAttributes().containsAttr("text") ?
                        node.getAttributes().getStringAttr("text") : "";
        eventLog.attributes = node.getAttributes();
        return eventLog;
    }
}
