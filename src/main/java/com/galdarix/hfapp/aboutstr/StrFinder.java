/*
 * Finds where a fixed character sequence occurs in the inherited text, starting from a given
 * index. The search runs forward, or backward when the inherited negative flag is set, and can
 * ignore case.
 */
package com.galdarix.hfapp.aboutstr;

/**
 * 字符串查找器
 */
public class StrFinder extends TextFinder {

    private final CharSequence strToFind;
    private final boolean caseInsensitive;

    public StrFinder(CharSequence strToFind, boolean caseInsensitive) {
        Assert.notEmpty(strToFind);
        this.strToFind = strToFind;
        this.caseInsensitive = caseInsensitive;
    }

    @Override
    public int start(int start) {
        Assert.notNull(text, "Text to find must be not null!");
        final int subLen = strToFind.length();

        if (start < 0) {
            start = 0;
        }
        // The same limit works in both directions: it is the exclusive lower bound going backward
        // and the end bound going forward.
        final int endLimit = getValidEndIndex();
        if (negative) {
            for (int i = start; i > endLimit; i--) {
                if (CharSequenceUtil.isSubEquals(text, i, strToFind, 0, subLen, this.caseInsensitive)) {
                    return i;
                }
            }
        } else {
            // This keeps the whole match inside the limit; with endLimit 10 and subLen 3, the last
            // position tried is 7.
            final int endIndex = endLimit - subLen + 1;
            for (int i = start; i < endIndex; i++) {
                if (CharSequenceUtil.isSubEquals(text, i, strToFind, 0, subLen, this.caseInsensitive)) {
                    return i;
                }
            }
        }

        // Returned when no position in range matches.
        return Finder.INDEX_NOT_FOUND;
    }
}
