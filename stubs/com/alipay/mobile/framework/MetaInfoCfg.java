// Stand-in for the mPaaS framework's MetaInfoCfg (not on Maven Central): a bundle's list of
// service descriptions, read by MicroApplicationContext.loadMetaInfo.
package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

public abstract class MetaInfoCfg {
    public abstract void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> map);
}
