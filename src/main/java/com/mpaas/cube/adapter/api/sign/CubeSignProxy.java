package com.mpaas.cube.adapter.api.sign;

import com.mpaas.kernel.api.annotation.DefaultImpl;

@DefaultImpl("com.mpaas.cube.adapter.api.sign.DefaultCubeSignProxy")
public interface CubeSignProxy {

    /**
     * return true which need to sign
     * @param filePath file path
     * @return bVerify
     */
    boolean needSign(String filePath);


    /**
     * sign file which zipfile
     * @param filePath path
     * @return bVerifyPass
     */
    boolean sign(String filePath);


    /**
     * set public key
     * @param publicKey publicKey
     */
    void setPublicKey(String publicKey);


    /**
     * yes -> debug & release verify; no -> neither verifies; other values -> only release verifies
     * @param signType signType
     */
    void setSignType(String signType);
}
