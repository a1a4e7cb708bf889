/*
 * Passes a high-availability check for a root view and key, with a flag, to the global
 * ICKHaHandler, and does nothing when none is registered.
 */
package com.dalvebex.cube.platform.util;

import android.view.View;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKHaHandler;

/**
 * 高可用处理工具类
 *
 ***/
public class CKHaUtil {

	private static void checkHighAvailable(String rootKey, View rootView, int flag) {
		ICKHaHandler haListener = CKHandlerManager.getInstance().getHaHandler();
		if (haListener != null) {
			haListener.onHighAvailableCheck(rootKey, rootView, flag);
		}
	}

}
