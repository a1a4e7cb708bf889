package com.dalvebex.cube.platform.handler;

import android.net.Uri;

/**
 * Lets the host rewrite a uri before the engine uses it; type names the use ("request", ...).
 */
public interface ICKUriRedirectHandler {

    Uri redirect(String pageUrl, String type, Uri uri);
}
