package com.alipay.k;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.ui.KPageArgs;
import com.alipay.k.vo.KPageVo;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * K's threads, the start commands handed from the controller to the page, and helpers on app
 * models.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public final class CodecacheUtil {
	/**
	 * Launch controllers run one after another on this thread; their processes do network and disk
	 * work, so never on the main thread.
	 */
	private static final ExecutorService controllerExecutor = Executors.newSingleThreadExecutor();
	private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
	private static final Map<Long, KPageArgs> startCommands = new ConcurrentHashMap<>();

	public static void post(Runnable runnable) {
		controllerExecutor.execute(runnable);
	}

	public static void runInBackground(Runnable runnable) {
		backgroundExecutor.execute(runnable);
	}

	public static void execute(Runnable runnable) {
		backgroundExecutor.execute(runnable);
	}

	/**
	 * Keeps the command under the launch token, which goes into the page's intent.
	 */
	public static long buildStartCmd(long token, KPageArgs command) {
		startCommands.put(token, command);
		return token;
	}

	public static Object get(long token) {
		return startCommands.get(token);
	}

	/**
	 * The page the app's launch params name, else its main url.
	 */
	public static String getDefaultPage(KAppModel model) {
		if (model == null) {
			return null;
		}
		if (model.containerInfo != null && model.containerInfo.launchParams != null) {
			String page = model.containerInfo.launchParams.getString(KConst.KEY_PAGE);
			if (!TextUtils.isEmpty(page)) {
				return page;
			}
		}
		return model.appInfoModel == null ? null : model.appInfoModel.mainUrl;
	}

	/**
	 * K runs Cube mini programs only: their launch params say enableCube YES.
	 */
	public static boolean isValidAppType(KAppModel model) {
		JSONObject launchParams = model.containerInfo == null ? null : model.containerInfo.launchParams;
		if (launchParams == null && model.extendInfos != null) {
			launchParams = model.extendInfos.getJSONObject(KConst.EXTRA_LAUNCH_PARAMS);
		}
		return launchParams != null && "YES".equalsIgnoreCase(launchParams.getString(KConst.EXTRA_ENABLE_CUBE));
	}

	/**
	 * Adds the app's launch params to the start params; what the caller passed stays.
	 */
	public static void mergeLaunchParams(Bundle params, JSONObject launchParams) {
		if (params == null || launchParams == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : launchParams.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (params.containsKey(key) || value == null) {
				continue;
			}
			if (value instanceof Boolean) {
				params.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				params.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				params.putLong(key, (Long) value);
			} else {
				params.putString(key, value.toString());
			}
		}
	}

	public static void showToast(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The page's app context when it has one, else the application context K was set up with.
	 */
	public static Context getContext(KPageVo page) {
		if (page != null && page.getApp() != null && page.getApp().getContext() != null) {
			return page.getApp().getContext();
		}
		return K.context;
	}

	/**
	 * Debuggable builds run packages from source so that changed packages are not served from a
	 * stale code cache.
	 */
	public static boolean isCodecacheDisabledByDefault(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
