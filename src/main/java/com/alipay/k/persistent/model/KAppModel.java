/*
 * Holds one app's id, version and its nested info, container, extension and permission models. It
 * crosses Intent and process boundaries as a Parcelable: the id and version are written, then the
 * whole model as one JSON string, which is read back through AriverAdaptor.
 */
package com.alipay.k.persistent.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A mini program's record. Its JSON keys are those the app-info server sends and
 * AriverAdaptor.parseAppModel reads, so a stored model parses back.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KAppModel implements Parcelable {
    public String appId;
    public String appVersion;
    @JSONField(name = "appInfo")
    public KAppInfoModel appInfoModel;
    @JSONField(name = "container")
    public KContainerModel containerInfo;
    @JSONField(name = "extendInfo")
    public JSONObject extendInfos;
    @JSONField(name = "permission")
    public KPermissionModel permissionModel;

    public KAppModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three writes must stay in the order createFromParcel reads them: appId, appVersion,
        // then the JSON.
        dest.writeString(appId);
        dest.writeString(appVersion);
        // Circular reference detection is off, so an object reached twice is written out in full
        // each time rather than as a fastjson reference marker.
        dest.writeString(JSON.toJSONString(this, SerializerFeature.DisableCircularReferenceDetect));
    }

    /**
     * Rebuilds the model through AriverAdaptor, so it comes back with its ariver model.
     */
    public static final Creator<KAppModel> CREATOR = new Creator<KAppModel>() {
        @Override
        public KAppModel createFromParcel(Parcel in) {
            String appId = in.readString();
            String appVersion = in.readString();
            KAppModel model = AriverAdaptor.parseAppModel(JSON.parseObject(in.readString()));
            // The separately written id and version overwrite whatever the parsed JSON set for
            // them.
            model.appId = appId;
            model.appVersion = appVersion;
            return model;
        }

        @Override
        public KAppModel[] newArray(int size) {
            return new KAppModel[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the id and version: appId demo with version 1.2 prints KAppModel{demo:1.2}.
        // Nested models stay out of logs.
        return "KAppModel{" + appId + ":" + appVersion + "}";
    }
}
