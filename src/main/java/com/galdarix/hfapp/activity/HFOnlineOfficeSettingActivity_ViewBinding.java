/*
 * Binds the views of the online office settings screen into the activity's fields and wires their
 * clicks. The constructor looks up each view by id in a source view and casts it to the field's
 * widget type. For the six row layouts and the two title-bar areas, it attaches a debouncing
 * listener that forwards to the activity's single onViewClick, which therefore has to tell the
 * clicks apart by view. References to every clickable view are kept in this object so unbind can
 * later detach their listeners and null the activity's view fields.
 */
package com.galdarix.hfapp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.hfapp.R;

public class HFOnlineOfficeSettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind
     * is detected.
     */
    private HFOnlineOfficeSettingActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners; the two title-bar views have
     * no activity field and are reachable only through these.
     */
    private View llVideoTimeView;
    private View llVideoCompressQaView;
    private View llCameraFormatView;
    private View llAlbumCompressQaView;
    private View llAlbumMinSizeView;
    private View llCameraCompressQualityView;
    private View titleRightView;
    private View titleBackView;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set
     * when this is constructed, or the required lookups fail.
     */
    public HFOnlineOfficeSettingActivity_ViewBinding(HFOnlineOfficeSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws an IllegalStateException quoting its description string if the
     * id is absent from source, and castView throws if the view is not of the requested class, so
     * binding stops at the first missing or mistyped view.
     */
    public HFOnlineOfficeSettingActivity_ViewBinding(final HFOnlineOfficeSettingActivity target, View source) {
        this.target = target;

        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.commonality_title_title_tv, "field 'pageTitle'", TextView.class);
        target.rightMenu = Utils.findRequiredViewAsType(source, R.id.commonality_right_tv, "field 'rightMenu'", TextView.class);

        // The description names both the field and the method, so a failure message says which
        // bindings needed this view.
        View llVideoTime = Utils.findRequiredView(source, R.id.hf_online_video_time, "field 'llVideoTime' and method 'onViewClick'");
        target.llVideoTime = Utils.castView(llVideoTime, R.id.hf_online_video_time, "field 'llVideoTime'", LinearLayout.class);
        llVideoTimeView = llVideoTime;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
        // double tap reaches onViewClick once; every listener here passes the clicked view so the
        // activity can branch on its id.
        llVideoTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        // Display texts and switches get a field but no listener; any handling of them is left to
        // the activity.
        target.tvVideoRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_video_record_time, "field 'tvVideoRecordTime'", TextView.class);

        target.switchVideoQa = Utils.findRequiredViewAsType(source, R.id.video_swith_quality, "field 'switchVideoQa'", Switch.class);

        View llVideoCompressQa = Utils.findRequiredView(source, R.id.ll_video_compress_quality, "field 'llVideoCompressQa' and method 'onViewClick'");
        target.llVideoCompressQa = Utils.castView(llVideoCompressQa, R.id.ll_video_compress_quality, "field 'llVideoCompressQa'", LinearLayout.class);
        llVideoCompressQaView = llVideoCompressQa;
        llVideoCompressQa.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        target.tvVideoCompressQa = Utils.findRequiredViewAsType(source, R.id.tv_video_compress_quality, "field 'tvVideoCompressQa'", TextView.class);
        target.switchCameraAfterIsCrop = Utils.findRequiredViewAsType(source, R.id.switch_is_crop, "field 'switchCameraAfterIsCrop'", Switch.class);

        View llCameraFormat = Utils.findRequiredView(source, R.id.ll_camera_format, "field 'llCameraFormat' and method 'onViewClick'");
        target.llCameraFormat = Utils.castView(llCameraFormat, R.id.ll_camera_format, "field 'llCameraFormat'", LinearLayout.class);
        llCameraFormatView = llCameraFormat;
        llCameraFormat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        target.tvCameraFormat = Utils.findRequiredViewAsType(source, R.id.tv_camera_format, "field 'tvCameraFormat'", TextView.class);

        View llAlbumCompressQa = Utils.findRequiredView(source, R.id.ll_album_compress_quality, "field 'llAlbumCompressQa' and method 'onViewClick'");
        target.llAlbumCompressQa = Utils.castView(llAlbumCompressQa, R.id.ll_album_compress_quality, "field 'llAlbumCompressQa'", LinearLayout.class);
        llAlbumCompressQaView = llAlbumCompressQa;
        llAlbumCompressQa.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        target.tvAlbumCompressQa = Utils.findRequiredViewAsType(source, R.id.tv_album_compress_quality, "field 'tvAlbumCompressQa'", TextView.class);

        // The local and holder names differ from the activity field llAlbumMinSizeNoCompress, but
        // all of them refer to the one view with id ll_album_min_size.
        View llAlbumMinSize = Utils.findRequiredView(source, R.id.ll_album_min_size, "field 'llAlbumMinSizeNoCompress' and method 'onViewClick'");
        target.llAlbumMinSizeNoCompress = Utils.castView(llAlbumMinSize, R.id.ll_album_min_size, "field 'llAlbumMinSizeNoCompress'", LinearLayout.class);
        llAlbumMinSizeView = llAlbumMinSize;
        llAlbumMinSize.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        target.tvAlbumMinSizeNoCompress = Utils.findRequiredViewAsType(source, R.id.tv_album_min_size, "field 'tvAlbumMinSizeNoCompress'", TextView.class);

        View llCameraCompressQuality = Utils.findRequiredView(source, R.id.ll_camera_compress_quality, "field 'llCameraCompressQuality' and method 'onViewClick'");
        target.llCameraCompressQuality = Utils.castView(llCameraCompressQuality, R.id.ll_camera_compress_quality, "field 'llCameraCompressQuality'", LinearLayout.class);
        llCameraCompressQualityView = llCameraCompressQuality;
        llCameraCompressQuality.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        target.tvCameraCompressQuality = Utils.findRequiredViewAsType(source, R.id.tv_camera_compress_quality, "field 'tvCameraCompressQuality'", TextView.class);

        // The title-bar right and back areas are bound for clicks only, with no activity field, so
        // the same onViewClick also receives title-bar presses.
        View RightClick = Utils.findRequiredView(source, R.id.commonality_title_right_ll, "method 'onViewClick'");
        titleRightView = RightClick;
        RightClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        View BackClick = Utils.findRequiredView(source, R.id.commonality_title_back_ll, "method 'onViewClick'");
        titleBackView = BackClick;
        BackClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing the field, so a second call finds null and
        // throws instead of touching released views.
        HFOnlineOfficeSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Nulls the activity's view fields so it no longer holds the view hierarchy after unbind.
        target.pageTitle = null;
        target.rightMenu = null;
        target.llVideoTime = null;
        target.tvVideoRecordTime = null;
        target.switchVideoQa = null;
        target.llVideoCompressQa = null;
        target.tvVideoCompressQa = null;
        target.switchCameraAfterIsCrop = null;
        target.llCameraFormat = null;
        target.tvCameraFormat = null;
        target.llAlbumCompressQa = null;
        target.tvAlbumCompressQa = null;
        target.llAlbumMinSizeNoCompress = null;
        target.tvAlbumMinSizeNoCompress = null;
        target.llCameraCompressQuality = null;
        target.tvCameraCompressQuality = null;

        // Removing each listener drops the anonymous class that captured target, so the views no
        // longer reach the activity; the constructor sets all eight holder fields, so none is null
        // on a first call.
        llVideoTimeView.setOnClickListener(null);
        llVideoTimeView = null;

        llVideoCompressQaView.setOnClickListener(null);
        llVideoCompressQaView = null;

        llCameraFormatView.setOnClickListener(null);
        llCameraFormatView = null;

        llAlbumCompressQaView.setOnClickListener(null);
        llAlbumCompressQaView = null;

        llAlbumMinSizeView.setOnClickListener(null);
        llAlbumMinSizeView = null;

        llCameraCompressQualityView.setOnClickListener(null);
        llCameraCompressQualityView = null;

        titleRightView.setOnClickListener(null);
        titleRightView = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
