/*
 * Launches the card-capture screen as soon as the view is set up, then shows the results: the
 * processed card photo in the image view and a text summary of the recognized fields in the text
 * view. Before starting the capture activity it registers itself as that activity's static result
 * callback, so the recognition callbacks below arrive on this instance. The recognition and image
 * callbacks run on a worker thread, so each view update they make is posted through runOnUiThread.
 * The presenter callbacks onResponse and onError are left empty.
 */
package com.galdarix.hfapp.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.ToastUtil;
import com.pelrofen.libcamera.BcrRecognizeResultCallback;
import com.pelrofen.libcamera.CapturePreviewActivity;
import com.pelrofen.libcamera.VCardBuilderUtil;
import com.pelrofen.nativelib.BCREngine;
import com.pelrofen.sdk.ContactInfo;

public class Home_Scan_BusinessCardActivity extends BaseMvpActivity<HomeModel> implements BcrRecognizeResultCallback {

    @BindView(R.id.home_scan_iv)
    ImageView homeScanIv;
    @BindView(R.id.home_scan_tv)
    TextView homeScanTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_scan_business_card;
    }

    @Override
    public void initView() {
        // Opening this screen hands over to the capture preview at once; the results come back
        // later through the callbacks below.
        startOcrRecognize();
    }

    @Override
    public void initData() {

    }

    /**
     * 初始化
     */
    private void startOcrRecognize() {
        // The callback has to be registered before startActivity so the capture activity has a
        // receiver when it reports; results do not come back as an activity result.
        CapturePreviewActivity.setResultCallback(this);
        Intent intent = new Intent(this, CapturePreviewActivity.class);
        intent.putExtra("EXTRA_INIT_APPKEY", "YOUR_APP_KEY");

        //开启图像预处理图裁剪功能
        intent.putExtra("EXTRA_BOOL_NEED_CROPIMAGE", true);
        //关闭高精度模式
        intent.putExtra("EXTRA_BOOL_NEED_PRECISE", false);
        //设置拍摄界面Title颜色
        intent.putExtra("EXTRA_TITLE_UNNORMAL_COLOR", 0xffff0000);
        //设置拍摄界面Title区域背景颜色
        intent.putExtra("EXTRA_TITLE_UNNORMAL_RECT_COLOR", 0x66ffffff);
        //设置预览框异常状态颜色
        intent.putExtra("EXTRA_PREVIEW_RECT_UNNORMAL_COLOR", 0xffff0000);
        //设置预览框正常状态颜色
        intent.putExtra("EXTRA_PREVIEW_RECT_NORMAL_COLOR", 0xffffffff);
        //设置预览界面背景颜色
        intent.putExtra("EXTRA_SCREEN_PREVIEW_BACK_COLOR", 0x99000000);
        //设置预览界面字体大小
        intent.putExtra("EXTRA_TITLE_TEXT_SIZE", 18);
        //设置预览界面边框宽度
        intent.putExtra("EXTRA_PREVIEW_RECT_STROKSIZE", 2);
        startActivity(intent);
    }
    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    /**
     * 识别API发生的错误返回此回调方法
     */
    @Override
    public void onRecognizeError(int code, String msg) {
        // The error appears both as a toast and in the text view; in the text view it is the code,
        // then ",Msg:", then the message, so code 3 with message "x" shows "3,Msg:x".
        ToastUtil.show(this, "Error:" + code + "Msg:" + msg, 2);
        String result_msg = String.valueOf(code) + ",Msg:" + msg;
        homeScanTv.setText(result_msg);
    }

    /**
     * result为识别结果,此回调方法在异步线程调用
     */
    @Override
    public boolean onRecognize(int code, ContactInfo result) {
        // The header line is always written, so a negative code still shows "onRecognize <code>"
        // with nothing listed under it.
        StringBuilder resultSb = new StringBuilder();
        resultSb.append("onRecognize " + code + "\n");
        BCREngine.Result bcrResult = result.getBcrResult();
        // The card is also rendered as a vCard string, which here is only written to the log.
        VCardBuilderUtil vCardBuilderUtil = new VCardBuilderUtil(this);
        String content = vCardBuilderUtil.getVCardString(bcrResult);
        Log.e("content", content);
        // Items are read only for a non-negative code.
        if (code >= 0) {
            System.out.println("recogniz feature" + result.getFeature().length);
            // 1.Obtain information of BCR API sub-item
            for (ContactInfo.ContactItem item : result.items) {
                // The following list some common use case
                if (item.type == 4) {
                    ContactInfo.CompanyItem companyItem = (ContactInfo.CompanyItem) item;
                    resultSb.append(getLabel(item.type) + "    " + companyItem.getCompany() + "/" + companyItem.getDepartment() + "/" + companyItem.getTitle() + "\n");
                } else if (item.type == 1) {
                    ContactInfo.NameItem nameItem = (ContactInfo.NameItem) item;
                    resultSb.append(getLabel(item.type) + "    " + nameItem.getFirstName() + "/" + nameItem.getMiddleName() + "/" + nameItem.getLastName() + "\n");
                } else if (item.type == 5) {
                    ContactInfo.AddressItem addressItem = (ContactInfo.AddressItem) item;
                    resultSb.append(getLabel(item.type) + "    " + addressItem.getCountry() + "/" + addressItem.getProvince() + "/" + addressItem.getCity() + "/" + addressItem.getStreet() + "/" + addressItem.getPostCode() + "\n");
                } else {
                    resultSb.append(getLabel(item.type) + "    " + item.getValue() + "\n");
                }
            }
        }
        // showMsg posts the finished text to the UI thread because this callback runs off it.
        showMsg(resultSb.toString());
        return true;
    }

    /**
     * 图像处理完成后回调,path为图片路径，此回调方法在异步线程调用
     */
    @Override
    public boolean onImageProcessed(int code, final String path) {
        if (code >= 0) {
            // The file is decoded on the calling worker thread, and only setImageBitmap is posted
            // to the UI thread; a negative code leaves the image view unchanged.
            final Bitmap bmp = BitmapFactory.decodeFile(path);
            runOnUiThread(new Runnable() {// UI thread
                @Override
                public void run() {
                    homeScanIv.setImageBitmap(bmp);
                }
            });
        }
        return true;
    }

    /**
     * Wraps setText in runOnUiThread so that callers on worker threads can update the text view.
     */
    void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeScanTv.setText(msg);
            }
        });
    }

    /**
     * Maps item type codes to the prefixes used in onRecognize; a code not listed, such as 10,
     * returns an empty string, so that line starts with just the spaces and the value.
     */
    String getLabel(int type) {
        String retLable = "";
        switch (type) {
            case 4:
                retLable = "Company\t:";
                break;
            case 1:
                retLable = "Name\t:";
                break;
            case 5:
                retLable = "Addr\t:";
                break;
            case 3:
                retLable = "Phone\t:";
                break;
            case 2:
                retLable = "Email\t:";
                break;
            case 8:
                retLable = "Event\t:";
                break;
            case 7:
                retLable = "IM\t:";
                break;
            case 11:
                retLable = "NickName\t:";
                break;
            case 9:
                retLable = "SNS\t:";
                break;
            case 6:
                retLable = "Web\t:";
                break;
        }
        return retLable;
    }

    @Override
    public boolean onReceivePrecisedResult(int originLangType, ContactInfo contactInfo) {
        return false;
    }
}
