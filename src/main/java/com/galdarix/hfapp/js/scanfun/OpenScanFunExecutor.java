/*
 * Bridges a web page's scan command to a business-card recognition SDK and sends the parsed card
 * back to the page as JSON. After the camera and image permissions are granted, it registers one
 * recognition callback and one album-selection callback on the SDK's capture activity, then starts
 * that activity. A card can come from the camera preview, or from a gallery image that is copied
 * into app storage and recognized on a worker thread. Both routes end in onRecognizeDeal, which
 * refills the instance's name fields and JSON arrays; initSendBusinessCard then reads those same
 * fields to build the payload. When the page supplied an upload path, the processed card image is
 * uploaded, and the payload is sent again with the uploaded image URL.
 */
package com.galdarix.hfapp.js.scanfun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.galdarix.hfapp.ability.videoandimg.GetVideoAndPhotoCallback;
import com.galdarix.hfapp.ability.videoandimg.PictureInfoEntity;
import com.galdarix.hfapp.ability.videoandimg.PictureSelectOptions;
import com.galdarix.hfapp.ability.videoandimg.VideoAndPhotoSelectionManager;
import com.galdarix.hfapp.js.JSCommandExecutor;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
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
import com.mpaas.framework.adapter.api.MPFramework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenScanFunExecutor implements JSCommandExecutor {
    private boolean isForwardToSettings = false;
    // 名
    private String firstName = "";
    // 姓
    private String lastName = "";
    // 中间名
    private String middleName = "";
    // 昵称
    private String nickName = "";
    // 企业注册码
    private String companyRegisterCode = "";

    /**
     * These arrays are final and reused for every scan on this executor. onRecognizeDeal empties
     * and refills them, and initSendBusinessCard puts the arrays themselves into the payload, so
     * they must be fully filled before each send.
     */
    private final JSONArray phones = new JSONArray();// 电话信息
    private final JSONArray emails = new JSONArray();// 邮件信息
    private final JSONArray urls = new JSONArray();// 网址信息
    private final JSONArray companies = new JSONArray();// 公司信息
    private final JSONArray addresses = new JSONArray();// 地址信息
    private final JSONArray snss = new JSONArray();// 社交网络信息
    private final JSONArray ims = new JSONArray();// 即时通讯信息
    /**
     * Set from the command's "filePath" parameter each time the command runs. It is read later
     * from the SDK's image callback, which is why it is kept on the instance rather than passed
     * along.
     */
    private String scanPicOSSPath;

    @Override
    public boolean doJavaScriptCommand(H5Event event, H5BridgeContext h5BridgeContext) {
        // Returning true only acknowledges the command. Results reach the page later and
        // asynchronously, either through h5BridgeContext (denial or error) or as a "scanCallback"
        // event to the top page.
        openScanFun(h5BridgeContext, event);
        return true;
    }

    /**
     * 打开扫描功能
     */
    private void openScanFun(final H5BridgeContext h5BridgeContext, final H5Event event) {
        JSONObject paramJson = event.getParam();
        final String type = paramJson.getString("type");// 1是名片
        // 扫描图片上传OSS用的路径
        scanPicOSSPath = paramJson.getString("filePath");

        // The cast requires the event's activity to be a FragmentActivity, or a ClassCastException
        // is thrown. On denial the page gets result_code 0 with an empty content object and the
        // permission helper's "deniedPermissionMsg" text.
        PermissionUtils.requestCameraAndImgPermission((FragmentActivity) event.getActivity(), new CallbackListener() {
            @Override
            public void completeCallback(boolean success, String content, Map data) {
                if (success) {
                    initBusinessCard(h5BridgeContext, event, type);
                } else {
                    JSONObject finalData = new JSONObject();
                    JSONObject emptyData = new JSONObject();
                    finalData.put("result_code", Integer.valueOf(0));
                    finalData.put("content", emptyData);
                    finalData.put("msg", (String) data.get("deniedPermissionMsg"));
                    h5BridgeContext.sendBridgeResult(finalData);
                }
            }
        });
    }

    private void initBusinessCard(final H5BridgeContext h5BridgeContext,
                                  final H5Event event, final String type) {
        // Only the string "1" starts a scan. Any other type, including a missing one, is accepted
        // by equals without error, but nothing is ever sent back to the page.
        if ("1".equals(type)) {
            // This single callback instance serves both the camera route and the album route,
            // because recognizeByAlbum passes it straight to the SDK. Either way, results flow
            // into the same handlers below.
            final BcrRecognizeResultCallback bcrRResultCallback = new BcrRecognizeResultCallback() {
                @Override
                public void onRecognizeError(int i, String s) {
                    ToastUtil.show(event.getActivity(), "Error:" + i + "Msg:" + s, 2);
                    recognizeError(h5BridgeContext);
                }

                @Override
                public boolean onRecognize(int recognizeResult, ContactInfo contactInfo) {
                    return onRecognizeDeal(h5BridgeContext, recognizeResult, contactInfo);
                }

                @Override
                public boolean onImageProcessed(int recognizeResult, String imagePath) {
                    return onImageProcessedDeal(event, recognizeResult, imagePath);
                }

                @Override
                public boolean onReceivePrecisedResult(int count, ContactInfo contactInfo) {
                    return receivePrecisedResultDeal(count, contactInfo);
                }
            };
            // The callbacks are stored statically on the capture activity and must be set before
            // it starts. A later scan replaces them with callbacks bound to that scan's bridge
            // context and event.
            CapturePreviewActivity.setResultCallback(bcrRResultCallback);
            CapturePreviewActivity.setAlbumSelectionCallback(new AlbumSelectionCallback() {
                @Override
                public void albumSelection(final Context context) {
                    // Single-select mode with a minimum and maximum of 1 means successGetPath
                    // should receive exactly one entry, which is why get(0) is used.
                    PictureSelectOptions options = new PictureSelectOptions();
                    options.setCanSelectPictureType(0);//获取图片类型  0图片，1视频
                    options.setSelectionMode(SelectModeConfig.SINGLE);//图片多选或者单选
                    options.setPreviewImage(true);//是否预览图片
                    options.setPreviewAudio(false);//是否预览音频
                    options.setPreviewAudio(false);//是否预览音频
                    options.setDisplayCamera(false);//是否展示拍照
                    options.setImageFormatUseCamera("png");//拍照保存格式
                    options.setFilterVideoMaxSecond(1000);//视频最大时长过滤
                    options.setFilterVideoMinSecond(1);//视频最小时长过滤
                    options.setNeedCrop(false);//是否裁剪图片
                    options.setNeedCompress(true);//是否压缩图片
                    options.setVideoQuality(1);//视频质量 0 or 1
                    options.setCompressionQualityUseCrop(90);//压缩质量
                    options.setShowGif(false);//是否显示gif
                    options.setMaxSelectNum(1);// 最大图片选择数量
                    options.setMinSelectNum(1);//最小选择数量
                    VideoAndPhotoSelectionManager.getInstance().getImgFromGallery(context, options, new GetVideoAndPhotoCallback() {
                        @Override
                        public void successGetPath(List<PictureInfoEntity> infoEntityList) {
                            ((Activity) context).finish();
                            PictureInfoEntity pictureInfoEntity = infoEntityList.get(0);
                            // The compressed file is preferred. The real path is used when
                            // compression produced no path.
                            String path = pictureInfoEntity.getCompressPath();
                            if (TextUtils.isEmpty(path)) {
                                path = pictureInfoEntity.getRealPath();
                            }

                            // mkdir returns false when the folder already exists, which is the
                            // normal case after the first scan. Only success is logged, and the
                            // copy goes ahead either way.
                            File file = new File(context.getFilesDir().getAbsolutePath()
                                    + File.separator + "bcrsdk" + File.separator);
                            if (file.mkdir()) {
                                LogUtils.log("mkdir", "success");
                            }

                            // The fixed base name means each album scan overwrites the previous
                            // copy. For example, a source "/sdcard/DCIM/card.jpg" becomes
                            // "IS_BCRAllTemplete.jpg"; a source with no dot gives
                            // "IS_BCRAllTemplete." with an empty extension.
                            String newfileName = "IS_BCRAllTemplete." + getFileExtension(path);
                            // If the copy fails, the page gets the generic failure result and
                            // recognition is skipped.
                            try {
                                copyFile(path, file + File.separator + newfileName);
                            } catch (IOException e) {
                                e.printStackTrace();
                                recognizeError(h5BridgeContext);
                                return;
                            }
                            recognizeByAlbum(file + File.separator + newfileName, bcrRResultCallback);
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void error() {

                        }
                    });
                }
            });

            // The extras configure the SDK's preview screen. Colour values are ARGB ints; for
            // example, 0x66FFFFFF is white at alpha 0x66, and 0x99000000 is semi-transparent
            // black.
            Intent intent = new Intent(event.getActivity(), CapturePreviewActivity.class);
            intent.putExtra("EXTRA_INIT_APPKEY", "YOUR_BCR_APP_KEY");
            intent.putExtra("EXTRA_BOOL_NEED_CROPIMAGE", true);
            intent.putExtra("EXTRA_BOOL_NEED_PRECISE", false);
            intent.putExtra("EXTRA_TITLE_UNNORMAL_COLOR", 0xffFF0000);
            intent.putExtra("EXTRA_TITLE_UNNORMAL_RECT_COLOR", 0x66FFFFFF);
            intent.putExtra("EXTRA_PREVIEW_RECT_UNNORMAL_COLOR", 0xffFF0000);
            intent.putExtra("EXTRA_PREVIEW_RECT_NORMAL_COLOR", 0xffFFFFFF);
            intent.putExtra("EXTRA_SCREEN_PREVIEW_BACK_COLOR", 0x99000000);
            intent.putExtra("EXTRA_TITLE_TEXT_SIZE", 18);
            intent.putExtra("EXTRA_PREVIEW_RECT_STROKSIZE", 2);
            event.getActivity().startActivity(intent);
        }
    }


    /**
     * 识别异常
     */
    private void recognizeError(H5BridgeContext h5BridgeContext) {
        // The page receives result_code false, an empty content object and a fixed failure
        // message. Nothing is sent when the bridge context is null.
        if (h5BridgeContext != null) {
            JSONObject finalData = new JSONObject();
            JSONObject emptyData = new JSONObject();
            finalData.put("result_code", false);
            finalData.put("content", emptyData);
            finalData.put("msg","打开扫描失败");
            h5BridgeContext.sendBridgeResult(finalData);
        }
    }

    /**
     * 回调名片识别结果处理
     */
    public boolean onRecognizeDeal(final H5BridgeContext h5BridgeContext,
                                   int recognizeResult, ContactInfo contactInfo) {
        // A negative recognition result returns at once. The fields keep the previous scan's
        // values, and nothing is sent to the page.
        if (recognizeResult < 0) {
            return true;// 识别失败
        }
        // Every field is reset before parsing because this executor instance outlives a single
        // scan. Without the reset, a card lacking a name or phone would still report the previous
        // card's values.
        ArrayList<ContactInfo.ContactItem> items = contactInfo.items;
        firstName = "";
        lastName = "";
        middleName = "";
        nickName = "";
        companyRegisterCode = "";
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

        // Name, nickname and registration code hold one value each, so a later item of the same
        // type overwrites an earlier one. Every other item type appends one JSON object to its
        // array.
        for (ContactInfo.ContactItem item : items) {
            if (item.type == ContactInfo.TYPE_NAME) {// 姓名
                ContactInfo.NameItem ni = (ContactInfo.NameItem) item;
                firstName = ni.getFirstName();
                lastName = ni.getLastName();
                middleName = ni.getMiddleName();
            } else if (item.type == ContactInfo.TYPE_NICKNAME) {// 昵称
                ContactInfo.NickNameItem nni = (ContactInfo.NickNameItem) item;
                nickName = nni.getValue();
            } else if (item.type == ContactInfo.TYPE_COMPANY_NUM) {// 企业注册码
                ContactInfo.CompanyNumItem cni = (ContactInfo.CompanyNumItem) item;
                companyRegisterCode = cni.getValue();
            } else if (item.type == ContactInfo.TYPE_PHONE) {// 电话信息处理
                ContactInfo.PhoneItem pi = (ContactInfo.PhoneItem) item;
                String phoneLabel = pi.getLabel();// 当前电话类型标签
                String phoneCode = pi.getValue();// 当前电话号码
                // Sub-types are compared with Android's ContactsContract phone type constants.
                // Mobile and three fax kinds get fixed labels; for example, a mobile number gives
                // {"itemLabel":"CELL","itemInfo":number}. Every other sub-type keeps the SDK's own
                // label.
                switch (pi.getSubType()) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                        JSONObject cellJson = new JSONObject();
                        cellJson.put("itemLabel", "CELL");
                        cellJson.put("itemInfo", phoneCode);
                        phones.add(cellJson);
                    }
                    break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: {
                        JSONObject companyFaxJson = new JSONObject();
                        companyFaxJson.put("itemLabel", "WORKFAX");
                        companyFaxJson.put("itemInfo", phoneCode);
                        phones.add(companyFaxJson);
                    }
                    break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: {
                        JSONObject faxJson = new JSONObject();
                        faxJson.put("itemLabel", "HOMEFAX");
                        faxJson.put("itemInfo", phoneCode);
                        phones.add(faxJson);
                    }
                    break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX: {
                        JSONObject otherFaxJson = new JSONObject();
                        otherFaxJson.put("itemLabel", "OTHERFAX");
                        otherFaxJson.put("itemInfo", phoneCode);
                        phones.add(otherFaxJson);
                    }
                    break;
                    default:
                        JSONObject defaultJson = new JSONObject();
                        defaultJson.put("itemLabel", phoneLabel);
                        defaultJson.put("itemInfo", phoneCode);
                        phones.add(defaultJson);
                        break;
                }
            } else if (item.type == ContactInfo.TYPE_EMAIL) {// 邮件信息处理
                ContactInfo.EmailItem ei = (ContactInfo.EmailItem) item;
                String emailLabel = ei.getLabel();// 当前邮件类型
                String emailCode = ei.getValue();// 当前邮件地址
                JSONObject emailJson = new JSONObject();
                emailJson.put("itemLabel", emailLabel);
                emailJson.put("itemInfo", emailCode);
                emails.add(emailJson);
            } else if (item.type == ContactInfo.TYPE_WEB) {// 网址信息处理
                ContactInfo.WebItem wi = (ContactInfo.WebItem) item;
                String webLabel = wi.getLabel();// 当前网址类型
                String webUrl = wi.getValue();// 当前网址url
                JSONObject webJson = new JSONObject();
                webJson.put("itemLabel", webLabel);
                webJson.put("itemInfo", webUrl);
                urls.add(webJson);
            } else if (item.type == ContactInfo.TYPE_COMPANY) {// 公司信息处理
                ContactInfo.CompanyItem ci = (ContactInfo.CompanyItem) item;
                String companyName = ci.getCompany();// 公司名称
                String companyPosition = ci.getDepartment();// 公司部门
                String companyZhiWei = ci.getTitle();// 公司职位
                // Title is stored under "jobtitle" and department under "department". A card with
                // several company entries yields one object per entry.
                JSONObject companyJson = new JSONObject();
                companyJson.put("company", companyName);
                companyJson.put("jobtitle", companyZhiWei);
                companyJson.put("department", companyPosition);
                companies.add(companyJson);
            } else if (item.type == ContactInfo.TYPE_ADDRESS) {// 地址信息处理
                ContactInfo.AddressItem ai = (ContactInfo.AddressItem) item;
                String addressLabel = ai.getLabel();// 当前地址类型
                String addressCountry = ai.getCountry();// 当前地址国家
                String addressProvice = ai.getProvince();// 当前地址省份
                String addressCity = ai.getCity();// 当前地址城市
                String addressStreet = ai.getStreet();// 当前地址街道
                String addressPostcode = ai.getPostCode();// 当前地址邮编
                String address = ai.getAddress();// 当前地址详细地址
                // All seven address parts go into one object per address item, in the order the
                // SDK reports them.
                JSONObject addressJson = new JSONObject();
                addressJson.put("label", addressLabel);
                addressJson.put("country", addressCountry);
                addressJson.put("province", addressProvice);
                addressJson.put("city", addressCity);
                addressJson.put("street", addressStreet);
                addressJson.put("postCode", addressPostcode);
                addressJson.put("address", address);
                addresses.add(addressJson);
            } else if (item.type == ContactInfo.TYPE_SNS) {// 社交网络信息处理
                ContactInfo.SNSItem si = (ContactInfo.SNSItem) item;
                String snsType = si.getLabel();// 当前社交网络类型
                String snsAccount = si.getValue();// 当前社交网络账户名
                // Sub-type 22 gets the fixed snsType "GOOGLE+" in place of the SDK label. The
                // account value is kept either way.
                if (si.subType == 22) {
                    JSONObject googleJson = new JSONObject();
                    googleJson.put("snsType", "GOOGLE+");
                    googleJson.put("snsAccount", snsAccount);
                    snss.add(googleJson);
                } else {
                    JSONObject snsJson = new JSONObject();
                    snsJson.put("snsType", snsType);
                    snsJson.put("snsAccount", snsAccount);
                    snss.add(snsJson);
                }
            } else if (item.type == ContactInfo.TYPE_IM) {// 即时通讯信息处理
                ContactInfo.IMItem iMItem = (ContactInfo.IMItem) item;
                String imType = iMItem.getLabel();// 当前即时通讯类型
                String imValue = iMItem.getValue();// 当前即时通讯名称
                // Sub-type 6 gets the fixed label "GTALK". All other instant-messaging entries
                // keep the SDK label.
                if (iMItem.subType == 6) {
                    JSONObject googleJson = new JSONObject();
                    googleJson.put("itemLabel", "GTALK");
                    googleJson.put("itemInfo", imValue);
                    ims.add(googleJson);
                } else {
                    JSONObject imJson = new JSONObject();
                    imJson.put("itemLabel", imType);
                    imJson.put("itemInfo", imValue);
                    ims.add(imJson);
                }
            }
        }
        // filePath is empty here.
        initSendBusinessCard("");

        return true;
    }

    /**
     * 扫描图片处理回调
     */
    public boolean onImageProcessedDeal(H5Event event, int recognizeResult, String imagePath) {
        // The recognition result code is not checked here. The image is uploaded only when the
        // page's command carried a non-empty filePath.
        if (StringUtils.isNotEmpty(scanPicOSSPath) && event != null) {
            scanPicPathUploadToOss(scanPicOSSPath, imagePath, event);
        }
        return true;
    }

    /**
     * 调起打开扫描的图片上传到OSS操作
     */
    private void scanPicPathUploadToOss(final String scanImgOssPath,
                                        final String scanPicLocalPath,
                                        final H5Event h5Event) {
        // On success, the returned URL becomes the payload's filePath. The payload is rebuilt from
        // whatever the fields hold at that moment.
        CallbackForOSSUpload scanPicCallback = new CallbackForOSSUpload() {
            @Override
            public void imageUploadSuccess(String imgUrl) {
                initSendBusinessCard(imgUrl);
            }

            @Override
            public void onImagesFailure() {

            }
        };

        // 图片加水印后上传到OSS
        MyOSSUtils.getInstance().upWaterMarkImage(h5Event.getActivity(), scanPicCallback,
                scanImgOssPath, scanPicLocalPath);
    }

    /**
     * 将名片识别结果回传给H5
     */
    private void initSendBusinessCard(String scanPicOSSPath) {
        // The data goes to whichever H5 page is on top when this runs, not through the command's
        // bridge context. If no page is on top, nothing is sent.
        H5Service h5Service = MPFramework.getExternalService(H5Service.class.getName());
        H5Page topH5Page = h5Service.getTopH5Page();
        if (topH5Page != null) {
            JSONObject bridgeData = new JSONObject();
            bridgeData.put("msg", "回传成功");
            JSONObject finalParamData = new JSONObject();
            // Empty strings and empty arrays are left out, so the page must treat each of these
            // keys as optional.
            if (!TextUtils.isEmpty(firstName)) {
                finalParamData.put("firstName", firstName);
            }
            if (!TextUtils.isEmpty(lastName)) {
                finalParamData.put("lastName", lastName);
            }
            if (!TextUtils.isEmpty(middleName)) {
                finalParamData.put("middleName", middleName);
            }
            if (!TextUtils.isEmpty(nickName)) {
                finalParamData.put("nickName", nickName);
            }
            if (!TextUtils.isEmpty(companyRegisterCode)) {
                finalParamData.put("companyRegisterCode", companyRegisterCode);
            }
            if (phones != null && phones.size() > 0) {
                finalParamData.put("phones", phones);
            }
            if (emails != null && emails.size() > 0) {
                finalParamData.put("emails", emails);
            }
            if (urls != null && urls.size() > 0) {
                finalParamData.put("urls", urls);
            }
            if (companies != null && companies.size() > 0) {
                finalParamData.put("companies", companies);
            }
            if (addresses != null && addresses.size() > 0) {
                finalParamData.put("addresses", addresses);
            }
            if (snss != null && snss.size() > 0) {
                finalParamData.put("snss", snss);
            }
            if (ims != null && ims.size() > 0) {
                finalParamData.put("ims", ims);
            }
            // This parameter hides the field of the same name. The value is the uploaded image URL
            // or "", never the upload folder the page sent.
            finalParamData.put("filePath", scanPicOSSPath);
            bridgeData.put("content", finalParamData);
            // Success is sent as boolean true under the event name "scanCallback".
            bridgeData.put("result_code", Boolean.valueOf(true));
            topH5Page.getBridge().sendDataWarpToWeb("scanCallback", bridgeData, null);
        }

    }

    @Override
    public void onRelease() {

    }

    /**
     * 相册选取照片进行识别
     */
    private void recognizeByAlbum(final String path, final BcrRecognizeResultCallback bcrRResultCallback) {
        // 识别语言
        final int[] languageArray = new int[]{5, 6, 11, 22, 23, 46, 47, 48, 49, 50, 52, 53, 54, 55, 56, 59, 61};
        // RecognizeCard runs on a new thread so the recognition call does not block the caller.
        // The language codes are passed to the SDK unchanged, and the elapsed milliseconds are
        // logged afterwards.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                long starttime = System.currentTimeMillis();
                BCRSDK.getInstance().RecognizeCard(path, languageArray, true, true, bcrRResultCallback);
                long endtime = System.currentTimeMillis();
                LogUtils.log("fox", endtime - starttime + "");
            }
        });
        thread.start();
    }


    /**
     * Copies in 1024-byte chunks until read reports end of file. FileOutputStream truncates an
     * existing destination, so the fixed target file is replaced each time. Open or read errors
     * are logged and rethrown to the caller, while errors on close are only logged.
     */
    private void copyFile(String sourceFilePath, String destFilePath) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(sourceFilePath);
            outputStream = new FileOutputStream(destFilePath);

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the text after the last dot, or "" for null, empty or dot-less names. Because
     * lastIndex must be above 0, a name such as ".png" also yields "". For example,
     * "photo.v2.jpeg" gives "jpeg".
     */
    public String getFileExtension(String fileName) {
        String extension = "";
        if (fileName != null && !fileName.isEmpty()) {
            int lastIndex = fileName.lastIndexOf('.');
            if (lastIndex > 0) {
                extension = fileName.substring(lastIndex + 1);
            }
        }
        return extension;
    }

    /**
     * Returns false for every call and does not read its arguments. The preview is started with
     * EXTRA_BOOL_NEED_PRECISE set to false.
     */
    public boolean receivePrecisedResultDeal(int recognizeResult, ContactInfo contactInfo) {
        return false;
    }
}
