package com.velderel.biometriclib;

import android.os.CancellationSignal;

/**
 * Package-private: only classes in com.velderel.biometriclib can implement or reference it.
 */
interface IBiometricPromptImpl {

    /**
     *调起指纹
     * @param cancel  指纹取消对象，需在识别失败状态下或者页面取消时调用
     * @param onBiometricIdentifyCallback 识别结果回调
     */
    void authenticate(CancellationSignal cancel,
                      BiometricPromptManager.OnBiometricIdentifyCallback onBiometricIdentifyCallback);
}
