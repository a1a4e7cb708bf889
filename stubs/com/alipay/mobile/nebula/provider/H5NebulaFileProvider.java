// Stand-in for the mini-program container's com.alipay.mobile.nebula.provider.H5NebulaFileProvider (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 file URI provider
package com.alipay.mobile.nebula.provider;

import android.net.Uri;

import java.io.File;

/** Gives content URIs for files the H5 pages share. */
public interface H5NebulaFileProvider {
    Uri getUriForFile(File file);
}
