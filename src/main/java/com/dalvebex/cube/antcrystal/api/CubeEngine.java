/*
 * Wraps one lazily created Falcon engine plus the static template loader behind a single facade.
 * `init` loads the native libraries, creates the engine through `CubeKit`, merges the configured
 * resource paths and hands them with the engine id to `CrystalTemplateLoader`. `createCards` tags
 * each card config with a uid, sends one batch query, and routes each loaded template back through
 * the uid map into a `CubeCard` for the caller. The other methods forward to the shared
 * `falconEngine` field and quietly do nothing while it is null, so `init` must run before them and
 * `destroy` turns them back into no-ops.
 */
package com.dalvebex.cube.antcrystal.api;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvebex.cube.antcrystal.template.CKTemplateCallback;
import com.dalvebex.cube.antcrystal.template.CrystalQueryInfo;
import com.dalvebex.cube.antcrystal.template.CrystalTemplateLoader;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubebridge.api.CubeInitConfig;
import com.dalvebex.cube.cubebridge.api.engine.CKEngineAction;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubebridge.api.engine.CKGlobalObjectManager;
import com.dalvebex.cube.cubecore.api.CKFalconView;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CubeEngine {

    /**
     * Singleton holder, filled on the first `getInstance` call through double-checked locking on
     * the class monitor.
     */
    private static CubeEngine instance = null;
    /**
     * Set by `init` and cleared by `destroy`; most public methods test it first and return early
     * (or null) when it is absent.
     */
    private CKFalconEngine falconEngine = null;

    private CubeEngine() {
    }

    private static CubeEngine getInstance() {
        if (instance == null) {
            synchronized (CubeEngine.class) {
                if (instance == null) {
                    instance = new CubeEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Failures to load either native library are caught and printed only, so engine creation below
     * still runs after a load error.
     */
    private void init(CubeEngineConfig engineConfig, CubeInitConfig initConfig, Application application) {
        try {
            CKClassUtils.loadLibrary(application, "iwasm", false);
            CKClassUtils.loadLibrary(application, "antcrystal", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // `createEngineIfNecessary` returns a result wrapper; its payload is cast to the Falcon
        // engine type requested here.
        falconEngine = (CKFalconEngine) CubeKit.createEngineIfNecessary(CubeKit.CKEngineType.CKEngineTypeFalcon, initConfig, "", application).getResult();

        // Merges the single path with the list, dropping list entries equal to the single path:
        // resourcePath "a" and resourcePaths ["a","b"] yield ["a","b"]; an empty resourcePath adds
        // nothing of its own.
        List<String> resourcePaths = new ArrayList<String>();
        if (!TextUtils.isEmpty(engineConfig.getResourcePath())) {
            resourcePaths.add(engineConfig.getResourcePath());
        }
        if (engineConfig.getResourcePaths() != null && engineConfig.getResourcePaths().size() > 0) {
            for (String sub : engineConfig.getResourcePaths()) {
                if (!TextUtils.equals(engineConfig.getResourcePath(), sub)) {
                    resourcePaths.add(sub);
                }
            }
        }
        // The loader keeps the merged paths and this engine's id; its `isInit` state is what
        // `createCard` and `createCards` check before doing any work.
        CrystalTemplateLoader.init(resourcePaths.toArray(new String[0]), falconEngine.getEngineId());
        CKLogUtil.i("CrystalEngine", "init");
    }

    /**
     * Wraps one config in a list and delegates to `createCards`, after the same loader-initialised
     * and non-null checks.
     */
    public void createCard(CubeCardConfig config, final CCardCallback callback) {
        if (!CrystalTemplateLoader.isInit() || config == null) {
            CKLogUtil.e("CrystalEngine", "createCard templateLoader == null || configs == null");
            return;
        }

        CKLogUtil.i("CrystalEngine", "createCard");

        List<CubeCardConfig> configs = new ArrayList<CubeCardConfig>();
        configs.add(config);
        this.createCards(configs, callback);
    }

    public void createCards(List<CubeCardConfig> configs, final CCardCallback callback) {
        if (!CrystalTemplateLoader.isInit() || configs == null) {
            CKLogUtil.e("CrystalEngine", "createCards templateLoader == null || configs == null");
            return;
        }

        CKLogUtil.i("CrystalEngine", "createCards");

        // Maps card uid to config so the asynchronous `onLoaded` can find the config the loader is
        // reporting on.
        final HashMap<String, CubeCardConfig> mapConfigs = new HashMap<>();
        // Captures the engine at call time; cards built in `onLoaded` use this reference, not
        // whatever the field holds later.
        final CKFalconEngine ckFalconEngine = falconEngine;
        CKTemplateCallback templateCallback = new CKTemplateCallback() {
            @Override
            public void onLoaded(byte[] abResult, int ckCardResult, int cardType, String ckCardUid, String version) {
                // The uid passed back must be one assigned in the loop below, otherwise `card` is
                // null here.
                CubeCardConfig card = mapConfigs.get(ckCardUid);
                // Success needs both the success code (compared by enum ordinal) and non-null
                // bytes. The int codes and card types are turned back into enums with
                // `values()[i]`, so the loader must send in-range ordinals.
                if (ckCardResult == CubeCardResultCode.CubeCardResultSucc.ordinal() && abResult != null) {
                    // A version the caller set is kept; only a missing one is filled from the
                    // loader's answer.
                    if (TextUtils.isEmpty(card.getVersion()))
                        card.setVersion(version);
                    card.setTemplateContent(abResult);
                    CubeCard cubeCard = new CubeCard(card, ckFalconEngine);
                    callback.onLoaded(cubeCard, CCardType.values()[cardType], card, CubeCardResultCode.values()[ckCardResult]);
                } else {
                    // On failure the caller still gets the config, type and result code, but a
                    // null card.
                    callback.onLoaded(null, CCardType.values()[cardType], card, CubeCardResultCode.values()[ckCardResult]);
                }
            }

            @Override
            public void onRemove(boolean success) {

            }
        };

        // Arrays are sized to the whole list, while `index` advances only for non-null configs, so
        // each null config leaves one trailing slot null.
        String[] templateIds = new String[configs.size()];
        String[] versions = new String[configs.size()];
        String[] cardUids = new String[configs.size()];
        CrystalQueryInfo[] infos = new CrystalQueryInfo[configs.size()];

        int index = 0;
        for (CubeCardConfig config : configs) {
            if (config != null) {
                // The uid is the decimal form of the config's `hashCode`, e.g. 12345 gives
                // "12345". Two configs with the same hash share one map key, and the later one
                // replaces the earlier.
                String cardUid = String.valueOf(config.hashCode());
                config.setCardUid(cardUid);
                mapConfigs.put(config.getCardUid(), config);
                CrystalQueryInfo queryInfo = new CrystalQueryInfo(config, callback);
                templateIds[index] = config.getTemplateId();
                versions[index] = config.getVersion();
                cardUids[index] = config.getCardUid();
                infos[index] = queryInfo;

                index++;

                CKLogUtil.i("CrystalEngine", "createCards " + config.getTemplateId() + " " + config.getVersion() + " " + config.getCardUid());
            }
        }
        // One batch call for all configs; per-card results come back through
        // `templateCallback.onLoaded`.
        CrystalTemplateLoader.queryBatch(templateIds, versions, cardUids, templateCallback, infos);
    }

    /**
     * Returns null before `init` or after `destroy`; otherwise wraps the engine's view in a
     * `CubeView`.
     */
    public CubeView createView(Context context) {
        if (falconEngine == null) {
            return null;
        }

        CKFalconView contentView = (CKFalconView) falconEngine.createView(context);
        com.dalvebex.cube.antcrystal.api.CubeView view = new com.dalvebex.cube.antcrystal.api.CubeView(context, contentView);

        CKLogUtil.i("CrystalEngine", "createView ");
        return view;
    }

    public void setCustomUnit(String unitName, float pixel) {
        if (falconEngine == null) return;

        falconEngine.setCustomUnit(unitName, pixel);

        CKLogUtil.i("CrystalEngine", "setCustomUnit " + unitName + " " + pixel);
    }

    /**
     * Each model becomes a global `CKModuleModel` with a fixed delegate class. It is registered on
     * the engine and also added to `CKGlobalObjectManager`. `models` is iterated without a null
     * check.
     */
    public void registerModule(Collection<CubeModuleModel> models, Bundle options) {
        if (falconEngine == null) return;

        Collection<CKModuleModel> ckModuleModels = new LinkedList<CKModuleModel>();
        for (CubeModuleModel model : models) {
            CKModuleModel ckModel = new CKModuleModel(model.type, model.fullClsName, model.methods);
            ckModel.delegateClsName = "com.dalvebex.cube.antcrystal.module.CubeModuleInner";
            ckModel.global = true;

            ckModuleModels.add(ckModel);
            CKLogUtil.i("CubeEngine", "registerModule " + model.type + " " + model.fullClsName);
        }
        falconEngine.registerModule(ckModuleModels, options);

        CKGlobalObjectManager.addModules(ckModuleModels);
    }

    /**
     * Converts each widget description (last flag false), registers the list on the engine, then
     * adds the same list to the global object manager.
     */
    public void registerWidgets(Collection<CubeWidgetInfo> widgets) {
        if (widgets == null || falconEngine == null) return;

        List<CKWidgetInfo> widgetInfos = new ArrayList<CKWidgetInfo>();
        for (CubeWidgetInfo info : widgets) {
            CKWidgetInfo widgetInfo = new CKWidgetInfo(info.getTag(), info.getClassName(), info.getMethods(), false);
            widgetInfos.add(widgetInfo);
        }
        falconEngine.registerWidgets(widgetInfos);

        CKGlobalObjectManager.addWidgets(widgetInfos);
    }

    /**
     * Calls a static engine method, so unlike the other forwarders it does not depend on `init`
     * having run.
     */
    public void sendEvent(Map<String, Object> options, String eventName, Map<String, Object> params) {
        CKFalconEngine.sendEvent(options, eventName, params);
    }

    /**
     * Removes one cached template (all-flag false); only `onRemove` is used, and a null callback
     * just skips the notification.
     */
    public void cleanCache(String templateId, String version, final CCacheCallback callback) {
        CrystalTemplateLoader.cleanTemplate(false, templateId, version, new CKTemplateCallback() {
            @Override
            public void onRemove(boolean success) {
                if (callback != null) {
                    callback.onRemoveCompleted(success);
                }
            }

            @Override
            public void onLoaded(byte[] result, int cardResult, int cardType, String cardUid, String version) {

            }
        });
    }

    /**
     * Clears every cached template: the all-flag is true and template id and version are passed
     * empty.
     */
    public void cleanAllCahce(final CCacheCallback callback) {
        CrystalTemplateLoader.cleanTemplate(true, "", "", new CKTemplateCallback() {
            @Override
            public void onRemove(boolean success) {
                if (callback != null) {
                    callback.onRemoveCompleted(success);
                }
            }

            @Override
            public void onLoaded(byte[] result, int cardResult, int cardType, String cardUid, String version) {

            }
        });
    }

    /**
     * Only the idle and scrolling states map to engine action codes; any other value leaves the
     * engine untouched.
     */
    public void notifyScrollState(CCardScrollState state) {
        if (falconEngine == null) return;

        switch (state) {
            case CCardScrollStateIdle:
                falconEngine.notifyScrollingState(CKEngineAction.CKEngineActionCode.ActionCodeIdle);
                break;
            case CCardScrollStateScrolling:
                falconEngine.notifyScrollingState(CKEngineAction.CKEngineActionCode.ActionCodeScroll);
                break;
        }
    }

    /**
     * A null or empty font map is ignored, as is a call made before `init`.
     */
    public void loadCustomFonts(HashMap<String, String> fontList) {
        if (falconEngine == null) return;
        if (fontList == null || fontList.size() == 0) {
            return;
        }
        falconEngine.loadFonts(fontList);
    }

    /**
     * Destroys and clears the engine first, then the loader; afterwards the engine-dependent
     * methods return early.
     */
    private void destroy() {
        if (falconEngine != null) {
            falconEngine.destroy();
            falconEngine = null;
        }
        CrystalTemplateLoader.destroy();
        CKLogUtil.i("CrystalEngine", "destroy");
    }

    /**
     * May return null before `init` or after `destroy`.
     */
    public CKFalconEngine getInnerEngine() {
        return falconEngine;
    }
}
