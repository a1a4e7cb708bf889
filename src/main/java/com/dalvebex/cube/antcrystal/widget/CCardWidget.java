package com.dalvebex.cube.antcrystal.widget;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CCardWidget extends CCardWidgetInner {

    public static final String DATA_KEY_ATTRS = "attrs";
    public static final String DATA_KEY_STYLES = "styles";

    public static final String DATA_KEY_EVENTS = "events";

    public CCardWidget(Context context) {
        super(context);
    }

    /**
     * 创建视图控件
     * @param data 控件初始数据
     * @param width 容器宽度
     * @param height 容器高度
     * @return 返回控件的view
     * */
    @Override
    public abstract View onCreateView(Map<String, Object> data, int width, int height);

    /**
     * 控件复用
     * @param data 控件初始数据
     * @param width 容器宽度
     * @param height 容器高度
     */
    @Override
    public abstract void onReuse(Map<String, Object> data, int width, int height);

    /**
     * 更新控件数据
     * @param data 控件更新数据
     */
    @Override
    public abstract void onUpdateData(Map<String, Object> data);

    /**
     * 控件能否复用
     * @return 能否复用控件
     */
    @Override
    public abstract boolean canReuse();

    /**
     * 控件回收时调用
     */
    @Override
    public abstract void onRecycleAndCached();

    /**
     * 控件销毁时调用
     */
    @Override
    public abstract void onDestroy();

}
