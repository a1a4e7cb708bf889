/*
 * Hosts a map inside a FrameLayout as a Cube component, connecting the component framework's
 * create, update, lifecycle and JS-call entry points to one H5MapContainer obtained from the
 * platform map handler. The constructor builds the container. createView then runs doCreateView,
 * which registers the app id, asks the handler to create the controller, sizes the render
 * controller and adds the resulting map view as this layout's child. updateComponentData feeds the
 * "attrs" map into the container as a render update. Each @JsMethod runs one map API object
 * against the same container and reports back through a CubeJsCallback adapter. mCubeMapReady only
 * produces warnings: no entry point refuses work when it is false.
 */
package com.dalvebex.cube.cubecore.component.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.commonability.map.app.api.CalculateDistanceAPI;
import com.alibaba.ariver.commonability.map.app.api.ChangeMarkersAPI;
import com.alibaba.ariver.commonability.map.app.api.ClearRouteAPI;
import com.alibaba.ariver.commonability.map.app.api.GestureEnableAPI;
import com.alibaba.ariver.commonability.map.app.api.GetCenterLocationAPI;
import com.alibaba.ariver.commonability.map.app.api.GetMapPropertiesAPI;
import com.alibaba.ariver.commonability.map.app.api.GetRegionAPI;
import com.alibaba.ariver.commonability.map.app.api.GetRotateAPI;
import com.alibaba.ariver.commonability.map.app.api.GetScaleAPI;
import com.alibaba.ariver.commonability.map.app.api.GetSkewAPI;
import com.alibaba.ariver.commonability.map.app.api.IncludePointsAPI;
import com.alibaba.ariver.commonability.map.app.api.MapToScreenAPI;
import com.alibaba.ariver.commonability.map.app.api.MoveToLocationAPI;
import com.alibaba.ariver.commonability.map.app.api.PolygonContainsPointAPI;
import com.alibaba.ariver.commonability.map.app.api.ScreenToMapAPI;
import com.alibaba.ariver.commonability.map.app.api.SetCenterOffsetAPI;
import com.alibaba.ariver.commonability.map.app.api.SetMapTypeAPI;
import com.alibaba.ariver.commonability.map.app.api.ShowRouteAPI;
import com.alibaba.ariver.commonability.map.app.api.ShowsCompassAPI;
import com.alibaba.ariver.commonability.map.app.api.ShowsScaleAPI;
import com.alibaba.ariver.commonability.map.app.api.SmoothMoveMarkerAPI;
import com.alibaba.ariver.commonability.map.app.api.SmoothMovePolylineAPI;
import com.alibaba.ariver.commonability.map.app.api.TiltGesturesEnabledAPI;
import com.alibaba.ariver.commonability.map.app.api.TranslateMarkerAPI;
import com.alibaba.ariver.commonability.map.app.api.UpdateComponentsAPI;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.SimpleJSCallback;
import com.dalvebex.cube.cubecore.component.map.callback.CubeComponentCallback;
import com.dalvebex.cube.cubecore.component.map.callback.CubeJsCallback;
import com.dalvebex.cube.cubecore.component.map.callback.ICKComponentProxy;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CubeMapView extends FrameLayout implements ICKComponentProxy {
    private static final String TAG = "CubeMapView";
    /**
     * Becomes true exactly once, in the finally block of doCreateView, whether creation succeeded,
     * failed or threw. No shown code resets it, so true means create was attempted, not that a map
     * view exists.
     */
    private AtomicBoolean mCubeMapReady = new AtomicBoolean(false);
    /**
     * Holds the last map given to doCreateView or updateComponentData and is returned by
     * obtainComponentData. updateComponentData overwrites it before validating, so a null or
     * rejected map is still what obtainComponentData returns afterwards.
     */
    private Map<String, Object> mComponentData;
    /**
     * The single controller every lifecycle forward and API call works on; it owns the render
     * controller, map view and main handler used in doCreateView.
     */
    private final H5MapContainer mCubeEmbed;
    private MapHelper.IPageStatusListener mCubePageStatusListener;

    /**
     * The container is built and configured before any component data arrives, so the CUBE
     * environment and the extra JS callback bound to this view are already set when doCreateView
     * runs.
     */
    public CubeMapView(Context context) {
        super(context);
        mCubeEmbed = CKHandlerManager.getInstance().getMapHandler().constructMapController();
        mCubeEmbed.setEnvironment(H5MapContainer.Environment.CUBE);
        mCubeEmbed.setExtraJsCallback(new CubeComponentCallback(this));
    }

    /**
     * Forwards window attachment to the container. The null check covers a handler that returns no
     * controller, although the constructor's own calls on the container would already fail in that
     * case.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCubeEmbed != null) {
            mCubeEmbed.onAttached();
        }
    }

    /**
     * Mirrors onAttachedToWindow for detachment, with the same null guard.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCubeEmbed != null) {
            mCubeEmbed.onDetached();
        }
    }

    /**
     * The view argument is not read, and createView always passes false for doRestore. The restore
     * branch therefore runs only for callers that pass true.
     */
    protected void doCreateView(Map<String, Object> data, View view, int width, int height, boolean doRestore) {
        CKLogUtil.e(TAG, "createView");
        mComponentData = data;
        try {
            // The app id is read from the page info under "appId". A non-String value throws
            // ClassCastException, which the catch below logs, and the view is left without a map.
            String appId = (String) CKComponentHelper.getPageInfo(data).get("appId");
            // Native-applet mode and the app id are set before onCreateMapController because the
            // handler receives this already configured container.
            mCubeEmbed.setNativeApplet(true);
            mCubeEmbed.setAppId(appId);
            boolean result = CKHandlerManager.getInstance().getMapHandler().onCreateMapController(getContext(), mCubeEmbed, appId);
            // When the handler returns false, nothing is sized or added, and the view stays empty
            // apart from any earlier children.
            if (result) {
                // The render controller is sized with the same width and height later used for
                // addView, so the map view and its renderer agree on dimensions.
                mCubeEmbed.renderController.create(width, height);
                RVTextureMapView mapView = mCubeEmbed.getMapView();
                if (mapView != null) {
                    // Clearing children first keeps at most one map view in this layout if create
                    // runs more than once.
                    removeAllViews();
                    addView(mapView, width, height);
                }

                // A restore is attempted only if a render was received before. It is posted to the
                // main handler, so it runs after the current message, once the new map view has
                // been added.
                if (doRestore && mCubeEmbed.renderController.hasReceivedRender()) {
                    mCubeEmbed.mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mCubeEmbed.renderController.onRestoreRender(false);
                                }
                            });
                }
            } else {
                CKLogUtil.e(TAG, "create cube map failed");
            }

        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        } finally {
            // Set in finally so even a failed or throwing create lets later calls proceed; they
            // only log when the flag is false.
            CKLogUtil.e(TAG, "mCubeMapReady finish");
            mCubeMapReady.set(true);
        }
    }

    /**
     * Returns this layout rather than reuseView. Together with canReuse returning false, each
     * component gets its own view and container.
     */
    @Override
    public View createView(Map<String, Object> data, View reuseView, int width, int height) {
        doCreateView(data, reuseView, width, height, false);
        return this;
    }

    @Override
    public boolean canReuse() {
        return false;
    }

    @Override
    public Map<String, Object> obtainComponentData() {
        return mComponentData;
    }

    /**
     * Not being ready only logs a warning; the update still goes to the container.
     */
    @Override
    public void updateComponentData(Map<String, Object> newProperties) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "updateComponentData while cube map view is not ready!");
        }
        CKLogUtil.e(TAG, "updateComponentData");
        mComponentData = newProperties;
        try {
            // A null or empty map ends the update after logging. It has already been stored in
            // mComponentData above.
            if (newProperties == null || newProperties.size() == 0) {
                CKLogUtil.w(TAG, "updateComponentData map is invalid!");
                return;
            }
            Object attrs = newProperties.get("attrs");
            // Only a Map-valued "attrs" is forwarded. For example, {"attrs": {"scale": 12}}
            // reaches the container, while {"styles": {...}} with no "attrs" is logged in full and
            // dropped.
            if (attrs == null || (!(attrs instanceof Map))) {
                CKLogUtil.d(TAG, "updateComponentData: " + new JSONObject(newProperties));
                CKLogUtil.w(TAG, "updateComponentData attrs is invalid!");
                return;
            }

            // fastjson's toJSON turns the attrs Map into a JSONObject, which onReceivedRender
            // takes with a null second argument.
            JSONObject jsonObject = (JSONObject) JSON.toJSON(attrs);
            mCubeEmbed.onReceivedRender(jsonObject, null);
        } catch (Exception e) {
            CKLogUtil.e(TAG, e);
        }
    }

    /**
     * Returning false leaves back-navigation to the host.
     */
    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityCreate() {

    }

    /**
     * Resume and pause are forwarded to the container without the null check used in attach,
     * detach and destroy.
     */
    @Override
    public void onActivityResume() {
        mCubeEmbed.onResume();
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityPause() {
         mCubeEmbed.onPause();
    }

    /**
     * The container's onDestroy is reached only through this activity callback; the separate
     * destroy() below does nothing.
     */
    @Override
    public void onActivityDestroy() {
        if (mCubeEmbed != null) {
            mCubeEmbed.onDestroy();
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns null, so this component supplies no measured size. The map is sized by the width and
     * height given to createView.
     */
    @Override
    public float[] sizeOfView(Object context, Map<String, String> attrs, Map<String, Object> styles, int width, int height) {
        return null;
    }

    @Override
    public void reset() {

    }


    /*
    API
    */

    @JsMethod
    public void getCenterLocation(Map<String, Object> param, SimpleJSCallback simpleJSCallback) {
        // Common pattern for every API method here: being unready only logs a warning. A fresh API
        // object is built per call, the parameter map is wrapped in a JSONObject, and the JS
        // callback is adapted by CubeJsCallback. Any Throwable is logged and this method does not
        // call simpleJSCallback itself.
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getCenterLocation while cube map view is not ready!");
        }
        CKLogUtil.e(TAG, "getCenterLocation");
        try {
            new GetCenterLocationAPI().call(mCubeEmbed, new JSONObject(param), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 移动至地图位置
     */
    @JsMethod
    public void moveToLocation(Map<String, Object> param, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "moveToLocation while cube map view is not ready!");
        }
        CKLogUtil.e(TAG, "moveToLocation");
        try {
            // Same delegation pattern as getCenterLocation, passing the caller's map through
            // unchanged to MoveToLocationAPI.
            new MoveToLocationAPI().call(mCubeEmbed, new JSONObject(param), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 设置手势
     */
    @JsMethod
    public void gestureEnable(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "gestureEnable while cube map view is not ready!");
        }
        CKLogUtil.d(TAG, "gestureEnable");
        try {
            // Same pattern, logged at debug level rather than error; the options go to
            // GestureEnableAPI as given.
            new GestureEnableAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 显示比例尺
     */
    @JsMethod
    public void showsScale(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "showsScale while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "showsScale");
        try {
            // Delegates to ShowsScaleAPI. Each call makes a new API instance, so no state is kept
            // between calls on this side.
            new ShowsScaleAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 显示指南针
     */
    @JsMethod
    public void showsCompass(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "showsCompass while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "showsCompass");
        try {
            // Delegates to ShowsCompassAPI with the same warn-then-proceed and catch-all handling.
            new ShowsCompassAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 绘制路线
     */
    @JsMethod
    public void showRoute(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "showRoute while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "showRoute");
        try {
            // Delegates to ShowRouteAPI. Route state lives in the container, which is why
            // clearRoute can act on it through a separate API object.
            new ShowRouteAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 清除路线
     */
    @JsMethod
    public void clearRoute(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "clearRoute is not ready while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "clearRoute");
        try {
            // Delegates to ClearRouteAPI, working on the same container that ShowRouteAPI drew on.
            new ClearRouteAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 启用3D视角手势
     */
    @JsMethod
    public void tiltGesturesEnabled(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "tiltGesturesEnabled while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "tiltGesturesEnabled");
        try {
            // Delegates to TiltGesturesEnabledAPI with the shared pattern.
            new TiltGesturesEnabledAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 更新地图组件
     */
    @JsMethod
    public void updateComponents(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "updateComponents while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "updateComponents");
        try {
            // Delegates to UpdateComponentsAPI. This path is separate from updateComponentData,
            // which goes through onReceivedRender instead.
            new UpdateComponentsAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 平移绘制的标记点
     */
    @JsMethod
    public void translateMarker(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "translateMarker while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "translateMarker");
        try {
            // Delegates to TranslateMarkerAPI; results or errors reach JS only through the
            // CubeJsCallback wrapper.
            new TranslateMarkerAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 计算距离
     */
    @JsMethod
    public void calculateDistance(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "calculateDistance while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "calculateDistance");
        try {
            // Delegates to CalculateDistanceAPI, which returns its result through the wrapped
            // callback.
            new CalculateDistanceAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 平滑移动 marker
     */
    @JsMethod
    public void smoothMoveMarker(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "smoothMoveMarker while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "smoothMoveMarker");
        try {
            // Delegates to SmoothMoveMarkerAPI with the shared pattern.
            new SmoothMoveMarkerAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 平滑移动 polyline
     */
    @JsMethod
    public void smoothMovePolyline(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "smoothMovePolyline while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "smoothMovePolyline");
        try {
            // Delegates to SmoothMovePolylineAPI with the shared pattern.
            new SmoothMovePolylineAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 获取地图属性
     */
    @JsMethod
    public void getMapProperties(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getMapProperties while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getMapProperties");
        try {
            // Delegates to GetMapPropertiesAPI; the values come back through the wrapped callback.
            new GetMapPropertiesAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 获取区域信息
     */
    @JsMethod
    public void getRegion(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to GetRegionAPI with the shared pattern.
            new GetRegionAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 替换标记点
     */
    @JsMethod
    public void changeMarkers(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to ChangeMarkersAPI. The log text above and below reuses the getRegion
            // wording, so log lines from here cannot be told apart from getRegion by their
            // message.
            new ChangeMarkersAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 获取地图的旋转角度
     */
    @JsMethod
    public void getRotate(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to GetRotateAPI; it logs with the same getRegion text.
            new GetRotateAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 获取地图缩放级别
     */
    @JsMethod
    public void getScale(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to GetScaleAPI; it logs with the same getRegion text.
            new GetScaleAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 获取地图倾斜角度
     */
    @JsMethod
    public void getSkew(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to GetSkewAPI; it logs with the same getRegion text.
            new GetSkewAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 确保包含给定的点
     */
    @JsMethod
    public void includePoints(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to IncludePointsAPI with the shared pattern.
            new IncludePointsAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 将给定地理点转换为屏幕像素点
     */
    @JsMethod
    public void mapToScreen(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to MapToScreenAPI, which converts using the container's current map view.
            new MapToScreenAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 判断一个多边形是否包含指定的点
     */
    @JsMethod
    public void polygonContainsPoint(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to PolygonContainsPointAPI with the shared pattern.
            new PolygonContainsPointAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 屏幕像素点转经纬度
     */
    @JsMethod
    public void screenToMap(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to ScreenToMapAPI, the inverse direction of mapToScreen.
            new ScreenToMapAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 设置中心点偏移
     */
    @JsMethod
    public void setCenterOffset(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to SetCenterOffsetAPI with the shared pattern.
            new SetCenterOffsetAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }

    /**
     * 设置地图类型
     */
    @JsMethod
    public void setMapType(Map<String, Object> options, SimpleJSCallback simpleJSCallback) {
        if (!mCubeMapReady.get()) {
            CKLogUtil.w(TAG, "getRegion while cube map is not ready!");
        }
        CKLogUtil.d(TAG, "getRegion");
        try {
            // Delegates to SetMapTypeAPI. Like every API method here, it still runs when
            // mCubeMapReady is false.
            new SetMapTypeAPI().call(mCubeEmbed, new JSONObject(options), new CubeJsCallback(simpleJSCallback));
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, throwable);
        }
    }


    /*
    API End
     */
}
