/*
 * Acts as the static entry point. setup loads KInit by name and calls its static init, which fills
 * the package-private static fields: the three containers and kInner. The public methods then
 * forward to kInner or return those fields, so setup has to run first. Before it runs, the
 * container getters return null and the kInner calls hit a null reference. The delegate starts as
 * KDelegate.DEFAULT and can be replaced at any time.
 */
package com.alipay.k;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alipay.k.interceptor.KInterceptorContainer;
import com.alipay.k.jsapi.KJSApiContainer;
import com.alipay.k.permission.KPermissionCheckerContainer;
import com.alipay.k.ui.KMinpFragment;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.Future;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public class K {
	static Context context;
	static KDelegate delegate = KDelegate.DEFAULT;

	static KInterceptorContainer kInterceptorContainer;

	static KPermissionCheckerContainer kPermissionCheckerContainer;

	static KJSApiContainer kjsApiContainer;

	static KInnerApi kInner;

	/**
	 * Volatile so that the unlocked first check sees a true written by another thread; together
	 * with the check inside the lock, this lets init run at most once.
	 */
	private static volatile boolean isSetup;

	@MpaasClassInfo(BundleName = "android-phone-wallet-k",
		ExportJarName = "unknown",
		Level = "product",
		Product = ":android-phone-wallet-k")
	interface KInnerApi {
		void startApp(Context context, String appId, Bundle startParams, Bundle sceneParams);

		void createAppFragment(Context context,
                               String appId,
                               Bundle startParams,
                               Bundle sceneParams,
                               FragmentCallback callback);


		/**
		 * 打开内置的扫码预览
		 *
		 */
		void openScanPreview(Activity activity);

		/**
		 * 扫码下载
		 */
		Future<String> openScanDownload(Activity activity);

		/**
		 * 打开预览页面
		 *
		 */
		void openPreview();
	}

	@MpaasClassInfo(BundleName = "android-phone-wallet-k",
		ExportJarName = "unknown",
		Level = "product",
		Product = ":android-phone-wallet-k")
	public interface FragmentCallback {
		void onCreate(KMinpFragment fragment);
	}

	/**
	 * 初始化，通过反射调用 KInit.init
	 */
	public static void setup(Context context) {
		if (isSetup) return;
		synchronized (K.class) {
			if (isSetup) return;
			// requireNonNull throws for a null argument, and the check below covers a context
			// whose getApplicationContext() returns null.
			K.context = Objects.requireNonNull(context).getApplicationContext();
			if (K.context == null) {
				throw new IllegalArgumentException("K' setup error,null context");
			}
			try {
				KLogger.i("K' init enter :" + K.version());
				// The class is loaded by name through the caller's class loader, so K does not
				// reference KInit directly.
				Class<?> kInitClass = context.getClassLoader().loadClass("com.alipay.k.KInit");
				Method method = kInitClass.getMethod("init", Context.class);
				method.invoke(null, K.context);
				KLogger.i("K' init end");
			} catch (Exception e) {
				KLogger.e("K' set error", e);
			} finally {
				// Set even when init threw, so a failed setup is never retried and later calls may
				// find kInner still null.
				isSetup = true;
			}
		}
	}

	/**
	 * 设置代理
	 */
	public static void setDelegate(KDelegate delegate) {
		// There is no null check, so passing null makes getDelegate() return null.
		K.delegate = delegate;
	}

	/**
	 * 获取代理
	 */
	public static KDelegate getDelegate() {
		return delegate;
	}

	/**
	 * 启动一个小程序
	 *
	 * @param context     context
	 * @param appId       小程序 id
	 * @param startParams 启动参数
	 * @param sceneParams 场景参数
	 */
	public static void startApp(Context context,
	                            String appId,
	                            Bundle startParams,
	                            Bundle sceneParams) {
		try {
			KLogger.i("startApp invoke");
			// Any exception, including a null kInner before setup, is logged and swallowed, so the
			// caller gets no failure signal.
			kInner.startApp(context, appId, startParams, sceneParams);
		} catch (Exception e) {
			KLogger.e("startApp fail", e);
		}
	}

	/**
	 * 创建 KMinpFragment
	 *
	 * @param context     context
	 * @param appId       应用 id
	 * @param startParams 启动参数
	 * @param sceneParams 场景参数
	 * @param callback    回调函数
	 */
	public static void createAppFragment(Context context,
	                                     String appId,
	                                     Bundle startParams,
	                                     Bundle sceneParams,
	                                     FragmentCallback callback) {
		try {
			KLogger.i("createAppFragment invoke");
			kInner.createAppFragment(context, appId, startParams, sceneParams, callback);
		} catch (Exception e) {
			KLogger.e("createAppFragment fail", e);
		}
	}

	/**
	 * 拦截器容器
	 */
	public static KInterceptorContainer interceptor() {
		return kInterceptorContainer;
	}

	/**
	 * 自定义jsapi
	 */
	public static KJSApiContainer jsApi() {
		return kjsApiContainer;
	}


	/**
	 * 自定义权限拦截器
	 */
	public static KPermissionCheckerContainer permission() {
		return kPermissionCheckerContainer;
	}


	/**
	 * 打开预览页面
	 *
	 */
	public static void openPreview() {
		// Unlike startApp and createAppFragment, this and the two scan methods are not wrapped in
		// try, so exceptions reach the caller.
		kInner.openPreview();
	}


	/**
	 * 采用内置的扫码控件，直接启动预览
	 */
	public static void openScanPreview(Activity activity) {
		kInner.openScanPreview(activity);
	}

	/**
	 * 采用内置的扫码控件，直接下载
	 */
	public static Future<String> openScanDownload(Activity activity) {
		return kInner.openScanDownload(activity);
	}

	public static String version(){
		return "mpaas.1.0.5.2";
	}


}
