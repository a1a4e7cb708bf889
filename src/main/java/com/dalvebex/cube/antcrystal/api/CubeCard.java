/*
 * Wraps one CKFalconInstance as a card. The constructor turns a CubeCardConfig into an instance
 * config, registers the instance id in CubeModuleInner's two maps, and bridges the instance's
 * layout and tap callbacks to the card's own listeners. The expected order is construct, then
 * renderView into a CubeView, then notifyState, updateData, callJsFunction or getExploreLog, and
 * finally recycle. recycle drops the map entries and nulls the instance; after that, every method
 * that touches the instance returns early or yields null.
 */
package com.dalvebex.cube.antcrystal.api;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.module.CubeModuleInner;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubecore.CKInstanceAction;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKInstance;
import com.dalvebex.cube.cubecore.api.CKInstanceConfig;
import com.dalvebex.cube.cubecore.api.CKNode;
import com.dalvebex.cube.cubecore.api.ICKEngine;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精灵卡片实例
 * <p>
 * 获取卡片后，通过{@link #renderView(CubeView)}渲染到{@link CubeView}，再进行卡片相关操作
 */

public class CubeCard {

    /**
     * Null again after recycle; each public method checks it before use.
     */
    private CKFalconInstance instance = null;
    /**
     * Read by the anonymous layout bridge when each event arrives, so setCardLayoutChangeListener
     * retargets it even after construction.
     */
    private CCardLayoutChangeListener cardLayoutChangeListener = null;
    private CKFalconInstance.CKFalconEventListener eventListener = null;
    /**
     * Same rule as the layout listener: the bridge reads this field on each tap rather than a copy
     * taken at construction.
     */
    private CCardEventListener cardEventListener = null;
    private CubeView view;
    /**
     * Applied to the CubeView only inside renderView, so a change made later takes effect on the
     * next render.
     */
    private boolean grayFilter = false;
    private String cardUid;
    private CubeCardConfig cubeCardConfig;

    protected CubeCard(CubeCardConfig cubeCardConfig, ICKEngine engine) {
        // A missing envData becomes an empty string and a missing extOption a null map, so the env
        // slot of the instance config always gets a string.
        String envData = cubeCardConfig.getEnvData() != null ? cubeCardConfig.getEnvData().toJSONString() : "";
        Map<String, Object> extOption = cubeCardConfig.getExtOption() != null ? cubeCardConfig.getExtOption().getInnerMap() : null;
        CKInstanceConfig config = new CKInstanceConfig();
        // Meta text is extracted from the raw template bytes, and the same bytes are then passed
        // to the instance config as the template.
        String meta = (String) CKFalconEngine.getMeta(cubeCardConfig.getTemplateContent()).getResult();
        config.setFalconTemplate(cubeCardConfig.getTemplateContent())
                .setTemplateUniqeId(cubeCardConfig.getTemplateId() + "@" + cubeCardConfig.getVersion())
                .setTemplateVersion(cubeCardConfig.getVersion())
                .setMeta(meta)
                .setHeight(cubeCardConfig.getHeight())
                .setWidth(cubeCardConfig.getWidth())
                .setFalconData(cubeCardConfig.getData() == null ? null : cubeCardConfig.getData().toString())
                .setExtOption(extOption)
                .setFalconLocalEnv(envData);

        cardLayoutChangeListener = cubeCardConfig.getLayoutChangeListener();
        cardEventListener = cubeCardConfig.getEventListener();
        this.instance = new CKFalconInstance(config, engine, false);
        this.cardUid = cubeCardConfig.getCardUid();
        // 记录实例id与卡片的对应关系
        CubeModuleInner.cardInstanceIdMap.put(this.instance.getId(), this.cardUid);
        // The card is held through a WeakReference, so this map alone does not keep it reachable;
        // recycle removes both entries by instance id.
        CubeModuleInner.cardObjectMap.put(this.instance.getId(), new WeakReference<>(this));
        // The Created action is sent before setEventListener below, so the bridge is not yet
        // attached when the instance receives it.
        CKInstanceAction action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionCreated, null);
        this.instance.notify(action);

        // Final copies let the anonymous bridge compare the reporting instance with this card's
        // own and hand this card to client listeners.
        final CKFalconInstance innerInstance = this.instance;
        final CubeCard cardInstance = this;
        eventListener = new CKFalconInstance.CKFalconEventListener() {
            @Override
            public void onLayout(Rect layoutSize, CKInstance instance) {
                CKLogUtil.i("CubeCard", "layoutSize change " + layoutSize.width() + " " + layoutSize.height()
                        + " instance id " + ((CKFalconInstance) instance).getId());
                // Layout is forwarded only for this card's own instance; reports from any other
                // instance are logged and dropped.
                if (cardLayoutChangeListener != null && instance == innerInstance) {
                    cardLayoutChangeListener.onLayout(layoutSize, cardInstance);
                }
            }

            @Override
            public void onEventLog(CKFalconInstance.CKFalconEvent event, CKInstance instance) {
                // A tap performance record is started and committed at once, keyed by instance id,
                // before the client listener is checked, so it is recorded even when no listener
                // is set.
                CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerCrystalTapEvent, ((CKFalconInstance) instance).getId());
                CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerCrystalTapEvent, "", ((CKFalconInstance) instance).getId(), null);

                if (cardEventListener != null) {
                    // The engine event's ref, name, bound data, params and node are copied into a
                    // CubeEvent for the client.
                    CubeEvent cubeEvent = new CubeEvent(event.getElementRef(), event.getEventName(), event.getBindData(), event.getElementParams(), event.getNode());
                    cardEventListener.onEventLog(cubeEvent, cardInstance);
                }
            }

            @Override
            public boolean onEvent(CKFalconInstance.CKFalconEvent event, CKInstance instance) {
                // Always answers false for raw events; only onLayout and onEventLog reach client
                // code.
                return false;
            }
        };
        CKLogUtil.i("CubeCard", "construct template " + cubeCardConfig.getTemplateId() + " " + cubeCardConfig.getVersion() + "instance id " + instance.getId());
        this.instance.setEventListener(this.eventListener);
        this.cubeCardConfig = cubeCardConfig;
    }

    /**
     * 渲染在精灵容器视图{@link CubeView} 内部
     * <p>
     * 该方法需要在获取精灵卡片完成后调用{@link CCardCallback#onLoaded(CubeCard, CCardType, CubeCardConfig, CubeCardResultCode)}
     *
     * @param view 精灵容器
     */
    public void renderView(CubeView view) {
        // A null view, a recycled card or a view without a content view stops here with an error
        // log, and nothing is rendered.
        if (view == null || this.instance == null || view.getContentView() == null
                || !(view instanceof CubeView)) {
            CKLogUtil.e("CubeCard", "render view is not a valid CrystalView instance id " + (instance != null ? instance.getId() : null));
            return;
        }
        // The gray state is pushed to the view first; then the view is kept for getBindView, and
        // the instance renders into its content view.
        view.setGray(this.grayFilter);
        this.view = view;
        CKLogUtil.i("CubeCard", "render view instance id " + instance.getId());
        this.instance.renderView(this.view.getContentView(), "");
    }

    /**
     * Returns null after recycle; otherwise returns the instance's current layout rect.
     */
    public Rect getSize() {
        if (this.instance == null) {
            return null;
        }

        return this.instance.getSize();
    }

    public CubeView getBindView() {
        return view;
    }

    // 通知精灵内部卡片状态变化
    public void notifyState(CCardState cardState) {
        if (this.instance == null) {
            return;
        }

        CKInstanceAction action = null;
        // cardState must not be null, because switching on a null enum throws
        // NullPointerException; each of the four states maps to the matching instance action code.
        switch (cardState) {
            case CCardStateAppear:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionAppear, null);
                break;
            case CCardStateDisappear:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionDisappear, null);
                break;
            case CCardStateBackGround:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionBackGround, null);
                break;
            case CCardStateForeGround:
                action = new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionForeGround, null);
                break;
            default:
                break;
        }
        // Reached only if a state has no case above, in which case nothing is sent.
        if (action == null) {
            return;
        }
        this.instance.notify(action);
    }

    /**
     * 更新精灵卡片数据内容
     * <p>
     * 该方法需要在获取精灵卡片完成后调用
     *
     * @param jsonObject 精灵卡片数据内容（数据格式由具体卡片决定）
     */
    public void updateData(JSONObject jsonObject) {
        // A null payload or a recycled card is logged and ignored; the card's existing data is not
        // cleared.
        if (this.instance == null || jsonObject == null) {
            CKLogUtil.i("CubeCard", "updateData instance id " + (instance != null ? instance.getId() : null) + " null");
            return;
        }

        CKLogUtil.i("CubeCard", "updateData instance id " + instance.getId());
        String dataString = jsonObject.toString();
        // The whole JSON text is sent together with its String hashCode, with zero and nulls for
        // the remaining arguments.
        this.instance.update(dataString, null, dataString.hashCode(), 0, null);
    }

    // 调用卡片的 js 方法
    public void callJsFunction(String method, Object... args) {
        if (this.instance == null) {
            return;
        }
        // A null or empty method name is dropped silently, as is any call on a recycled card.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        this.instance.callJsFunction(method, args);
    }

    // 调用卡片的 js 方法，结果通过 callback 返回
    public void callJsFunction(String method, CJSFunctionCallback callback, Object... args) {
        if (this.instance == null) {
            return;
        }
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // callback must be non-null, because the wrapper calls it unconditionally when the engine
        // delivers the result.
        CKScene.OnJsFunctionListener onJsFunctionListener = new CKScene.OnJsFunctionListener() {
            @Override
            public void onJsFunctionCallback(Object rst) {
                callback.onJsFunctionCallback(rst);
            }
        };
        this.instance.callJsFunction(method, onJsFunctionListener, args);
    }

    public void recycle() {
        if (this.instance != null) {
            CKLogUtil.i("CubeCard", "recycle instance id " + instance.getId());
            // CUBE_FALCON PV
            String instanceId = this.instance.getId();
            // A page-view performance entry is applied for the instance being recycled, keyed by
            // its id, with -1L as the last argument.
            CKMonitorUtil.applyPerformance(ICKPerformanceHandler.PerformanceType.CKAnalyzerFalconPV, "", instanceId, null, -1L);

            // Registry entries are removed while the instance still exists to supply its id, and
            // before the instance itself is recycled.
            CubeModuleInner.cardInstanceIdMap.remove(this.instance.getId());
            CubeModuleInner.cardObjectMap.remove(this.instance.getId());

            this.instance.setEventListener(null);
            this.instance.recycle();
        }
        // These fields are nulled even when the instance was already null, so a second recycle
        // call skips the block above and only reassigns nulls.
        this.instance = null;
        this.eventListener = null;
        this.view = null;
    }

    /**
     * cardUid and the config are kept through recycle and stay readable afterwards.
     */
    public String getCardUid() {
        return cardUid;
    }

    public CubeCardConfig getCubeCardConfig() {
        return cubeCardConfig;
    }

    public void setGrayFilter(boolean grayFilter) {
        this.grayFilter = grayFilter;
    }

    /**
     * 获取曝光埋点
     * 注意：此方法需要在获取CubeCard后调用
     *
     * @param listener 查询结果回调
     */
    public void getExploreLog(final CNodeExploreCallback listener) {
        if (this.instance == null || listener == null) {
            return;
        }

        // Only nodes named "exposure" are queried.
        List<String> nodeNames = new ArrayList<>();
        nodeNames.add("exposure");
        this.instance.queryNodesByNames(nodeNames, new CKFalconInstance.CKNodeQueryResultListener() {
            @Override
            public void onQueryResult(HashMap<String, ArrayList<CKNode>> nodes) {
                List<CubeExploreLog> elements = new ArrayList<>();
                if (nodes != null) {
                    for (Map.Entry<String, ArrayList<CKNode>> entry : nodes.entrySet()) {
                        ArrayList<CKNode> nodeArray = entry.getValue();
                        if (nodeArray != null) {
                            for (CKNode node : nodeArray) {
                                // 跳过没有尺寸的节点
                                if (node.getRect().width() <= 0 || node.getRect().height() <= 0) {
                                    continue;
                                }
                                // ref comes from the node's "ref" attribute, or is an empty string
                                // when the node has no attributes.
                                String ref = node.getAttributes() != null ? node.getAttributes().getStringAttr("ref") : "";
                                CubeExploreLog log = CubeExploreLog.fromNode(CubeCard.this.instance, ref, node);
                                elements.add(log);
                            }
                        }
                    }
                }
                // The listener is called on every query result, with an empty list when the result
                // is null or every node has zero size.
                listener.onResult(elements);
            }
        });
    }

    /**
     * Exposes the engine instance directly; returns null once the card is recycled.
     */
    public CKFalconInstance getInnerInstance() {
        return instance;
    }

    public void setCardLayoutChangeListener(CCardLayoutChangeListener cardLayoutChangeListener) {
        this.cardLayoutChangeListener = cardLayoutChangeListener;
    }

    public void setCardEventListener(CCardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

}
