/*
 * Integer codes for which media kinds may be picked, and image format names without a leading dot;
 * PictureSelectOptions defaults its type code to ALL.
 */
package com.galdarix.hfapp.ability.videoandimg;

public class PictureSelectConstant {
    public static final int ALL = 0;
    public static final int ONLY_IMAGE = 1;
    public static final int ONLY_VIDEO = 2;
    public static final int ONLY_AUDIO = 3;
    public static final String IMG_TYPE_PNG = "png";
    public static final String IMG_TYPE_JPEG = "jpeg";


}
