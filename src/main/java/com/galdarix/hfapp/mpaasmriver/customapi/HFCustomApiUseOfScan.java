/*
 * Bridges a mini-program API call to a native business-card scanner and pushes the recognized
 * contact back to the applet. openScanFun checks camera and image permissions on the UI executor,
 * then initBusinessCard registers the SDK callbacks and starts the capture screen. Camera captures
 * and album picks both end in onRecognizeDeal, which rebuilds the instance-level name fields and
 * JSON arrays, and in onImageProcessedDeal, which may upload the processed image to OSS.
 * createBcrSuccessResult reads that shared state and initSendBusinessCard sends it as a
 * "scanCallback" event, once without a file path and again after a successful upload.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectConstant;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.oss.CallbackForOSSUpload;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.luck.picture.lib.config.SelectModeConfig;
import com.pelrofen.libcamera.AlbumSelectionCallback;
import com.pelrofen.libcamera.BcrRecognizeResultCallback;
import com.pelrofen.libcamera.CapturePreviewActivity;
import com.pelrofen.sdk.BCRSDK;
import com.pelrofen.sdk.ContactInfo;
import com.pelrofen.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Bridge extension whose single action is openScanFun; the recognition state below lives on the
 * instance and is shared by every scan started through it.
 */
public class HFCustomApiUseOfScan extends SimpleBridgeExtension {

    private boolean isForwardToSettings = false;

    /**
     * Single-valued results of the last successful recognition, reset to "" at the start of each
     * onRecognizeDeal so values from an earlier card never carry over.
     */
    private String firstName = "";
    private String lastName = "";
    private String middleName = "";
    private String nickName = "";
    private String companyRegisterCode = "";

    /**
     * Multi-valued results, cleared and refilled on each successful recognition;
     * createBcrSuccessResult only adds an array to the result when it has at least one entry.
     */
    private final JSONArray phones = new JSONArray();
    private final JSONArray emails = new JSONArray();
    private final JSONArray urls = new JSONArray();
    private final JSONArray companies = new JSONArray();
    private final JSONArray addresses = new JSONArray();
    private final JSONArray snss = new JSONArray();
    private final JSONArray ims = new JSONArray();

    // 扫描图片上传到OSS的路径
    private String scanPicOSSPath;


    /**
     * The bridge callback answers the call only on failure (permission denied or scanner error);
     * recognized data goes back through NativeToAppletJsAPIUtil.sendMsgToApplet instead.
     */
    @ActionFilter
    public void openScanFun(@BindingCallback final BridgeCallback callback,
                            @BindingId final String id, @BindingNode(App.class) final App app, @BindingNode(Page.class) final Page page,
                            @BindingApiContext final ApiContext apiContext,
                            @BindingExecutor(ExecutorType.UI) final Executor executor,
                            @BindingRequest final JSONObject params) {
        // Runs on the UI executor because the permission request and the later activity start need
        // the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // "type" selects the scanner mode (only "1" launches anything), and "filePath" is
                // kept in a field so onImageProcessedDeal can tell whether to upload the processed
                // image.
                String type = params.getString("type");
                scanPicOSSPath = params.getString("filePath");
                PermissionUtils.requestCameraAndImgPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean success, String error, Map content) {
                        // Only after permissions are granted is the scanner started; a denial is
                        // answered at once with the error from PermissionUtils.
                        if (success){
                            // -----------------扫描--------------------------
                            initBusinessCard(apiContext.getActivity(), type, new HFReceiveBcrRecognizeResult() {
                                @Override
                                public void onError(int code, String error) {
                                    JSONObject emptyObj = new JSONObject();
                                    // Reports result code 0 with an empty object and the message
                                    // "failed to open scan" whenever the SDK calls
                                    // onRecognizeError or the album copy fails.
                                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, emptyObj, "打开扫描失败"));

                                }

                                @Override
                                public void onSuccess(JSONObject bcrSuccessJsonObj) {
                                    // First push: the contact data with an empty filePath, sent as
                                    // soon as recognition succeeds.
                                    initSendBusinessCard(bcrSuccessJsonObj, app.getAppId());
                                }

                                @Override
                                public void imgFileUploadOSSSuccess(String scanImgOssPath) {
                                    // Second push after the OSS upload: it rebuilds the result
                                    // from the shared fields as they are at upload time and adds
                                    // the uploaded path.
                                    JSONObject bcrJsonObjWitImgPath = createBcrSuccessResult(scanImgOssPath);
                                    initSendBusinessCard(bcrJsonObjWitImgPath, app.getAppId());
                                }
                            });
                        } else {
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, error));
                        }
                    }
                });
            }
        });

    }

    /**
     * scan
     */
    private void initBusinessCard(final Activity mContext, final String type, final HFReceiveBcrRecognizeResult hfReceiveBcrRecognizeResult) {
        // For any type other than "1" the method returns without registering callbacks or opening
        // a screen.
        if ("1".equals(type)) {
            // One callback object serves both the live camera and album recognition
            // (recognizeByAlbum gets the same instance), so both routes share the same handlers.
            BcrRecognizeResultCallback bcrRResultCallback = new BcrRecognizeResultCallback() {
                @Override
                public void onRecognizeError(int errorNo, String errorMsg) {
                    ToastUtil.show(mContext, "Error:" + errorNo + "Msg:" + errorMsg, 2);
                    hfReceiveBcrRecognizeResult.onError(errorNo, errorMsg);
                }

                @Override
                public boolean onRecognize(int originalOutcode, ContactInfo desContactInfo) {
                    return onRecognizeDeal(originalOutcode, desContactInfo, hfReceiveBcrRecognizeResult);
                }

                @Override
                public boolean onImageProcessed(int outCode, String takeAfterDealPicPath) {
                    return onImageProcessedDeal(mContext, outCode, takeAfterDealPicPath, hfReceiveBcrRecognizeResult);
                }

                @Override
                public boolean onReceivePrecisedResult(int originalOutcode,
                                                       ContactInfo desContactInfo) {
                    return receivePrecisedResultDeal(originalOutcode,
                            desContactInfo);
                }

            };
            // Both callbacks are registered on the capture activity class before the activity is
            // launched below.
            CapturePreviewActivity.setResultCallback(bcrRResultCallback);
            CapturePreviewActivity.setAlbumSelectionCallback(new AlbumSelectionCallback() {

                @Override
                public void albumSelection(final Context mContext) {

                    // Album picker configured for a single still image, compressed, with no camera
                    // button, no crop and no GIFs.
                    PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();

                    pictureSelectOptions.setCanSelectPictureType(PictureSelectConstant.ALL);
                    //设置相册选择模式 单选，多选
                    pictureSelectOptions.setSelectionMode(SelectModeConfig.SINGLE);
                    //设置展示相册之前是否先展示预览图片界面
                    pictureSelectOptions.setPreviewImage(true);
                    //是否预览音频
                    pictureSelectOptions.setPreviewAudio(false);
                    pictureSelectOptions.setPreviewAudio(false);
                    //是否展示相机按钮
                    pictureSelectOptions.setDisplayCamera(false);
                    pictureSelectOptions.setImageFormatUseCamera("png");
                    //视频最大秒数
                    pictureSelectOptions.setFilterVideoMaxSecond(1000);
                    //视频最小秒数
                    pictureSelectOptions.setFilterVideoMinSecond(1);
                    //是否开启图片裁剪功能
                    pictureSelectOptions.setNeedCrop(false);
                    pictureSelectOptions.setNeedCompress(true);
                    //选择视频时的画质
                    pictureSelectOptions.setVideoQuality(1);
                    //图片裁剪压缩质量
                    pictureSelectOptions.setCompressionQualityUseCrop(90);
                    //是否显示gif格式
                    pictureSelectOptions.setShowGif(false);
                    // Min and max both 1, matching single-selection mode, so successGetPath reads
                    // only index 0.
                    pictureSelectOptions.setMaxSelectNum(1);
                    pictureSelectOptions.setMinSelectNum(1);

                    // The error and cancel branches are empty, so backing out of the album sends
                    // nothing to the applet.
                    VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(mContext, pictureSelectOptions, new GetVideoAndPhotoCallback() {
                        @Override
                        public void error() {

                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void successGetPath(List<PictureInfoEntity> resultList) {
                            //关闭扫描页
                            ((Activity) mContext).finish();

                            // Prefers the compressed file and falls back to the real path when no
                            // compressed path was produced.
                            String picLocalPath = resultList.get(0).getCompressPath();
                            if (TextUtils.isEmpty(picLocalPath)) {
                                picLocalPath = resultList.get(0).getRealPath();
                            }

                            // The copy goes to a fixed folder in internal storage under a fixed
                            // name plus the source extension, so each album pick overwrites the
                            // previous copy; mkdir returns false when the folder already exists,
                            // which is why its result is only logged.
                            File dir = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "bcrsdk" + File.separator);
                            boolean mkdir = dir.mkdir();
                            if (mkdir) {
                                LogUtils.log("mkdir", "success");
                            }
                            //复制选中的图片后再识别
                            String copiedPicName = "IS_BCRAllTemplete." + getFileExtension(picLocalPath);
                            // copyFile passes open and copy failures on, so a failed copy is
                            // reported to the applet and recognition is not started.
                            try {
                                copyFile(picLocalPath, dir + File.separator + copiedPicName);
                            } catch (IOException e) {
                                e.printStackTrace();
                                hfReceiveBcrRecognizeResult.onError(0, e.getMessage());
                                return;
                            }

                            // Recognition of the copied file reports through bcrRResultCallback,
                            // so an album image follows the same onRecognize and onImageProcessed
                            // path as a camera capture.
                            recognizeByAlbum(dir + File.separator + copiedPicName, bcrRResultCallback);
                        }
                    });
                }
            });
            // Extras configure the capture screen: cropping on, precise mode off, and the frame
            // and title colours and sizes that follow.
            Intent intent = new Intent(mContext, CapturePreviewActivity.class);
            intent.putExtra("EXTRA_INIT_APPKEY", "YOUR_BCRSDK_APP_KEY");
            intent.putExtra(
                    "EXTRA_BOOL_NEED_CROPIMAGE", true);
            intent.putExtra(
                    "EXTRA_BOOL_NEED_PRECISE", false);

            int unnormalColor = Color.RED;
            intent.putExtra("EXTRA_TITLE_UNNORMAL_COLOR",
                    unnormalColor);

            // ARGB value: alpha 0x66 (102 of 255, about 40 percent) over white.
            unnormalColor = 0x66FFFFFF;
            intent.putExtra(
                    "EXTRA_TITLE_UNNORMAL_RECT_COLOR",
                    unnormalColor);
            intent.putExtra(
                    "EXTRA_PREVIEW_RECT_UNNORMAL_COLOR",
                    Color.RED);
            intent.putExtra(
                    "EXTRA_PREVIEW_RECT_NORMAL_COLOR",
                    Color.WHITE);
            // ARGB value: alpha 0x99 (153 of 255, about 60 percent) over black, used behind the
            // preview frame.
            intent.putExtra(
                    "EXTRA_SCREEN_PREVIEW_BACK_COLOR",
                    0x99000000);
            intent.putExtra(
                    "EXTRA_TITLE_TEXT_SIZE", 18);
            intent.putExtra(
                    "EXTRA_PREVIEW_RECT_STROKSIZE", 2);

            // Launched from the applet's Activity, so the capture screen sits on top of the
            // mini-program page.
            mContext.startActivity(intent);
        }
    }

    /**
     * Converts the SDK's ContactInfo into the shared fields and reports success; a negative
     * outCode leaves the fields untouched and calls nothing, and the method returns true in both
     * cases.
     */
    private boolean onRecognizeDeal(int outCode, ContactInfo desContactInfo, HFReceiveBcrRecognizeResult hfReceiveBcrRecognizeResult) {
        if (outCode >= 0) {
            ArrayList<ContactInfo.ContactItem> items = desContactInfo.items;

            // Reset before the loop so a field missing from this card is empty instead of showing
            // the previous card's value.
            firstName = "";
            lastName = "";
            middleName = "";
            nickName = "";
            companyRegisterCode = "";

            // Arrays are cleared in place because they are final; the size checks only skip
            // clearing arrays that are already empty.
            if (phones != null && phones.size() > 0) {
                phones.clear();
            }
            if (emails != null && emails.size() > 0) {
                emails.clear();
            }
            if (urls != null && urls.size() > 0) {
                urls.clear();
            }
            if (companies != null && companies.size() > 0) {
                companies.clear();
            }
            if (addresses != null && addresses.size() > 0) {
                addresses.clear();
            }
            if (snss != null && snss.size() > 0) {
                snss.clear();
            }
            if (ims != null && ims.size() > 0) {
                ims.clear();
            }
            // Single-valued items overwrite their field, so if a card yields two name items the
            // last one wins; list items accumulate, e.g. two mobile numbers give two "CELL"
            // entries in phones.
            for (ContactInfo.ContactItem item : items) {
                // 姓名
                if (item.type == ContactInfo.TYPE_NAME) {
                    // Each cast relies on the item's type code matching its subclass.
                    ContactInfo.NameItem tempItem = (ContactInfo.NameItem) item;
                    firstName = tempItem.getFirstName();
                    lastName = tempItem.getLastName();
                    middleName = tempItem.getMiddleName();
                } else if (item.type == ContactInfo.TYPE_NICKNAME) {
                    ContactInfo.NickNameItem tempItem = (ContactInfo.NickNameItem) item;
                    nickName = tempItem.getValue();
                } else if (item.type == ContactInfo.TYPE_COMPANY_NUM) {
                    ContactInfo.CompanyNumItem tempItem = (ContactInfo.CompanyNumItem) item;
                    companyRegisterCode = tempItem.getValue();
                } else if (item.type == ContactInfo.TYPE_PHONE) {
                    ContactInfo.PhoneItem tempItem = (ContactInfo.PhoneItem) item;
                    String label = tempItem.getLabel();
                    String phone = tempItem.getValue();
                    int subType = tempItem.getSubType();
                    // Android ContactsContract phone types are mapped to fixed labels: mobile
                    // becomes "CELL" and the three fax kinds become "WORKFAX", "HOMEFAX" and
                    // "OTHERFAX".
                    switch (subType) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            JSONObject mobilePhoneObj = new JSONObject();
                            mobilePhoneObj.put("itemLabel", "CELL");
                            mobilePhoneObj.put("itemInfo", phone);
                            phones.add(mobilePhoneObj);
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            JSONObject workFaxObj = new JSONObject();
                            workFaxObj.put("itemLabel", "WORKFAX");
                            workFaxObj.put("itemInfo", phone);
                            phones.add(workFaxObj);
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            JSONObject homeFaxObj = new JSONObject();
                            homeFaxObj.put("itemLabel", "HOMEFAX");
                            homeFaxObj.put("itemInfo", phone);
                            phones.add(homeFaxObj);
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                            JSONObject otherFaxObj = new JSONObject();
                            otherFaxObj.put("itemLabel", "OTHERFAX");
                            otherFaxObj.put("itemInfo", phone);
                            phones.add(otherFaxObj);
                            break;
                        // Any other phone subtype keeps the label supplied by the SDK.
                        default:
                            JSONObject phoneObj = new JSONObject();
                            phoneObj.put("itemLabel", label);
                            phoneObj.put("itemInfo", phone);
                            phones.add(phoneObj);
                            break;
                    }
                } else if (item.type == ContactInfo.TYPE_EMAIL) {
                    ContactInfo.EmailItem tempItem = (ContactInfo.EmailItem) item;
                    String label = tempItem.getLabel();
                    String email = tempItem.getValue();

                    JSONObject emailObj = new JSONObject();
                    emailObj.put("itemLabel", label);
                    emailObj.put("itemInfo", email);
                    emails.add(emailObj);
                } else if (item.type == ContactInfo.TYPE_WEB) {
                    ContactInfo.WebItem tempItem = (ContactInfo.WebItem) item;
                    String label = tempItem.getLabel();
                    String url = tempItem.getValue();

                    JSONObject urlObj = new JSONObject();
                    urlObj.put("itemLabel", label);
                    urlObj.put("itemInfo", url);
                    urls.add(urlObj);
                } else if (item.type == ContactInfo.TYPE_COMPANY) {
                    ContactInfo.CompanyItem tempItem = (ContactInfo.CompanyItem) item;
                    String company = tempItem.getCompany();
                    String department = tempItem.getDepartment();
                    String title = tempItem.getTitle();

                    // Company entries use their own keys (company, jobtitle, department) instead
                    // of the itemLabel/itemInfo pair used for phones, emails, URLs and IMs.
                    JSONObject companyObj = new JSONObject();
                    companyObj.put("company", company);
                    companyObj.put("jobtitle", title);
                    companyObj.put("department", department);
                    companies.add(companyObj);
                } else if (item.type == ContactInfo.TYPE_ADDRESS) {
                    ContactInfo.AddressItem tempItem = (ContactInfo.AddressItem) item;
                    String label = tempItem.getLabel();
                    String country = tempItem.getCountry();
                    String province = tempItem.getProvince();
                    String city = tempItem.getCity();
                    String street = tempItem.getStreet();
                    String postCode = tempItem.getPostCode();
                    String address = tempItem.getAddress();

                    JSONObject addressObj = new JSONObject();
                    addressObj.put("label", label);
                    addressObj.put("country", country);
                    addressObj.put("province", province);
                    addressObj.put("city", city);
                    addressObj.put("street", street);
                    addressObj.put("postCode", postCode);
                    addressObj.put("address", address);
                    addresses.add(addressObj);

                } else if (item.type == ContactInfo.TYPE_SNS) {
                    ContactInfo.SNSItem tempItem = (ContactInfo.SNSItem) item;
                    String label = tempItem.getLabel();
                    String sns = tempItem.getValue();

                    // SNS subtype 22 is given the fixed label "GOOGLE+"; every other subtype keeps
                    // the SDK label.
                    if (tempItem.subType != 22) {
                        JSONObject snsObj = new JSONObject();
                        snsObj.put("snsType", label);
                        snsObj.put("snsAccount", sns);
                        snss.add(snsObj);
                    } else {
                        JSONObject gplus = new JSONObject();
                        gplus.put("snsType","GOOGLE+");
                        gplus.put("snsAccount",sns);
                        snss.add(gplus);
                    }
                } else if (item.type == ContactInfo.TYPE_IM) {
                    ContactInfo.IMItem tempItem = (ContactInfo.IMItem) item;
                    String label = tempItem.getLabel();
                    String im = tempItem.getValue();

                    // IM subtype 6 is given the fixed label "GTALK"; every other subtype keeps the
                    // SDK label.
                    if (tempItem.subType != 6) {
                        JSONObject imObj = new JSONObject();
                        imObj.put("itemLabel", label);
                        imObj.put("itemInfo", im);
                        ims.add(imObj);
                    }else{
                        JSONObject gtalk = new JSONObject();
                        gtalk.put("itemLabel","GTALK");
                        gtalk.put("itemInfo",im);
                        ims.add(gtalk);
                    }

                }
            }
            // Passes "" as the path, so this first result always carries an empty filePath.
            hfReceiveBcrRecognizeResult.onSuccess(createBcrSuccessResult(""));
        }

        // The return value goes back to the SDK through BcrRecognizeResultCallback.onRecognize.
        return true;
    }

    /**
     * The parameter hides the field of the same name, so filePath is whatever the caller passes:
     * "" after recognition, or the uploaded OSS path after an upload.
     */
    private JSONObject createBcrSuccessResult(String scanPicOSSPath) {
        JSONObject bcrSuccessJsonObj = new JSONObject();

        // Empty strings and empty arrays are left out, so the applet sees only the keys the card
        // actually produced.
        if (!TextUtils.isEmpty(firstName)) {
            bcrSuccessJsonObj.put("firstName", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            bcrSuccessJsonObj.put("lastName", lastName);
        }
        if (!TextUtils.isEmpty(middleName)) {
            bcrSuccessJsonObj.put("middleName", middleName);
        }
        if (!TextUtils.isEmpty(nickName)) {
            bcrSuccessJsonObj.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(companyRegisterCode)) {
            bcrSuccessJsonObj.put("companyRegisterCode", companyRegisterCode);
        }
        if (phones != null && phones.size() > 0) {
            bcrSuccessJsonObj.put("phones", phones);
        }
        if (emails != null && emails.size() > 0) {
            bcrSuccessJsonObj.put("emails", emails);
        }
        if (urls != null && urls.size() > 0) {
            bcrSuccessJsonObj.put("urls", urls);
        }
        if (companies != null && companies.size() > 0) {
            bcrSuccessJsonObj.put("companies", companies);
        }
        if (addresses != null && addresses.size() > 0) {
            bcrSuccessJsonObj.put("addresses", addresses);
        }
        if (snss != null && snss.size() > 0) {
            bcrSuccessJsonObj.put("snss", snss);
        }
        if (ims != null && ims.size() > 0) {
            bcrSuccessJsonObj.put("ims", ims);
        }

        // filePath is always written, even when empty.
        bcrSuccessJsonObj.put("filePath", scanPicOSSPath);
        return bcrSuccessJsonObj;
    }

    /**
     * Wraps the contact data with a message, the content and result_code true, and sends it to the
     * applet with this appId as the "scanCallback" event.
     */
    private void initSendBusinessCard(JSONObject contentJsonObj, String appletId) {
        JSONObject scanJsonObj = new JSONObject();
        scanJsonObj.put("msg", "回传成功");
        scanJsonObj.put("content", contentJsonObj);
        scanJsonObj.put("result_code", true);
        NativeToAppletJsAPIUtil.sendMsgToApplet(appletId, scanJsonObj, "scanCallback");
    }


    /**
     * outCode is not inspected; the processed image is uploaded only when the applet supplied a
     * non-empty "filePath" and a Context is available.
     */
    private boolean onImageProcessedDeal(Context mContext, int outCode, String takeAfterDealPicPath, HFReceiveBcrRecognizeResult hfReceiveBcrRecognizeResult) {
        // 有OSS路径时上传处理后的图片
        if (StringUtils.isNotEmpty(scanPicOSSPath) && mContext != null) {
            scanPicPathUploadToOss(scanPicOSSPath, takeAfterDealPicPath, mContext, hfReceiveBcrRecognizeResult);
        }
        return true;
    }

    /**
     * On upload success the returned OSS path goes to imgFileUploadOSSSuccess, which triggers the
     * second scanCallback push.
     */
    private void scanPicPathUploadToOss(String scanImgOssPath, String scanPicLocalPath, Context mContext, HFReceiveBcrRecognizeResult hfReceiveBcrRecognizeResult) {
        CallbackForOSSUpload cbForOSSUpload = new CallbackForOSSUpload() {
            @Override
            public void imageUploadSuccess(String imgFileOSSUploadPath) {
                hfReceiveBcrRecognizeResult.imgFileUploadOSSSuccess(imgFileOSSUploadPath);
            }

            @Override
            public void onImagesFailure() {
            }
        };
        // The OSS path from the applet is the upload target and the SDK's processed image is the
        // local source.
        MyOSSUtils.getInstance().upWaterMarkImage(mContext, cbForOSSUpload, scanImgOssPath, scanPicLocalPath);
    }

    /**
     * Always answers false to the SDK's precise-result callback; precise mode is also switched off
     * in the launch intent.
     */
    private boolean receivePrecisedResultDeal(int originalOutcode, ContactInfo desContactInfo) {
        return false;
    }

    /**
     * Recognizes a still image from disk with the same callback used by the camera, timing the
     * call and logging the elapsed milliseconds.
     */
    private void recognizeByAlbum(final String path, final BcrRecognizeResultCallback callback) {
        // 识别语言
        int[] languageArray = {5, 6, 11, 22, 23, 46, 47, 48, 49, 50, 52, 53, 54, 55, 56, 59, 61};

        // Recognition runs on a plain new thread, so the callbacks it triggers are not guaranteed
        // to run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                BCRSDK.getInstance().RecognizeCard(path,
                        languageArray, true, true,
                        callback);
                LogUtils.log("fox", "" + (System.currentTimeMillis() - start));
            }
        }).start();

    }

    /**
     * The three outcomes initBusinessCard reports back to openScanFun: an error, recognized data,
     * and a finished image upload.
     */
    interface HFReceiveBcrRecognizeResult {
        void onError(int code, String error);
        void onSuccess(JSONObject bcrSuccessJsonObj);
        void imgFileUploadOSSSuccess(String imgFileOSSUploadPath);
    }

    /**
     * Returns the text after the last dot, e.g. "photo.png" gives "png"; a null or empty path, a
     * path without a dot, or one whose only dot is at index 0 gives "".
     */
    private String getFileExtension(String filePath) {
        String picExtension = "";
        if (filePath == null || filePath.isEmpty()) {
            picExtension = "";
        } else {
            int dotIndex = filePath.lastIndexOf('.');
            // Requiring dotIndex > 0 means a name like ".png" yields no extension.
            if (dotIndex > 0) {
                picExtension = filePath.substring(dotIndex + 1);
            }
        }
        return picExtension;
    }

    // 复制文件
    private void copyFile(String oldPath, String newPath) throws IOException {
        // Copies oldPath to newPath through a 1024-byte buffer, overwriting any existing file at
        // newPath.
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(oldPath);
            os = new FileOutputStream(newPath);
            int len;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, which stops the loop; each chunk writes only the
            // len bytes actually read.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Open and read/write failures are logged and rethrown so the album handler can report
            // the error and skip recognition.
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed even after an exception; a failure while closing is only
            // logged and does not replace the original exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
