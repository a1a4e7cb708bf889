/*
 * Builds the startup parameters mPaaS reads for the Mriver mini-program engine, and does all
 * custom setup inside the engine's init callback instead of in initParam itself. When that
 * callback runs in the main process, it registers the custom JSAPI bridge classes, sets engine
 * config switches, and installs factory proxies for the menu, title bar, splash screen and
 * mini-app navigation. It also attaches extension classes to app and page lifecycle points, then
 * hands the same JSAPI classes to HFJsApiManager so capability checks know what exists. The custom
 * API classes are listed twice, once for bridge registration and once in the scan set, so a new
 * API must be added to both.
 */
package com.galdarix.hfapp.mpaasmriver;

import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.api.point.app.AppCreatePoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.galdarix.hfapp.js.HFJsApiManager;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiGetBaseInfo;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiGetWaterBitmap;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiLocation;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUploadFileUseHttp;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseCaptureUploadOSS;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfApplet;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfCalender;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfChoosePicture;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfOSS;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfResumeUpload;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfScan;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfSchedule;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfShare;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiUseOfVideoPlay;
import com.galdarix.hfapp.mpaasmriver.customapi.HFCustomApiVoiceRecognition;
import com.galdarix.hfapp.mpaasmriver.customview.DemoTinyMenuPopupWindow;
import com.galdarix.hfapp.mpaasmriver.customview.HFCustomSplashView;
import com.galdarix.hfapp.mpaasmriver.customview.HFCustomTitleView;
import com.mpaas.MPInitParamManifest;
import com.mpaas.core.MPInitParam;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.init.MriverInitParam;
import com.mpaas.mriver.api.integration.Mriver;

import com.mpaas.mriver.base.other.BaseMiniAppNavigator;
import com.mpaas.mriver.base.proxy.MiniAppNavigatorCreatorProxy;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * mpaas初始化配置
 */
public class MriverInitImpl implements MPInitParamManifest {

    /**
     * Tag shared by the callback's log lines; the first line in initParam logs under "mriver"
     * instead.
     */
    private static String TAG = "MriverInitImpl";

    /**
     * Called by the mPaaS framework with the application context. Only the callback is attached
     * here; the returned MPInitParam carries this single component parameter, and the real setup
     * waits until the engine calls onInit.
     */
    @Override
    public MPInitParam initParam(Context context) {
        Log.e("mriver", "initParam" + context);
        // Starts from the engine's default parameters, so every setting other than the callback
        // stays at its default.
        MriverInitParam mriverInitParam = MriverInitParam.getDefault();
        mriverInitParam.setMriverInitCallback(new MriverInitParam.MriverInitCallback() {
            @Override
            public void onInit() {
                Log.e(TAG, "mriverInitParam onInit");
                // All registration below happens only in the main process; in any other process
                // onInit logs and returns, leaving no bridges, config, proxies or extension points
                // set up there.
                if (ProcessUtils.isMainProcess()) {
                    Log.e(TAG, "com.alibaba.ariver.kernel.common.utils.ProcessUtils.isMainProcess()");
                    // 注册自定义JSAPI
                    MriverEngine.registerBridge(HFCustomApiGetBaseInfo.class);
                    // Each class passed to registerBridge exposes its JSAPI methods to
                    // mini-program code; registering one without also adding it to the jsPlugins
                    // set leaves it out of the JSAPI check.
                    MriverEngine.registerBridge(HFCustomApiGetWaterBitmap.class);
                    MriverEngine.registerBridge(HFCustomApiLocation.class);
                    MriverEngine.registerBridge(HFCustomApiUploadFileUseHttp.class);
                    MriverEngine.registerBridge(HFCustomApiUseCaptureUploadOSS.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfApplet.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfCalender.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfChoosePicture.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfResumeUpload.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfScan.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfSchedule.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfVideoPlay.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfOSS.class);
                    MriverEngine.registerBridge(HFCustomApiUseOfShare.class);
                    MriverEngine.registerBridge(HFCustomApiVoiceRecognition.class);


                    // 显示分享菜单项
                    Mriver.setConfig("mr_showShareMenuItem", "YES");
                    // Config values are plain strings, and "YES" is the value these keys are given
                    // to switch a feature on.
                    Mriver.setConfig("enable_back_perform", "YES");
                    // 用于配置App是否支持小程序页面的上下拖拽
                    Mriver.setConfig("default_allowsBounceVertical", "YES");
                    // This value is passed to the engine verbatim as JSON text, so the escaped
                    // quotes and braces must stay balanced or the engine receives malformed JSON.
                    Mriver.setConfig("h5_nbmngconfig", "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\",\"common\":\"864000\"},\"ur\":\"300\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}");
                    // 自定义右上角菜单
                    Mriver.setProxy(MRTinyMenuProxy.class, new MRTinyMenuProxy() {
                        @Override
                        public ITinyMenuPopupWindow createTinyMenuPopupWindow(Context context, TinyMenuViewModel viewModel) {
                            // A new popup window object is built for each request, wrapping the
                            // engine-supplied view model.
                            return new DemoTinyMenuPopupWindow(context, viewModel);
                        }
                    });
                    // 自定义标题栏
                    Mriver.setProxy(TitleViewFactoryProxy.class, new TitleViewFactoryProxy() {
                        @Override
                        public ITitleView createTitle(Context context, App app) {
                            // The App argument is ignored, so every mini app gets the same title
                            // view class.
                            return new HFCustomTitleView(context);
                        }
                    });
                    // 设置自定义Splash页面
                    Mriver.setProxy(SplashViewFactoryProxy.class, new SplashViewFactoryProxy() {
                        @Override
                        public ISplashView createSplashView(Context context) {
                            // Every splash request gets a fresh HFCustomSplashView; there is no
                            // per-app choice.
                            return new HFCustomSplashView(context);
                        }
                    });
                    // 设置自定义路由
                    Mriver.setProxy(MiniAppNavigatorCreatorProxy.class, new MiniAppNavigatorCreatorProxy() {
                        @Override
                        public BaseMiniAppNavigator create(Context context, String fromMiniAppId, String toMiniAppId) {
                            // MriverNavigationExtension reads this proxy back through RVProxy, so
                            // back navigation between mini apps receives a CustomMiniAppNavgator
                            // and takes its customNavBack path.
                            return new CustomMiniAppNavgator(context, fromMiniAppId, toMiniAppId);
                        }
                    });
                    // 自定义用于扩展mriver
                    List<String> interceptPointList = new ArrayList<>();
                    // Point names come from class literals, so they follow renames;
                    // HFMriverInterceptPoint is registered for these six app and activity points.
                    interceptPointList.add(AppOnLoadResultPoint.class.getName());
                    interceptPointList.add(AppResumePoint.class.getName());
                    interceptPointList.add(AppDestroyPoint.class.getName());
                    interceptPointList.add(AppCreatePoint.class.getName());
                    interceptPointList.add(AppStartPoint.class.getName());
                    interceptPointList.add(ActivityResultPoint.class.getName());
                    Mriver.registerPoint(HFMriverInterceptPoint.class.getName(), interceptPointList);
                    // 用于监听页面生命周期变化
                    List<String> pageLifeCyclePointList = new ArrayList<>();
                    // PageLifeCycleExtension implements exactly these three page points, which is
                    // how its dismissing of loading views on exit and hide gets triggered.
                    pageLifeCyclePointList.add(PageExitPoint.class.getName());
                    pageLifeCyclePointList.add(PageInitPoint.class.getName());
                    pageLifeCyclePointList.add(PageHidePoint.class.getName());
                    Mriver.registerPoint(PageLifeCycleExtension.class.getName(), pageLifeCyclePointList);
                    // VideoInfoPlugin is registered apart from the custom API list but is still
                    // included in the check set below.
                    MriverEngine.registerBridge(VideoInfoPlugin.class);
                    // 注册JSAPI，仅用于jsapi检查功能
                    Set jsPlugins = new HashSet<>();
                    jsPlugins.add(HFCustomApiGetBaseInfo.class);
                    jsPlugins.add(HFCustomApiGetWaterBitmap.class);
                    jsPlugins.add(HFCustomApiLocation.class);
                    jsPlugins.add(HFCustomApiUploadFileUseHttp.class);
                    jsPlugins.add(HFCustomApiUseCaptureUploadOSS.class);
                    jsPlugins.add(HFCustomApiUseOfApplet.class);
                    jsPlugins.add(HFCustomApiUseOfCalender.class);
                    jsPlugins.add(HFCustomApiUseOfChoosePicture.class);
                    jsPlugins.add(HFCustomApiUseOfResumeUpload.class);
                    jsPlugins.add(HFCustomApiUseOfScan.class);
                    jsPlugins.add(HFCustomApiUseOfSchedule.class);
                    jsPlugins.add(HFCustomApiUseOfVideoPlay.class);
                    jsPlugins.add(HFCustomApiUseOfOSS.class);
                    jsPlugins.add(HFCustomApiUseOfShare.class);
                    jsPlugins.add(HFCustomApiVoiceRecognition.class);
                    jsPlugins.add(VideoInfoPlugin.class);
                    // Receives the classes themselves, not instances, to build the list of
                    // mini-program JSAPIs available for checks.
                    HFJsApiManager.getInstance().scanMiniProgramAllJsApi(jsPlugins);
                    // H5 页面可用的JSAPI，供H5 canIUse检查
                    HFJsApiManager.getInstance().scanH5AllJsApi();
                }
            }

            // Reached when engine initialisation fails; none of the registration in onInit runs
            // then.
            @Override
            public void onError(Exception e) {
                // The failure is only logged; initParam has already returned, so startup
                // continues.
                Log.e(TAG, "mriverInitParam onError " + e.toString());
            }
        });
        // Returns the MPInitParam with only the Mriver parameters added.
        return MPInitParam.obtain().addComponentInitParam(mriverInitParam);
    }
}
