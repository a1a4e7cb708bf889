/*
 * Inflates a layout with a more-menu image and a close image, and turns their taps into the
 * pop-menu and exit-app events of the handler passed to setEventHandler. Page and theme calls are
 * ignored. Both container getters return null, and showOptionMenu always reports the menu as
 * shown.
 */
package com.galdarix.hfapp.mpaasmriver.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.ariver.app.api.Page;
import com.galdarix.hfapp.R;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;

/**
 * <p>
 * 自定义选项菜单View
 */

public class CustomIOptionMenuView extends LinearLayout  implements IOptionMenuView {

    private ImageView ivMoreMenu;//更多菜单按钮

    /**
     * Only stored here; the click listeners use the eventHandler parameter they captured, not this
     * field.
     */
    private IOptionMenuEventHandler handler;
    private ImageView ivClose;
    public CustomIOptionMenuView(Context context) {
        super(context);

        // Passing this as the root attaches the inflated layout to this LinearLayout, so the two
        // images can be looked up from it.
        View root = inflate(context, R.layout.layout_option_menu, this);
        ivMoreMenu = root.findViewById(R.id.hf_more);
        ivClose = root.findViewById(R.id.hf_close);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPage(Page page) {

    }

    @Override
    public void applyTheme(TitleBarTheme theme) {

    }

    @Override
    public void setEventHandler(final IOptionMenuEventHandler eventHandler) {
        handler = eventHandler;
        // Until this method runs, neither image has a listener, so taps do nothing.
        ivMoreMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.onPopMenuEvent();
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.onExitAppEvent();
            }
        });
    }

    @Override
    public View getRightOptionMenuContainer() {
        return null;
    }

    @Override
    public View getInternalOptionMenuContainer() {
        return null;
    }

    @Override
    public boolean showOptionMenu(Page page) {
        return true;
    }

}
