package com.alipay.mobile.antcube.rpc.cubekit;

import com.alipay.mobile.antcube.rpc.cubekit.model.CubekitTemplateRequestPbPB;
import com.alipay.mobile.antcube.rpc.cubekit.model.CubekitTemplateResponsePbPB;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * @Description: 动态模板RPC接口
 */
public interface CubekitRpcFacade {

    /**
     * 获取动态模板资源
     */
    @SignCheck
    @OperationType("alipay.client.getCubekitResource")
    CubekitTemplateResponsePbPB getCubekitResource(CubekitTemplateRequestPbPB request);

}
