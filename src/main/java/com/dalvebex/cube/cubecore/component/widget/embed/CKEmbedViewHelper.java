/*
 * Static entry points that let an embed view implementation raise script events on its hosting
 * component and register embed types.
 */
package com.dalvebex.cube.cubecore.component.widget.embed;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.component.utils.CKComponentHelper;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.component.embed.ICKEmbedViewProtocol;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CKEmbedViewHelper {
    public static void fireEvent(String eventName, ICKEmbedViewProtocol embedViewProtocol, JSONObject info) {
        fireEventInner(eventName, embedViewProtocol, info);
    }

    /**
     * Looks up the holder linked by buildRelation. findHolderView returns an empty reference
     * rather than null when no link exists, so both checks are needed to skip unlinked or
     * collected holders. The payload is wrapped under the __transfer_data key before firing.
     */
    private static void fireEventInner(final String eventName, ICKEmbedViewProtocol embedViewProtocol, final JSONObject info) {
        final WeakReference<ICKComponentProtocol> componentView = CKEmbedViewManager.getInstance().findHolderView(embedViewProtocol);
        if (componentView == null || componentView.get() == null) {
            return;
        }
        Map<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("__transfer_data", info);
        CKComponentHelper.fireEvent(eventName, componentView.get(), eventInfo, null);
    }

    /**
     * Maps a type name to a class name that is resolved later by reflection.
     */
    public static void registerEmbedView(String className, String type) {
        CKEmbedViewManager.getInstance().registerEmbedView(className, type);
    }
}
