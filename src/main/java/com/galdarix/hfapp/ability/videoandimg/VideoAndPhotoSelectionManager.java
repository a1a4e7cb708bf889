/*
 * Process-wide entry point for picking media: getInstance lazily creates a single manager, and
 * each of its methods forwards the context, options and callback unchanged to a
 * PictureSelectorImpl held in a private field.
 */
package com.galdarix.hfapp.ability.videoandimg;

import android.content.Context;

import com.galdarix.hfapp.ability.videoandimg.impl.PictureSelectorImpl;

public class VideoAndPhotoSelectionManager {

    public static volatile VideoAndPhotoSelectionManager videoAndPhotoSelectionManager;


    /**
     * Double-checked locking: the outer null test skips the lock once an instance exists, the
     * inner test stops two threads that both passed it from creating two, and volatile publishes
     * the fully built object.
     */
    public static VideoAndPhotoSelectionManager getInstance() {
        if (videoAndPhotoSelectionManager == null) {
            synchronized (VideoAndPhotoSelectionManager.class) {
                if (videoAndPhotoSelectionManager == null) {
                    videoAndPhotoSelectionManager = new VideoAndPhotoSelectionManager();
                }
            }
        }
        return videoAndPhotoSelectionManager;
    }

    private HFVideoAndPhotoSelectionAbilityInterface hfVideoAndPhotoSelectionAbilityInterface = new PictureSelectorImpl();

    public void getImgOrVideoFromCamera(Context activity, PictureSelectOptions pictureSelectOptions, GetVideoAndPhotoCallback callback){
        hfVideoAndPhotoSelectionAbilityInterface.getImgOrVideoFromCamera(activity, pictureSelectOptions, callback);
    }

    public void getImgFromGallery(Context activity, PictureSelectOptions pictureSelectOptions, GetVideoAndPhotoCallback callback){
        hfVideoAndPhotoSelectionAbilityInterface.getImgFromGallery(activity,pictureSelectOptions, callback);


    }

}
