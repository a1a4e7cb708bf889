/*
 * Supplies configuration strings by name through two lookup methods.
 */
package com.dalvebex.cube.platform.handler;

/**
 * 全局个性化配置
 */

public interface ICKConfigHandler {
    public String getConfig(String configName);

    public String getSingleConfig(String configName);
}
