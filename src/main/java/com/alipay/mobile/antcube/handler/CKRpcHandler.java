/*
 * Fetches template resource info from a server over RPC and turns the reply into CKTemplateInfo
 * objects. fetchTemplateInfo looks up the RPC service and facade on first use and points the
 * gateway at a configured URL when one exists. It then sends a request that createRequest builds
 * from device, user and app details plus one entry per requested template. Null or empty input, a
 * missing response and any thrown error all give null; an unsuccessful or empty reply still
 * returns an object with the success flag and message.
 */
package com.alipay.mobile.antcube.handler;

import android.text.TextUtils;

import com.alipay.mobile.antcube.rpc.cubekit.CubekitRpcFacade;
import com.alipay.mobile.antcube.rpc.cubekit.model.CubekitTemplateRequestPbPB;
import com.alipay.mobile.antcube.rpc.cubekit.model.CubekitTemplateResourcePB;
import com.alipay.mobile.antcube.rpc.cubekit.model.CubekitTemplateResponsePbPB;
import com.alipay.mobile.antcube.rpc.cubekit.model.TemplateRequestParamPB;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.ta.utdid2.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

public class CKRpcHandler {

    /**
     * Both are set together on the first call and reused afterwards; a non-null mRpcService is
     * what marks setup as done.
     */
    private RpcService mRpcService;
    private CubekitRpcFacade cubekitRpcFacade;

    public CKTemplateInfo.CKTemplateInfoResponse fetchTemplateInfo(List<CKTemplateInfo.CKTemplateInfoRequestParam> paramList) {
        CKLogUtil.i("CKRpcHandler", "fetchTemplateInfo entrance.");
        if(paramList == null || paramList.isEmpty()){
            CKLogUtil.e("CKRpcHandler", "fetchTemplateInfo param null.");
            return null;
        }

        try {
            if(mRpcService == null){
                mRpcService = (RpcService) LauncherApplicationAgent.getInstance()
                        .getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
                cubekitRpcFacade = mRpcService.getRpcProxy(CubekitRpcFacade.class);
                RpcInvokeContext rpcInvokeContext = mRpcService.getRpcInvokeContext(cubekitRpcFacade);

                // The gateway URL is overridden only when this property is non-empty; otherwise
                // the invoke context keeps its default gateway.
                String curUrl = MpaasPropertiesUtil.getMpaasapi(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());

                if(!TextUtils.isEmpty(curUrl)){
                    rpcInvokeContext.setGwUrl(curUrl);
                }
            }

            CubekitTemplateResponsePbPB response = cubekitRpcFacade.getCubekitResource(createRequest(paramList));
            if(response == null){
                CKLogUtil.e("CKRpcHandler", "fetchTemplateInfo error: no response");
                return null;
            }

            CKTemplateInfo.CKTemplateInfoResponse result = new CKTemplateInfo.CKTemplateInfoResponse();

            // Success flag and message are copied before the checks, so callers read the failure
            // reason from the returned object. data stays unset when the call failed or returned
            // no resources.
            result.success = response.success;
            result.message = response.message;
            if(!response.success){
                CKLogUtil.e("CKRpcHandler", "fetchTemplateInfo msg:" + response.message);
                return result;
            }

            List<CubekitTemplateResourcePB> rpcItems = response.resources;
            if(rpcItems == null || rpcItems.isEmpty()){
                CKLogUtil.e("CKRpcHandler", "fetchTemplateInfo result empty.");
                return result;
            }

            List<CKTemplateInfo> templateInfoList = new ArrayList<CKTemplateInfo>();

            // Each resource maps to one CKTemplateInfo in reply order, built from file MD5, URL,
            // template id, resource version and extend info.
            for(CubekitTemplateResourcePB rpcTemplateInfo : rpcItems){
                CKTemplateInfo templateInfo = new CKTemplateInfo(rpcTemplateInfo.fileMD5,
                        rpcTemplateInfo.fileUrl, rpcTemplateInfo.templateId, rpcTemplateInfo.templateResourceVersion,
                        rpcTemplateInfo.extendInfo);
                templateInfoList.add(templateInfo);
            }
            result.data = templateInfoList;
            CKLogUtil.i("CKRpcHandler", "fetchTemplateInfo result " + templateInfoList.size());
            return result;
        }catch (Throwable throwable){
            CKLogUtil.e("CKRpcHandler", throwable);
            return null;
        }
    }

    /**
     * Fills the request with platform, product version, utdid, phone brand and model, OS version,
     * network type and user id, then adds the per-template parameters.
     */
    private CubekitTemplateRequestPbPB createRequest(List<CKTemplateInfo.CKTemplateInfoRequestParam> paramList){

        CubekitTemplateRequestPbPB request = new CubekitTemplateRequestPbPB();
        request.platform = "ANDROID";
        request.productVersion = LoggerFactory.getLogContext().getProductVersion();
        request.utdid = UTDevice.getUtdid(LauncherApplicationAgent.getInstance().getApplicationContext());
        request.phoneBrand = DeviceInfo.getInstance().getmMobileBrand();
        request.phoneModel = DeviceInfo.getInstance().getmMobileModel();
        request.osVersion = DeviceInfo.getInstance().getOsVersion();
        // Network type comes from an instance created with the application context, while the
        // other device fields use getInstance.
        request.netType = DeviceInfo.createInstance(
                LauncherApplicationAgent.getInstance().getApplicationContext()).getAccessPoint();
        request.userId = LoggerFactory.getLogContext().getUserId();

        List<TemplateRequestParamPB> paramPBList = new ArrayList<TemplateRequestParamPB>();

        // Only the last parameter's sdkVersion is sent. Example: parameters with sdkVersion "a"
        // then "b" send cubeSdkVersion "b", and an empty list would send "".
        String sdkVersion = "";
        for(CKTemplateInfo.CKTemplateInfoRequestParam param : paramList){
            TemplateRequestParamPB requestParamPB = new TemplateRequestParamPB();
            // Each entry carries just the template id and requested version.
            requestParamPB.templateId = param.templateId;
            requestParamPB.requestVersion = param.requestVersion;
            sdkVersion = param.sdkVersion;
            paramPBList.add(requestParamPB);
        }
        request.extraParam = null;
        request.cubeSdkVersion = sdkVersion;
        request.templateRequestParams = paramPBList;

        CKLogUtil.i("CKRpcHandler", "rpc request: " + request);

        return request;
    }
}
