/*
 * Network conditions: either connection, Wi-Fi only, mobile only, mobile through a proxy, or none.
 */
package com.galdarix.hfapp.utils.networkobserver;

public enum NetType {
    /**
     * wifi和移动网络都可以
     */
    AUTO,
    /**
     * 就是只有wifi可以用
     */
    WIFI,
    /**
     * 就是只有移动网络可以用
     */
    CMNET,
    /**
     * 移动网络使用代理
     */
    CMWAP,
    /**
     * 无网络
     */
    NONE;
}
