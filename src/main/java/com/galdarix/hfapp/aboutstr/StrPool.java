package com.galdarix.hfapp.aboutstr;

/**
 * 字符串常量池
 *
 */
public interface StrPool {

    /**
     * 反斜杠
     */
    char C_BACKSLASH = '\\';

    /**
     * 字符串：空json
     */
    String EMPTY_JSON = "{}";

}
