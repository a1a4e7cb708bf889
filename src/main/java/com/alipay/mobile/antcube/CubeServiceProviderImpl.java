/*
 * Answers the cube framework's template-info requests by passing the request list to an RPC
 * handler, which is created on the first call and reused for every later one.
 */
package com.alipay.mobile.antcube;

import com.alipay.mobile.antcube.handler.CKRpcHandler;
import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;

import java.util.List;

public class CubeServiceProviderImpl extends CubeServiceProvider {

    CKRpcHandler rpcHandler;

    @Override
    public CKTemplateInfo.CKTemplateInfoResponse getTemplateInfoFromRpc(
            List<CKTemplateInfo.CKTemplateInfoRequestParam> paramsList)
    {
        if (rpcHandler == null) {
            rpcHandler = new CKRpcHandler();
        }
        return rpcHandler.fetchTemplateInfo(paramsList);
    }

}
