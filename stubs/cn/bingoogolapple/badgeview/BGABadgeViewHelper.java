// Stand-in for BGABadgeView (cn.bingoogolapple.badgeview, not on Maven Central): the badge's margins in dp.
package cn.bingoogolapple.badgeview;

public class BGABadgeViewHelper {
    private int horizontalMarginDp;
    private int verticalMarginDp;

    public void setBadgeHorizontalMarginDp(int marginDp) {
        horizontalMarginDp = marginDp;
    }

    public void setBadgeVerticalMarginDp(int marginDp) {
        verticalMarginDp = marginDp;
    }
}
