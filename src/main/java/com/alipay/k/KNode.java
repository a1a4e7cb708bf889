package com.alipay.k;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * An app or page of a running mini program, known by its instance id.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public interface KNode {
	String getId();

	<T> T getExt(String name);

	void putExt(String name, Object ext);
}
