package com.galdarix.hfapp.aboutstr;

/**
 * 字符串专用的格式化工具类<br>
 *
 */
public class StrFormatter {
    /**
     * 格式化字符串<br>
     * 此方法只是简单将占位符 {} 按照顺序替换为参数<br>
     * 如果想输出 {} 使用 \\转义 { 即可，如果想输出 {} 之前的 \ 使用双转义符 \\\\ 即可<br>
     * 例：<br>
     * 通常使用：format("this is {} for {}", "a", "b") =》 this is a for b<br>
     * 转义{}： format("this is \\{} for {}", "a", "b") =》 this is {} for a<br>
     * 转义\： format("this is \\\\{} for {}", "a", "b") =》 this is \a for b<br>
     *
     * @param strPattern 字符串模板
     * @param argArray   参数列表
     * @return 结果
     */
    public static String format(final String strPattern, final Object... argArray) {
        return formatWith(strPattern, StrPool.EMPTY_JSON, argArray);
    }

    /**
     * 格式化字符串<br>
     * 此方法只是简单将指定占位符 为按照顺序替换为参数<br>
     * 如果想输出占位符使用 \\转义即可，如果想输出占位符之前的 \ 使用双转义符 \\\\ 即可<br>
     * 例：<br>
     * 通常使用：format("this is {} for {}", "a", "b") =》 this is a for b<br>
     * 转义{}： format("this is \\{} for {}", "a", "b") =》 this is {} for a<br>
     * 转义\： format("this is \\\\{} for {}", "a", "b") =》 this is \a for b<br>
     *
     * @param strPattern  字符串模板
     * @param placeHolder 自定义占位符，例如"{}" "{%s}"
     * @param argArray    参数列表
     * @return 结果
     */
    public static String formatWith(final String strPattern, String placeHolder, final Object... argArray) {
        // A blank pattern, a blank placeholder or no arguments returns the pattern itself,
        // unformatted.
        if (StrUtil.isBlank(strPattern) || StrUtil.isBlank(placeHolder) || ArrayUtil.isEmpty(argArray)) {
            return strPattern;
        }
        final int strPatternLength = strPattern.length();

        // 定义自定义占位符的长度
        int placeHolderLength = placeHolder.length();

        // 初始化定义好的长度以获得更好的性能
        StringBuilder sbuf = new StringBuilder(strPatternLength + 50);

        int handledPosition = 0;
        int delimIndex;// 占位符所在位置
        for (int argIndex = 0; argIndex < argArray.length; argIndex++) {
            delimIndex = strPattern.indexOf(placeHolder, handledPosition);
            // No further placeholder was found. Remaining arguments are ignored, and if no
            // placeholder was ever handled the original pattern is returned.
            if (delimIndex == -1) {
                if (handledPosition == 0) {
                    return strPattern;
                } else { // 字符串模板剩余部分不再包含占位符，加入剩余部分后返回结果
                    sbuf.append(strPattern, handledPosition, strPatternLength);
                    return sbuf.toString();
                }
            } else {
                // One backslash before the placeholder escapes it. Two backslashes keep it live
                // and output a single backslash, e.g. two backslashes then {} with "a" gives \a.
                if (delimIndex > 0 && strPattern.charAt(delimIndex - 1) == StrPool.C_BACKSLASH) {
                    if (delimIndex > 1 && strPattern.charAt(delimIndex - 2) == StrPool.C_BACKSLASH) {
                        // 转义符之前还有一个转义符，占位符依旧有效
                        sbuf.append(strPattern, handledPosition, delimIndex - 1);
                        sbuf.append(StrUtil.utf8Str(argArray[argIndex]));
                        handledPosition = delimIndex + placeHolderLength;
                    } else {
                        // 占位符被转义
                        argIndex--;
                        // For an escaped placeholder the backslash is dropped and only its first
                        // char is output. Scanning resumes one char later, so the rest is copied
                        // as text, and argIndex-- keeps this argument for the next placeholder.
                        sbuf.append(strPattern, handledPosition, delimIndex - 1);
                        sbuf.append(placeHolder.charAt(0));
                        handledPosition = delimIndex + 1;
                    }
                } else { // 正常占位符
                    sbuf.append(strPattern, handledPosition, delimIndex);
                    sbuf.append(StrUtil.utf8Str(argArray[argIndex]));
                    handledPosition = delimIndex + placeHolderLength;
                }
            }
        }
        // 加入最后一个占位符后所有的字符
        sbuf.append(strPattern, handledPosition, strPatternLength);

        return sbuf.toString();
    }
}
