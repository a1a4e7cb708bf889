/*
 * Pager adapter whose pages are containers filled by CKScene.renderContainer from the stored
 * wrapperId and nodeId plus the page position. Views removed in destroyItem are kept in a stack
 * and handed back out by instantiateItem, so page views are recycled rather than recreated.
 * getItemPosition marks every page as changed, which makes the pager rebuild all pages when the
 * data changes.
 */
package com.dalvebex.cube.cubecore.component.slider;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dalvebex.cube.cubecore.jni.CKScene;

import java.util.LinkedList;

class CKViewPagerAdapter extends PagerAdapter {
    public String wrapperId;
    public String nodeId;
    public int dataSize;
    boolean infinite;

    /**
     * Holds recycled page views; push and pop both work at the list head, so the most recently
     * destroyed view is reused first.
     */
    private LinkedList<View> mViewCache = new LinkedList<>();

    @Override
    public int getCount() {
        return dataSize;
    }

    void setScenePtr(String scenePtr) {
        this.wrapperId = scenePtr;
    }

    void setParentNodeId(String nodeId) {
        this.nodeId = nodeId;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {

            View contentView = null;
            if (mViewCache.size() > 0) {
                contentView = mViewCache.pop();
            }
            // A freshly created view passes 0 here, while a recycled one passes its own current
            // view id as the node id.
            long contentViewNodeId = 0L;
            if (contentView == null) {
                contentView = new CKBaseItem(container.getContext());
            } else {
                contentViewNodeId = contentView.getId();
            }
            CKScene.renderContainer(contentView, wrapperId, nodeId, contentViewNodeId, 0, position, true);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            container.addView(contentView, params);
            return contentView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View contentView = (View) object;
        container.removeView(contentView);
        mViewCache.push(contentView);
    }

    void reRenderView(Object object, int position) {
        if (object instanceof ViewGroup) {
            ViewGroup contentView = (ViewGroup) object;
            CKScene.renderContainer(contentView, wrapperId, nodeId, contentView.getId(), 0, position, true);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    int getRealCount() {
        return dataSize;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE on every call makes notifyDataSetChanged destroy and
        // re-instantiate all pages, which sends their views back through the cache.
        return POSITION_NONE;
    }
}
