// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.util.MRResourceUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the resource-package check
package com.mpaas.mriver.resource.api.util;

/** Which apps are shared resource packages (ids configured as "common_resource_appids"). */
public class MRResourceUtil {
    public static boolean isCommonResource(String appId) {
        String ids = com.mpaas.mriver.api.integration.Mriver.getConfig("common_resource_appids", "");
        if (appId == null || ids.isEmpty()) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (appId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
}
