/*
 * Callbacks for a version check: version unchanged, upgrade from an earlier version, or fresh
 * install.
 */
package com.galdarix.hfapp.ability.appmanager;

/**
 * 版本更新接口
 */
public interface AppVersionInterface {
    void normalDeal();
    void oldVersionUpdate(String lastVersion);
    void newInstallApp();
}
