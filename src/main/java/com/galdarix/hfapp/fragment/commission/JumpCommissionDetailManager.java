package com.galdarix.hfapp.fragment.commission;

import android.content.Context;
import android.os.Bundle;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.applet.AppletStarterParamBean;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.utils.MPaasWebViewJumpUtil;
import com.galdarix.hfapp.utils.MyLogUtil;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;

public class JumpCommissionDetailManager {

    /**
     * The flags are boxed Integers compared with 1, so null or any other value counts as
     * unsupported. For example, isSupportApplet null with isSupportH5 1 takes the H5 branch, and
     * both null fall back to masterUrl. The applet branch wins even when both flags are 1, and a
     * bad applet URL shows the toast rather than falling through to H5.
     */
    public static void clickCommissionItemJump(Context context, CommissionListBean.DataBean.RecordsBean recordsBean,Integer delFlag){
        Integer isSupportApplet=recordsBean.getIsSupportApplet();
        Integer isSupportH5=recordsBean.getIsSupportH5();
        if (isSupportApplet!=null&&isSupportApplet==1){//支持applet
            if (StringUtils.isNotEmpty(recordsBean.getAppletDestUrl())){
                if (recordsBean.getAppletDestUrl().startsWith("hfmpaas://")){
                    skipCommissionApplet(context,recordsBean.getAppletDestUrl(),recordsBean,delFlag);
                }else {
                    ToastUtil.show(context,"数据不合规",2);
                }
            }else {
                ToastUtil.show(context,"数据不合规",2);
            }
        }else if (isSupportH5!=null&&isSupportH5==1){//支持h5
            if (StringUtils.isNotEmpty(recordsBean.getH5DestUrl())){
                scheduleJumpMPaasWebView(context,recordsBean.getH5DestUrl(),String.valueOf(recordsBean.getApproveId()),recordsBean.getSource());
            }else {
                ToastUtil.show(context,"数据不合规",2);
            }
        }else {
            if (StringUtils.isNotEmpty(recordsBean.getMasterUrl())){
                scheduleJumpMPaasWebView(context,recordsBean.getMasterUrl(),String.valueOf(recordsBean.getApproveId()),recordsBean.getSource());
            }else {
                ToastUtil.show(context,"数据不合规",2);
            }
        }
    }

    private static void skipCommissionApplet(Context context,final String workRecordUrl,CommissionListBean.DataBean.RecordsBean recordsBean,Integer delFlag) {
        AppletStarterParamBean appletStarterParamBean= Util.parseAppletInfo(workRecordUrl);
        // A URL the parser cannot turn into applet info stops here with the error toast.
        if (appletStarterParamBean==null){
            ToastUtil.show(context,"数据不合规",2);
            return;
        }
        String pageIndex=appletStarterParamBean.getPageIndex();
        String queryStr=appletStarterParamBean.getQueryParameters();
        String appletId=appletStarterParamBean.getAppletId();
        String token= UserDataStore.getInstance().getUserInfo().getToken();
        // The applet id, token and page are all required; if any one is empty, the user gets the
        // error toast and no applet is started.
        if (StringUtils.isNotEmpty(appletId)&&StringUtils.isNotEmpty(token)&&StringUtils.isNotEmpty(pageIndex)){
            Bundle bundle = new Bundle();
            bundle.putString("page", pageIndex);
            // The query puts the token first, then the record's own query, then the approval id
            // and delete flag. For example, queryStr "a=1", token T, approveId 5 and delFlag 0
            // give "token=T&a=1&approve_id=5&del_flag=0".
            String queryValue="";
            if (StringUtils.isNotEmpty(queryStr)){
                queryValue="token="+token+"&"+queryStr;
            }else {
                queryValue="token="+token;
            }
            queryValue+="&approve_id="+recordsBean.getApproveId()+"&del_flag="+delFlag;
            bundle.putString("query", queryValue);
            // the token is masked so it never reaches the log
            MyLogUtil.getInstance().d("commissionParam","commissionParamGiveApplet:"+bundle.toString().replace(token,"***"));
            HFMriverAppletManager.getInstance().startApplet(appletId, bundle);
        }else {
            ToastUtil.show(context,"数据不合规",2);
        }
    }

    /**
     * Each value is written to preferences only when it is non-empty, so an empty id or source
     * leaves the previously stored value in place. The web view opens either way.
     */
    public static void scheduleJumpMPaasWebView(Context context, final String workRecordUrl, String currentApproveId, String currentApproveSource){
        if (StringUtils.isNotEmpty(currentApproveId)){
            SharedPrefrenceUtils.saveString(context,NormalConfig.CURRENTAPPROVEID,currentApproveId);
        }
        if (StringUtils.isNotEmpty(currentApproveSource)){
            SharedPrefrenceUtils.saveString(context,NormalConfig.CURRENTAPPROVESOURCE,currentApproveSource);
        }
        MPaasWebViewJumpUtil.jumpMPaasWebView(workRecordUrl,
                MPaasWebViewJumpUtil.createMPaasWebViewBundle(
                        MPaasWebViewJumpUtil.createLocalSettingMPaasWebViewParams(context.getResources().
                                getString(R.string.web_title_form_push), false, true, null, null)));
    }

}
