package com.galdarix.hfapp.utils.permission;

/**
 * Single callback that reports whether the permission request succeeded (true) or failed (false).
 */
public interface PermissionResponses {
    /**
     * 权限请求的结果
     * @param requestPermissionSuccess true：表示权限请求成功  false：表示权限请求失败
     */
    void requestPermissionResult(boolean requestPermissionSuccess);
}
