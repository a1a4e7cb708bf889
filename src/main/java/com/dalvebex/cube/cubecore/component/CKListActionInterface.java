/*
 * Contract for a scrolling list of sections, where each section has cells addressed by position
 * plus an optional header and footer. Its members report content size, add, update or remove
 * sections, cells, headers and footers (each with a needSync flag), reload everything from a diff
 * object, and expose scroll state, scroll offset and smooth scrolling to a position, with release
 * for cleanup.
 */
package com.dalvebex.cube.cubecore.component;

import android.graphics.Point;

public interface CKListActionInterface {
    void updateContentSize(float contentWidth, float contentHeight);

    void updateSection(int section, boolean needSync);

    void addSection(int section, boolean needSync);

    void removeSection(int section, boolean needSync);

    void updateCell(int section, int position, boolean needSync);

    void addCell(int section, int position, boolean needSync);

    void removeCell(int section, int position, boolean needSync);

    void updateHeader(int section, boolean needSync);

    void addHeader(int section, boolean needSync);

    void removeHeader(int section, boolean needSync);

    void updateFooter(int section, boolean needSync);

    void addFooter(int section, boolean needSync);

    void removeFooter(int section, boolean needSync);

    boolean isNeedSyncOrNot();

    void reloadAll(Object contentDiff);

    boolean isScrolling();

    void smoothMoveToPosition(int section, int position, int offset);

    Point getScrollOffset();

    float getContentHeight();

    float getContentWidth();

    void release();
}
