/*
 * Reads the bundled cube.js asset into memory once and keeps the bytes in a static field. get
 * loads them on first use. free returns them while dropping the cached copy, so a later get reads
 * the asset again. A read failure yields null, which stays uncached and is retried by the next
 * get.
 */
package com.alipay.mobile.antcube;

import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSFMContainer {
	private static byte[] jsfm;

	public static synchronized byte[] get() {
		if (jsfm == null) {
			jsfm = getPresetCubeJsFm(LauncherApplicationAgent.getInstance().getApplicationContext());
		}
		return jsfm;
	}

	public static byte[] free() {
		byte[] bytes = get();
		jsfm = null;
		return bytes;
	}

	private static byte[] getPresetCubeJsFm(Context context) {
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open("cube.js");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024 * 1024];
			int count = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = is.read(buff)) > 0) {
				bos.write(buff, 0, count);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("cb_JSFMContainer", "getPresetCubeJsFm error : ", e);
			return null;
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
}
