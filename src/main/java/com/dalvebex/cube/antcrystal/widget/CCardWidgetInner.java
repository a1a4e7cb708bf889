/*
 * Adapts the CKBaseComponent protocol to a smaller set of abstract hooks by making each protocol
 * method final and routing it. createView goes to onCreateView or onReuse, reset to
 * onRecycleAndCached, updateComponentData to onUpdateData, and destroy to onDestroy. The other
 * protocol methods, including the deprecated activity lifecycle calls, just delegate to the base
 * class, so subclasses cannot override them.
 */
package com.dalvebex.cube.antcrystal.widget;

import android.content.Context;
import android.view.View;

import com.dalvebex.cube.platform.component.CKBaseComponent;
import com.dalvebex.cube.platform.component.ICKComponentProtocolExt;

import java.util.Map;

public abstract class CCardWidgetInner extends CKBaseComponent {

    public CCardWidgetInner(Context context) {
        super(context);
    }

    @Override
    public final Context getContext() {
        return super.getContext();
    }
    /**
     * 组件View 创建/复用
     *
     * @param data   creator/resetter 数据
     * @param view   复用的View，为null时创建新View
     * @param width  View宽
     * @param height View高
     * @return 返回的View
     */
    @Override
    public final View createView(Map<String, Object> data, View view, int width, int height) {
        View ret = null;
        // onReuse is not given the recycled view, so a subclass must keep its own reference to the
        // view it created in order to update it on reuse.
        if (view == null) {
            ret = onCreateView(data, width, height);
        } else {
            onReuse(data, width, height);
            ret = view;
        }
        return ret;
    }

    /**
     * 获取组件在宽高限制下的Width/Height，此处始终返回空数组
     */
    @Override
    public final float[] sizeOfView(Object model, Map<String, String> stringStringMap, Map<String, Object> data, int maxWidth, int maxHeight) {

        // Because the method is final, every subclass gets this empty result.
        return new float[0];
    }
    /**
     * 资源释放接口
     */
    @Override
    public final void destroy(){
        // The base class is torn down before the subclass hook, so onDestroy runs after
        // super.destroy has finished.
        super.destroy();
        onDestroy();
    }

    @Override
    public final void onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle cycle){
        super.onSceneLifeCycleChanged(cycle);
    }

    /**
     *  layout recycle时的reset，回调onRecycleAndCached
     */
    @Override
    public final void reset() {
        // Unlike destroy, this does not call the base reset, so only the subclass hook runs on
        // recycle.
        onRecycleAndCached();
    }

    /**
     * 组件宿主Activity 生命周期，onCreate
     */
    @Override
    @Deprecated
    public final void onActivityCreate() {
        // The deprecated activity callbacks are final pass-throughs, so widgets built on this
        // class get no activity lifecycle hooks of their own.
        super.onActivityCreate();
    }

    /**
     * 组件宿主Activity 生命周期，onStart
     */
    @Override
    @Deprecated
    public final void onActivityStart() {
        super.onActivityStart();
    }

    /**
     * 组件宿主Activity 生命周期，onPause
     */
    @Override
    @Deprecated
    public final void onActivityPause() {
        super.onActivityPause();
    }

    /**
     * 组件宿主Activity 生命周期，onResume
     */
    @Override
    @Deprecated
    public final void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * 组件宿主Activity 生命周期，onStop
     */
    @Override
    @Deprecated
    public final void onActivityStop() {
        super.onActivityStop();
    }

    /**
     * 组件宿主Activity 生命周期，onDestroy
     */
    @Override
    @Deprecated
    public final void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * 组件宿主Activity 生命周期，onBackPressed, 物理返回键
     *
     * @return 处理返回事件的标识。true：组件自身处理掉该事件；false：需要逻辑层处理
     */
    @Override
    @Deprecated
    public final boolean onActivityBack() {
        return super.onActivityBack();
    }

    /**
     * 组件中新的局部更新数据入口
     *
     * @param updateData 新的数据
     */
    @Override
    public final void updateComponentData(Map<String, Object> updateData) {
        // The update map is forwarded unchanged, and nothing here merges it with earlier data.
        onUpdateData(updateData);
    }

    public abstract View onCreateView(Map<String, Object> data, int width, int height);

    public abstract void onReuse(Map<String, Object> data, int width, int height);

    public abstract void onUpdateData(Map<String, Object> data);

    @Override
    public abstract boolean canReuse();

    public abstract void onRecycleAndCached();

    public abstract void onDestroy();

}
