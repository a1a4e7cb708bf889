/*
 * Routes the preset lookups, additions and removals to the static registry in PresetManager, so
 * every instance reads and writes the same preset state. The class keeps no fields of its own.
 * That is why writeToParcel writes nothing and the creator simply builds a fresh instance: no data
 * has to cross the parcel for the instance to work.
 */
package com.alipay.k.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.k.wrapper.resource.AriverPackageManager;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KPackageManagerImpl extends AriverPackageManager {

    /**
     * Unparcelling never reads from the Parcel and just returns a blank instance; this loses
     * nothing because the preset state is static in PresetManager.
     */
    public static final Parcelable.Creator<AriverPackageManager> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new KPackageManagerImpl[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            return new KPackageManagerImpl();
        }

    };

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.KPackageManager#getPresetEntry(java.lang.String, java.lang.String)
     */
    @Override
    public IKPresetEntry getPresetEntry(String appId, String appVersion) {
        // Remote entries are checked before the asset-bundled ones, and an appVersion of "*"
        // matches whatever version an entry holds.
        return PresetManager.queryPreset(appId, appVersion);
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.KPackageManager#addPresetEntry(java.lang.String, com.alipay.k.resource.IKPresetEntry)
     */
    @Override
    public void addPresetEntry(String appId, IKPresetEntry entry) {
        // The entry goes into the runtime map, which queryPreset consults before the entries
        // loaded from kp.json.
        PresetManager.addPreset(appId, entry);
    }

    /*
     * (non-Javadoc)
     * @see com.alipay.k.resource.KPackageManager#removePresetEntry(java.lang.String)
     */
    @Override
    public void removePresetEntry(String appId) {
        PresetManager.removePreset(appId);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Zero means the parcelled form carries no file descriptors.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
    }
}
