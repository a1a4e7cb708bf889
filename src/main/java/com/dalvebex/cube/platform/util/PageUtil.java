/*
 * Forwards page-name lookups to one converter registered through init and shared statically;
 * before init, or after init(null), URLs come back as "" and contexts as null.
 */
package com.dalvebex.cube.platform.util;

import android.content.Context;

public class PageUtil {

    public interface PageUrlConverter {
        String convert(String pageName);
        Context context(String pageName);
    }

    private static PageUrlConverter pageUrlConverter;

    /**
     * A later call replaces the earlier converter.
     */
    public static void init(PageUrlConverter converter) {
        pageUrlConverter = converter;
    }

    public static String getPageUrl(String pageName) {
        if (pageUrlConverter != null) {
            return pageUrlConverter.convert(pageName);
        }
        return "";
    }

    public static Context getPageContext(String pageName) {
        if (pageUrlConverter != null) {
            return pageUrlConverter.context(pageName);
        }
        return null;
    }
}
