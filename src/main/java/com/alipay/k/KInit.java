/*
 * Implements K.KInnerApi and is reached by reflection from K.setup. init stores the application
 * context, installs the trace logger, creates the three containers, and registers a KInit instance
 * as K.kInner and an app manager on AppLoader. postInit then pre-initializes Cube and loads preset
 * resources. startApp and createAppFragment each build a MinpController around a UI controller and
 * post its finish step through CodecacheUtil. openScanPreview turns a scanned link into a preview
 * start.
 */
package com.alipay.k;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.FragmentUiController;
import com.alipay.k.controller.MinpController;
import com.alipay.k.controller.UiController;
import com.alipay.k.interceptor.KInterceptorContainerImpl;
import com.alipay.k.jsapi.KJSApiContainerImpl;
import com.alipay.k.permission.KPermissionContainerImpl;
import com.alipay.k.preview.PreviewLoader;
import com.alipay.k.resource.PresetManager;
import com.alipay.kapp.wrapper.KAppManagerImpl;
import com.alipay.k.wrapper.logging.TraceKLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.engine.cube.CubeSetup;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
class KInit implements K.KInnerApi {

	static Context ctx;

	/**
	 * Starts true; getAndSet(false) passes true only to the first controller built in the process,
	 * whichever of startApp or createAppFragment runs first, and false to every later one.
	 */
	private final static AtomicBoolean isBootstrap = new AtomicBoolean(true);


	public static void init(Context context) {
		// The instance methods below use ctx, so they depend on init having run.
		ctx = context.getApplicationContext();
		KLogger.set(new TraceKLogger());
		// These assignments must happen before any K getter or forwarding call is made, because K
		// returns or calls these fields directly.
		K.kInterceptorContainer = new KInterceptorContainerImpl();
		K.kPermissionCheckerContainer = new KPermissionContainerImpl();
		K.kjsApiContainer = new KJSApiContainerImpl();
		K.kInner = new KInit();
		AppLoader.appManager = new KAppManagerImpl();
		postInit();

	}

	private static void postInit() {
		CubeSetup.cubePreInit(null);

		PresetManager.load(ctx);

	}

	@Override
	public void openPreview() {
		final Intent intent = new Intent();
		// The activity is named by string, and FLAG_ACTIVITY_NEW_TASK is needed because ctx is an
		// application context, not an activity.
		intent.setClassName(ctx, "com.alipay.k.activity.KMinpPreviewActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	public void openScanPreview(final Activity activity) {
		KEnvironment.ScanCallback scanCallback = new KEnvironment.ScanCallback() {
			@Override
			public boolean onScanResult(String info) {
				// 解析扫码结果 cubeminp://.../preview?url=&port=&code= 并启动预览
				try {
					Uri uri = Uri.parse(info);

					String scheme = uri.getScheme();

					KLogger.e("KInit", "openScanPreview:" + info);
					if (!TextUtils.equals(scheme, "cubeminp")) {
						Toast.makeText(activity, "unsupport scheme:" + scheme, Toast.LENGTH_LONG).show();
						return true;
					}

					String path = uri.getPath();

					if (!TextUtils.equals(path, "/preview")) {
						Toast.makeText(activity, "unsupport uri path:" + path, Toast.LENGTH_LONG).show();
						return true;
					}

					String url = uri.getQueryParameter("url");

					if (TextUtils.isEmpty(url)) {
						Toast.makeText(activity, "preview with empty url", Toast.LENGTH_LONG).show();
						return true;
					}
					String port = uri.getQueryParameter("port");

					if (TextUtils.isEmpty(port)) {
						Toast.makeText(activity, "preview with empty port", Toast.LENGTH_LONG).show();
						return true;
					}
					String code = uri.getQueryParameter("code");

					if (TextUtils.isEmpty(code)) {
						Toast.makeText(activity, "preview with empty code", Toast.LENGTH_LONG).show();
						return true;
					}
					Toast.makeText(activity, "preview code:" + code, Toast.LENGTH_SHORT).show();

					PreviewLoader.startPreview(activity, url, port, code);

				} catch (Exception e) {
					Toast.makeText(activity, "preview fail", Toast.LENGTH_LONG).show();
					KLogger.e("openScanPreview fail", e);
				}


				// Returns true on every path, including the error paths.
				return true;
			}
		};

		ScanRequest scanRequest = new ScanRequest();
		// The scan result reaches scanCallback through the MPaaSScanCodeCallBack adapter.
		MPScan.startMPaasScanFullScreenActivity(activity, scanRequest, new MPaaSScanCodeCallBack(scanCallback));

	}

	@Override
	public Future<String> openScanDownload(final Activity activity) {
		return new FutureTask<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return "unsupported yet";
			}
		});
	}

	@Override
	public void startApp(final Context context,
	                     final String appId,
	                     Bundle startParams,
	                     Bundle sceneParams) {

		// Null bundles are replaced by empty ones, so the controller never receives null
		// parameters.
		if (startParams == null) {
			startParams = new Bundle();
		}

		if (sceneParams == null) {
			sceneParams = new Bundle();
		}

		// The controller is built here on the caller's thread; only its finish step is posted
		// through CodecacheUtil.
		final ContextHost controller = new MinpController(context, appId, startParams, sceneParams, new UiController(), isBootstrap.getAndSet(false));

		CodecacheUtil.post(new Runnable() {
			@Override
			public void run() {
				controller.finish();
			}
		});
	}

	@Override
	public void createAppFragment(final Context context, final String appId, Bundle startParams, Bundle sceneParams, K.FragmentCallback callback) {
		if (startParams == null) {
			startParams = new Bundle();
		}

		if (sceneParams == null) {
			sceneParams = new Bundle();
		}

		// Follows the same flow as startApp, except that FragmentUiController wraps the caller's
		// callback in place of the plain UiController.
		final ContextHost controller = new MinpController(context, appId, startParams, sceneParams, new FragmentUiController(callback), isBootstrap.getAndSet(false));

		CodecacheUtil.post(new Runnable() {
			@Override
			public void run() {
				controller.finish();
			}
		});
	}

}
