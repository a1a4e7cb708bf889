package com.dalvebex.cube.antcrystal.template;

/**
 * Answers of the template loader: a loaded template (result and type are CubeCardResultCode and
 * CCardType ordinals) or the outcome of a cleanup.
 */
public interface CKTemplateCallback {
    void onLoaded(byte[] result, int cardResult, int cardType, String cardUid, String version);

    void onRemove(boolean success);
}
