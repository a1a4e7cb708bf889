package com.galdarix.hfapp.widget.authConfig;

/**
 * @description: ui配置页面接口
 */
public interface AuthPageConfig {

    /**
     *  配置登录授权页UI
     */
    void configAuthPage();

    /**
     *  onResume事件
     */
    void onResume();

    /**
     *  退出时的资源释放
     */
    void release();

}
