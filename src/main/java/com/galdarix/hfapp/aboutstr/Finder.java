package com.galdarix.hfapp.aboutstr;

/**
 * 查找器。查找文本中指定字符的第一次出现位置的工具。
 *
 */
public interface Finder {

    /**
     * Returned by start when nothing matches. It is the same value String.indexOf uses.
     */
    int INDEX_NOT_FOUND = -1;

    /**
     * 从给定开始位置查找
     *
     * @param start 开始位置
     * @return 开始位置，查找不到返回{@link Finder#INDEX_NOT_FOUND}
     */
    int start(int start);

}
