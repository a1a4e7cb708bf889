package com.dalvebex.cube.antcrystal.api;

/**
 * 网络获取卡片结果码
 */

public enum CubeCardResultCode {
    /**
     * Handed to CCardCallback.onLoaded alongside the card and its source type.
     */
    CubeCardResultSucc, // 成功
    CubeCardResultNetworkError, // 网络错误
    CubeCardResultParamError, // 参数错误
    CubeCardResultNotExist, // 资源不存在
    CubeCardResultContentInvalid, // 返回内容非法
}
