/*
 * Edits the online office capture and compression options and stores them under the "onlineOffice"
 * key through SharedPrefrenceUtils. initData loads the stored OnlineOfficeOptions or a default
 * instance and copies each value into its label or switch. It then attaches switch listeners that
 * write back to the same object. Each selectable row opens a wheel picker built by
 * createOptionsPicker over a fixed list, and the chosen string updates both the label and the
 * options object. Nothing is persisted until the save button in the title bar is pressed; the back
 * row leaves without saving.
 */
package com.galdarix.hfapp.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.OnlineOfficeOptions;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.List;

public class HFOnlineOfficeSettingActivity extends BaseMvpActivity {

    @BindView(R.id.commonality_title_title_tv)
    TextView pageTitle;
    @BindView(R.id.commonality_right_tv)
    TextView rightMenu;
    @BindView(R.id.tv_video_compress_quality)
    TextView tvVideoCompressQa;
    @BindView(R.id.tv_video_record_time)
    TextView tvVideoRecordTime;
    @BindView(R.id.video_swith_quality)
    Switch switchVideoQa;
    @BindView(R.id.tv_camera_compress_quality)
    TextView tvCameraCompressQuality;
    @BindView(R.id.tv_camera_format)
    TextView tvCameraFormat;
    @BindView(R.id.switch_is_crop)
    Switch switchCameraAfterIsCrop;
    @BindView(R.id.tv_album_compress_quality)
    TextView tvAlbumCompressQa;
    @BindView(R.id.tv_album_min_size)
    TextView tvAlbumMinSizeNoCompress;
    @BindView(R.id.ll_video_compress_quality)
    LinearLayout llVideoCompressQa; //选择视频录制质量
    @BindView(R.id.ll_camera_compress_quality)
    LinearLayout llCameraCompressQuality; //拍照后的质量
    @BindView(R.id.ll_album_compress_quality)
    LinearLayout llAlbumCompressQa;
    @BindView(R.id.hf_online_video_time)
    LinearLayout llVideoTime;
    @BindView(R.id.ll_camera_format)
    LinearLayout llCameraFormat;
    @BindView(R.id.ll_album_min_size)
    LinearLayout llAlbumMinSizeNoCompress;


    /**
     * Single in-memory copy edited by every switch and picker; it is written out only by the save
     * button.
     */
    private OnlineOfficeOptions onlineOfficeOptions;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_online_office_function;
    }

    @Override
    public void initView() {

    }


    @Override
    public void initData() {
        pageTitle.setText("云文档设置");
        rightMenu.setText("保存");
        // 获取本地设置,若为空,返回默认值
        onlineOfficeOptions = (OnlineOfficeOptions) SharedPrefrenceUtils.getObject(this, "onlineOffice");
        if (onlineOfficeOptions == null) {
            onlineOfficeOptions = new OnlineOfficeOptions();
        }
        // The record time is stored as a bare number of minutes, so the unit is appended only for
        // display; for example, "30" shows as "30分钟".
        tvVideoRecordTime.setText(onlineOfficeOptions.getVideoMaxRecordTime() + "分钟");
        tvVideoCompressQa.setText(onlineOfficeOptions.getVideoCompressQuality());
        // The switch is inverted against its wording: checked means low record quality (低) and
        // unchecked means high (高). Any other stored value leaves the switch in its layout state.
        switch (onlineOfficeOptions.getVideoRecordQuality()) {
            case "低":
                switchVideoQa.setChecked(true); //选中
                break;
            case "高":
                switchVideoQa.setChecked(false);
                break;
        }

        tvCameraCompressQuality.setText(onlineOfficeOptions.getCameraCompressQuality());
        tvCameraFormat.setText(onlineOfficeOptions.getCameraImgSaveType());
        // Likewise, checked means no crop (否) and unchecked means crop (是); any other value leaves
        // the switch untouched.
        switch (onlineOfficeOptions.getCameraCrop()) {
            case "否":
                switchCameraAfterIsCrop.setChecked(true);
                break;
            case "是":
                switchCameraAfterIsCrop.setChecked(false);
                break;
        }
        tvAlbumCompressQa.setText(onlineOfficeOptions.getImgCompressQuality());
        tvAlbumMinSizeNoCompress.setText(onlineOfficeOptions.getImgMinimumCompressSize() + "KB");
        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // state does not echo back into the options object.
        switchVideoQa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onlineOfficeOptions.setVideoRecordQuality("低");
                } else {
                    onlineOfficeOptions.setVideoRecordQuality("高");
                }
            }
        });
        switchCameraAfterIsCrop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onlineOfficeOptions.setCameraCrop("否");
                } else {
                    onlineOfficeOptions.setCameraCrop("是");
                }
            }
        });

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable t) {

    }

    /**
     * Every selectable row, plus the back and save areas of the title bar, arrives here. The
     * picker lists are rebuilt on each click.
     */
    @OnClick({R.id.ll_video_compress_quality, R.id.hf_online_video_time, R.id.ll_camera_compress_quality, R.id.ll_camera_format,
            R.id.ll_album_compress_quality, R.id.ll_album_min_size, R.id.commonality_title_back_ll, R.id.commonality_title_right_ll})
    public void onViewClick(View view) {

        switch (view.getId()) {

            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.commonality_title_right_ll:
                // Saves the whole options object, including switch changes, then closes. The back
                // row above closes without this write, so its edits never reach storage.
                SharedPrefrenceUtils.putObject(this, "onlineOffice", onlineOfficeOptions);
                finish();
                break;
            // All three quality pickers offer the same four choices: high, medium, low and no
            // compression.
            case R.id.ll_video_compress_quality:
                List<String> qualityData = new ArrayList<>();
                qualityData.add("高");
                qualityData.add("中");
                qualityData.add("低");
                qualityData.add("不压缩");
                createOptionsPicker("视频录制质量", qualityData, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the index of the selected row in the list passed to the
                        // picker, so it reads back the exact string shown; for example, index 3
                        // gives 不压缩.
                        String tx = qualityData.get(options1);
                        tvVideoCompressQa.setText(tx);
                        onlineOfficeOptions.setVideoCompressQuality(tx);
                    }
                });

                break;
            // Picker values are minutes as strings, matching the unit appended in initData.
            case R.id.hf_online_video_time:

                List<String> lineTime = new ArrayList<>();
                lineTime.add("1");
                lineTime.add("10");
                lineTime.add("30");
                lineTime.add("60");
                createOptionsPicker("视频录制时间", lineTime, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = lineTime.get(options1);
                        tvVideoRecordTime.setText(tx + "分钟");
                        onlineOfficeOptions.setVideoMaxRecordTime(tx);
                    }
                });

                break;
            case R.id.ll_camera_compress_quality:
                List<String> qualityDataCma = new ArrayList<>();
                qualityDataCma.add("高");
                qualityDataCma.add("中");
                qualityDataCma.add("低");
                qualityDataCma.add("不压缩");
                createOptionsPicker("拍照后质量", qualityDataCma, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = qualityDataCma.get(options1);
                        tvCameraCompressQuality.setText(tx);
                        onlineOfficeOptions.setCameraCompressQuality(tx);
                    }
                });

                break;
            case R.id.ll_camera_format:

                List<String> cameraImgFormats = new ArrayList<>();
                // The format is stored exactly as listed, lower-case jpeg or png.
                cameraImgFormats.add("jpeg");
                cameraImgFormats.add("png");
                createOptionsPicker("拍照后的格式", cameraImgFormats, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = cameraImgFormats.get(options1);
                        tvCameraFormat.setText(tx);
                        onlineOfficeOptions.setCameraImgSaveType(tx);
                    }
                });

                break;


            case R.id.ll_album_compress_quality:
                List<String> qualityDataAlbum = new ArrayList<>();
                qualityDataAlbum.add("高");
                qualityDataAlbum.add("中");
                qualityDataAlbum.add("低");
                qualityDataAlbum.add("不压缩");
                createOptionsPicker("相册压缩质量", qualityDataAlbum, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = qualityDataAlbum.get(options1);
                        tvAlbumCompressQa.setText(tx);
                        onlineOfficeOptions.setImgCompressQuality(tx);
                    }
                });
                break;
            case R.id.ll_album_min_size:
                // Only one size, 100 KB, is offered, so the picker can only return index 0.
                List<String> albumImgSize = new ArrayList<>();
                albumImgSize.add("100");
                createOptionsPicker("多小照片不压缩", albumImgSize, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = albumImgSize.get(options1);
                        tvAlbumMinSizeNoCompress.setText(tx + "KB");
                        onlineOfficeOptions.setImgMinimumCompressSize(tx);
                    }
                });
                break;
        }
    }

    @Override
    public Object getModel() {
        return null;
    }

    /**
     * options is a raw List of strings. The listener supplied by the caller reads its own list by
     * the returned index.
     */
    private void createOptionsPicker(String optionsTitle, List options, OnOptionsSelectListener optionsSelectListener) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, optionsSelectListener)
                .setTitleText(optionsTitle)
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.color_ff3167d6))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.color_ff3167d6))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.color_ff3167d6))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.color_ff3167d6))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.color_ff3167d6))
                .setSelectOptions(0)
                .build();
        // Supplying a single list makes a one-column picker, so only options1 carries a selection
        // in the callbacks.
        optionsPickerView.setPicker(options);
        optionsPickerView.show();
    }
}
