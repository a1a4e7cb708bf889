/*
 * Callback that receives the file path of a detected screenshot.
 */
package com.galdarix.hfapp.utils;

public interface ScreenShotCallbak {

    void onScreenShotSuccess(String filePath);

}
