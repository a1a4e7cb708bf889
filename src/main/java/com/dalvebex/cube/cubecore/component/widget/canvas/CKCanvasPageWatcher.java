/*
 * Forwards a page-destroyed notification to the element manager, which releases the canvases
 * registered for that page.
 */
package com.dalvebex.cube.cubecore.component.widget.canvas;

/**
 * CKCanvasPageWatcher
 * 监听页面的销毁回调
 */
public class CKCanvasPageWatcher {

    public static void pageDestoryed(String pageInstanceId) {
        CKCanvasElementManager.getInstance().pageDestroyed(pageInstanceId);
    }

}
