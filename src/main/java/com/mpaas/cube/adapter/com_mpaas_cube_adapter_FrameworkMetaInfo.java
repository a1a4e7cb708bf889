/*
 * Registers the Cube init service with the framework's metadata. initDescriptionsWithMap adds one
 * ServiceDescription that binds the CubeInitService interface to CubeInitServiceImpl, not lazy,
 * under the key "com-mpaas-cube-adapter". insertDescription groups descriptions by key and creates
 * each list on first use.
 */
package com.mpaas.cube.adapter;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class com_mpaas_cube_adapter_FrameworkMetaInfo extends MetaInfoCfg {

    public com_mpaas_cube_adapter_FrameworkMetaInfo() {

    }

    private void insertDescription(
            Map<String, List<MicroDescription<?>>> map,
            String key, MicroDescription<?> description) {

        // A null key or null description is ignored.
        if (key == null || key.length() < 0 || description == null) {
            return;
        }

        // Appends rather than replaces, so descriptions already under the same key stay.
        List<MicroDescription<?>> list = map.get(key);
        if (list == null) {
            list = new ArrayList<MicroDescription<?>>();
            map.put(key, list);
        }

        list.add(description);
    }

    @Override
    public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> map) {
        ServiceDescription description = new ServiceDescription();
        description.setClassName("com.mpaas.cube.adapter.CubeInitServiceImpl");
        description.setInterfaceClass("com.mpaas.cube.adapter.CubeInitService");
        description.setLazy(false);
        insertDescription(map, "com-mpaas-cube-adapter", description);

    }

}
