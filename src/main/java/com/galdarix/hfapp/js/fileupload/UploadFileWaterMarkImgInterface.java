/*
 * Callback receiving the file path of the watermarked, compressed image.
 */
package com.galdarix.hfapp.js.fileupload;

public interface UploadFileWaterMarkImgInterface {
    //加水印并压缩后的图片路径
    void onComplete(String picPath);
}
