// Stand-in for BGABadgeView (cn.bingoogolapple.badgeview, not on Maven Central): a view showing a text badge,
// a dot badge (empty text) or nothing; the badge text is the view's text.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BGABadgeView extends TextView {
    private final BGABadgeViewHelper badgeViewHelper = new BGABadgeViewHelper();

    public BGABadgeView(Context context) {
        this(context, null);
    }

    public BGABadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTextBadge(String badgeText) {
        setText(badgeText);
        setVisibility(VISIBLE);
    }

    public void showCirclePointBadge() {
        showTextBadge("");
    }

    public void hiddenBadge() {
        setText("");
        setVisibility(INVISIBLE);
    }

    public BGABadgeViewHelper getBadgeViewHelper() {
        return badgeViewHelper;
    }
}
