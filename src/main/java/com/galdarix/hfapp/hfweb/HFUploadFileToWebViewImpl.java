/*
 * Answers a WebView file-chooser request by routing the choice made in FileAndPictureChooseDialog
 * to an album pick, a photo, a video recording or the system file picker. The WebView's
 * ValueCallback and FileChooserParams arrive in the constructor with the Activity and its result
 * launcher, and capture settings come from the "onlineOffice" object in shared preferences. Album,
 * camera and video go through VideoAndPhotoSelectionManager and come back via
 * createAndDealUrisUsePath; the file picker returns through the Activity, which must pass its
 * result to notifyWebWiewFromFile. Each success, error and cancel branch here ends in an
 * onReceiveValue call, with null for cancel, error or an empty result.
 */
package com.galdarix.hfapp.hfweb;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.bean.OnlineOfficeOptions;
import com.galdarix.hfapp.design.FileAndPictureChooseDialog;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  调用系统能力空间
 */
public class HFUploadFileToWebViewImpl implements FileAndPictureChooseDialog.CallBackFilePathListener {

    /**
     * WebView expects one answer per request; null tells the page that nothing was chosen.
     */
    private ValueCallback<Uri []> filePathCallbackToWebView;//从webview传来的回调
    private OnlineOfficeOptions onlineOfficeOptions;//在线办公配置选项
    private Activity mCurrentActivity;//当前的页面
    private ActivityResultLauncher activityResultLauncher;//当前Activity的打开文件回调
    private static final String TAG = "HFUploadFileToWebViewImpl";
    /**
     * Source of the accept types and of the picker intent used by useFile.
     */
    private WebChromeClient.FileChooserParams fileChooserParamsFromWebView;


    public HFUploadFileToWebViewImpl(Activity context, ValueCallback<Uri []> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, ActivityResultLauncher resultLauncher){
        this.mCurrentActivity = context;
        this.filePathCallbackToWebView = filePathCallback;
        this.fileChooserParamsFromWebView = fileChooserParams;
        this.activityResultLauncher = resultLauncher;
        // Falls back to a default options object when nothing is stored under "onlineOffice".
        onlineOfficeOptions = (OnlineOfficeOptions) SharedPrefrenceUtils.getObject(context, "onlineOffice");
        if(onlineOfficeOptions == null){
            onlineOfficeOptions = new OnlineOfficeOptions();
        }
    }

    @Override
    public void useAlbum() {
        getPhotoFromAlbum();
    }

    @Override
    public void dismiss() {
        // The dialog was closed without a choice, so the request is cancelled with null.
        filePathCallbackToWebView.onReceiveValue(null);
    }

    @Override
    public void useVideo() {
        /**录制时长(分钟)*/
        int videoRecordLength = Integer.parseInt(onlineOfficeOptions.getVideoMaxRecordTime());
        // The stored limit must be an integer string, or parseInt throws; "3" minutes gives 180
        // seconds.
        int videoRecordTimeSecond = videoRecordLength * 60;
        /**录制质量 低 高*/
        int videoQuality = "低".equals(onlineOfficeOptions.getVideoRecordQuality())?1:0;
        // Flips the bit: "低" yields 1 then 0, any other value yields 0 then 1.
        videoQuality = videoQuality ^ 1;
        /**录制压缩质量 中 低 高 不压缩*/
        int videoCompressQuality = 0;
        String videoCompress = onlineOfficeOptions.getVideoCompressQuality();
        // Switching on a null string throws, so the option must be set; "中" gives 60, "低" 80, "高"
        // 40 and anything else 100.
        switch (videoCompress){
            case "中":
                videoCompressQuality = 60;
                break;
            case "低":
                videoCompressQuality = 80;
                break;
            case "高":
                videoCompressQuality = 40;
                break;
            default:
                videoCompressQuality = 100;
        }
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setVideoQuality(videoQuality);//设置视频录制质量
        pictureSelectOptions.setRecordVideoMaxSecond(videoRecordTimeSecond);//设置视频录制时长
        pictureSelectOptions.setCompressionQualityUseCrop(videoCompressQuality);
        pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ONLY_VIDEO);//1：照片， 2：视频
        // The camera opens in video-only mode; error and cancel both answer null.
        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(mCurrentActivity, pictureSelectOptions, new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> selectList) {
                // Recorded video is never cropped, so the raw path is used.
                createAndDealUrisUsePath(selectList,false);
            }

            @Override
            public void error() {
                filePathCallbackToWebView.onReceiveValue(null);
            }

            @Override
            public void cancel() {
                filePathCallbackToWebView.onReceiveValue(null);
            }
        });
    }

    @Override
    public void useCamera() {
        /**图片保存格式*/
        String saveType = onlineOfficeOptions.getCameraImgSaveType();
        /**裁剪*/
        boolean isCrop = "否".equals(onlineOfficeOptions.getCameraCrop())? false : true;
        int cameraCompressQuality = 0;
        String cameraCompressType = onlineOfficeOptions.getCameraCompressQuality();
        switch (cameraCompressType){
            case "中":
                cameraCompressQuality = 60;
                break;
            case "低":
                cameraCompressQuality = 80;
                break;
            case "高":
                cameraCompressQuality = 40;
                break;
            default:
                cameraCompressQuality = 100;
        }
        /**相机压缩质量 中 低 高 不压缩*/
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setCompressionQualityUseCrop(cameraCompressQuality);//压缩质量 按照百分比压缩
        pictureSelectOptions.setNeedCrop(isCrop);//是否需要裁剪
        pictureSelectOptions.setImageFormatUseCamera(saveType);//保存格式
        pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ONLY_IMAGE);//1：照片， 2：视频

        VideoAndPhotoSelectionManager.getInstance().getImgOrVideoFromCamera(mCurrentActivity,pictureSelectOptions,new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> selectList) {
                // Reads the crop flag from the same options, so the cut path is used exactly when
                // crop was requested.
                createAndDealUrisUsePath(selectList,pictureSelectOptions.isNeedCrop());
            }

            @Override
            public void error() {
                filePathCallbackToWebView.onReceiveValue(null);
            }

            @Override
            public void cancel() {
                filePathCallbackToWebView.onReceiveValue(null);
            }
        });
    }

    @Override
    public void useFile() {
        String[] acceptTypesFromFileChooser = fileChooserParamsFromWebView.getAcceptTypes();
        for(int i=0;i<acceptTypesFromFileChooser.length;i++){
            Log.e(TAG, "acceptTypesFromFileChooser:"+ acceptTypesFromFileChooser[i]);
        }
        // FileChooserParams.createIntent builds the picker intent from the page's accept types;
        // the result goes to the Activity's launcher, not back here directly.
        Intent fileSelectIntent = fileChooserParamsFromWebView.createIntent();
        activityResultLauncher.launch(fileSelectIntent);
    }

    private void getPhotoFromAlbum(){
        /**图片压缩质量 中 低 高 不压缩*/
        int imgCompressQuality = 0;
        String imgCompressType = onlineOfficeOptions.getImgCompressQuality();
        switch (imgCompressType){
            case "中":
                imgCompressQuality = 60;
                break;
            case "低":
                imgCompressQuality = 80;
                break;
            case "高":
                imgCompressQuality = 40;
                break;
            default:
                imgCompressQuality = 100;
        }
        String minCompressSize = onlineOfficeOptions.getImgMinimumCompressSize();
        // Like the video limit, this must parse as an integer.
        int minCompressSizeInt = Integer.parseInt(minCompressSize);
        PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
        pictureSelectOptions.setCompressionQualityUseCrop(imgCompressQuality);//压缩质量
        pictureSelectOptions.setNeedCrop(false);//是否需要裁剪
        pictureSelectOptions.setImageFormatUseCamera(".png");//保存格式
        pictureSelectOptions.setMinSelectNum(1);//最少选择数量
        pictureSelectOptions.setFilterVideoMaxSecond(1000);//过滤的视频最大长度
        pictureSelectOptions.setFilterVideoMinSecond(1);
        pictureSelectOptions.setDisplayCamera(false);//是否显示相机
        pictureSelectOptions.setShowGif(true);//是否显示gif图片
        pictureSelectOptions.setPreviewAudio(false);//是否预览音频
        pictureSelectOptions.setMinimumCompressSize(minCompressSizeInt);//超过该大小的图片再进行压缩

        // The gallery pick uses the same three outcomes as the camera paths.
        VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(mCurrentActivity,pictureSelectOptions,new GetVideoAndPhotoCallback() {
            @Override
            public void successGetPath(List<PictureInfoEntity> selectList) {
                createAndDealUrisUsePath(selectList,false);
            }

            @Override
            public void error() {
                filePathCallbackToWebView.onReceiveValue(null);
            }

            @Override
            public void cancel() {
                filePathCallbackToWebView.onReceiveValue(null);
            }
        });

    }

    /**
     * Same conversion as createAndDealUrisUsePath for picker LocalMedia items: empty paths are
     * skipped and an empty result becomes null.
     */
    private void createAndDealUris(List<LocalMedia> selectList){
        if(selectList == null){
            filePathCallbackToWebView.onReceiveValue(null);
            return;
        }
        List<Uri> uriList = new ArrayList<>();
        for(LocalMedia media : selectList){
            Log.e("FromAlbum",media.getPath());
            String filePath = media.getPath();
            if (StringUtils.isNotEmpty(filePath)){
                Uri mfilePathUri = Uri.parse(filePath);
                uriList.add(mfilePathUri);
            }
        }
        if(uriList.size() == 0){
            filePathCallbackToWebView.onReceiveValue(null);
            return;
        }
        // The zero-length array only fixes the element type; toArray allocates a right-sized one.
        Uri [] uris = new Uri[]{};
        filePathCallbackToWebView.onReceiveValue(uriList.toArray(uris));
    }

    /**
     * @param selectList 文件选择路径列表
     */
    private void createAndDealUrisUsePath(List<PictureInfoEntity> selectList,boolean hasCrop){
        if(selectList == null){
            filePathCallbackToWebView.onReceiveValue(null);
            return;
        }
        List<Uri> uriList = new ArrayList<>();//转换被js识别的Uri列表
        for(PictureInfoEntity media : selectList){
            String filePath = media.getPath();
            // Cropped images are exposed through FileProvider as content URIs; the authority
            // string must match the provider declared in the manifest and the file must lie under
            // its configured paths, or getUriForFile throws IllegalArgumentException.
            if(hasCrop){//有裁剪的就用裁剪后的Uri
                // A crop request assumes every entry has a cut path; new File(null) would throw.
                String fileSrc = media.getCutPath();
                File file = new File(fileSrc);
                Uri uri = FileProvider.getUriForFile(
                        mCurrentActivity,
                        "com.galdarix.hfapp.fileprovider",file);
                uriList.add(uri);
            }else{
                // Without crop, entries with an empty path are dropped and the rest are parsed as
                // given.
                if (StringUtils.isNotEmpty(filePath)){
                    Uri mfilePathUri = Uri.parse(filePath);
                    uriList.add(mfilePathUri);
                }
            }
        }

        //创建完成
        if(uriList.size() == 0){
            // A list with nothing usable is reported like a cancel.
            filePathCallbackToWebView.onReceiveValue(null);
            return;
        }
        Uri [] urisArray = new Uri[]{};//仅用于指定toArray返回的数组类型
        filePathCallbackToWebView.onReceiveValue(uriList.toArray(urisArray));
    }

    /**
     *功能描述 处理来自系统相机的Uri(js期望的Uri数组)
     */
    public void notifyWebViewFromCamera(Intent mresultIntent){
        // No result intent is answered with null.
        if(mresultIntent == null){
            filePathCallbackToWebView.onReceiveValue(null);
        }else{
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(mresultIntent);
            if(selectList == null){
                filePathCallbackToWebView.onReceiveValue(null);
                return;
            }
            Uri [] uriArr = new Uri[1];
            // Expects at least one selected entry; only the first path is passed, as a one-element
            // array.
            uriArr[0] = Uri.parse(selectList.get(0).getPath());
            filePathCallbackToWebView.onReceiveValue(uriArr);
        }
    }

    /**
     * Called by the Activity with the file picker's result intent.
     */
    public void notifyWebWiewFromFile(int resultCode, Intent mresultIntent){

        if( mresultIntent != null){
            List<Uri> uris = new ArrayList<>();
            ClipData clip = mresultIntent.getClipData();
            // ClipData holds every chosen file when several were picked; 3 files give a 3-element
            // array.
            if(clip != null){
                // 多文件上传
                for(int i=0;i<clip.getItemCount();i++){
                    ClipData.Item item =clip.getItemAt(i);
                    uris.add(item.getUri());
                }
            }else{
                // 单文件上传
                uris.add(mresultIntent.getData());
            }
            // Single picks come through getData instead; either way the list becomes one Uri
            // array.
            Uri[] results = uris.toArray(new Uri[0]);
            filePathCallbackToWebView.onReceiveValue(results);
        }else{
            // With no intent the request is cancelled with null.
            filePathCallbackToWebView.onReceiveValue(null);
        }
    }
}
