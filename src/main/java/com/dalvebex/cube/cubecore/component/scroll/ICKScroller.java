package com.dalvebex.cube.cubecore.component.scroll;

/**
 * A scrolling view that reports its scroll progress along its one axis to a listener.
 */
public interface ICKScroller {

    void registerScrollViewListener(MFScrollViewListener scrollViewListener);

    /** Distances from the start (upper) and end (lower) at which top/bottom are reported. */
    void setThresHold(int upper, int lower);

    /** Scroll distance after which onScrollOverAccuracy is reported. */
    void setAccuracy(int accuracy);

    void scrollBy(int offset, boolean animation);

    boolean isVertical();

    int getScrollDistance();

    void destroy();

    interface MFScrollViewListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onVisiblePoint(int x, int y);

        void onScrollToBottom(int x, int y);

        void onScrollToTop(int x, int y);

        void onScrollStopped(int x, int y);

        void onScrollStart(int x, int y);

        void onRealScroll(int x, int y);

        void onScrollOverAccuracy(int x, int y);
    }
}
