/*
 * Sends log lines to LogCatLog under one fixed tag, with one static method per level. It also
 * sends behaviour events through AntEvent builders after stamping each one with a fixed biz type
 * and the version that CubeKit reports.
 */
package com.dalvebex.cube.antcrystal.util;

import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.dalvebex.cube.cubebridge.CubeKit;

public class AntCubeLog {

	public final static String ERROR_TYPE_CUBE = "Biz_cube";

	private static String TAG = "cb_AntCube";

	public static void v(String info) {
		LogCatLog.v(TAG, info);
	}

	public static void d(String info) {
		LogCatLog.d(TAG, info);
	}

	public static void i(String info) {
		LogCatLog.i(TAG, info);
	}

	public static void w(String info) {
		LogCatLog.w(TAG, info);
	}

	public static void e(String info) {
		LogCatLog.e(TAG, info);
	}

	private static String EVENT_BIZ_TYPE = "cubeengine";
	private static String EVENT_VERSION = "version";
	public static String EVENT_CODE_APP_START = "101114";
	public static String EVENT_CODE_PAGE_START = "101113";
	public static String EVENT_CODE_ENGINE_START = "101115";
	public static String EVENT_CODE_SINGLE_PAGE_START = "101116";
	
	public static void e(String info, Throwable tr) {
		LogCatLog.e(TAG, info, tr);
	}

	/**
	 * Sends a behaviour event of the cube engine biz type, tagged with the SDK version.
	 */
	public static void behaviourLog(AntEvent.Builder builder) {
		// The caller's builder is changed in place and then built and sent, so it should not be
		// reused for another event.
		builder.setBizType(EVENT_BIZ_TYPE);
		builder.addExtParam(EVENT_VERSION, CubeKit.getVersion());
		builder.build().send();
	}

}
