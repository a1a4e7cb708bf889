package com.alipay.k.resource;

import android.os.Parcelable;

import com.alipay.k.persistent.model.KAppModel;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Contract for package state and preset lookup. It extends Parcelable so an implementation can
 * travel in a Parcel. getPresetEntry treats the version "*" as matching any version; any other
 * value must equal the preset's appVersion exactly.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface KPackageManager extends Parcelable {
    /**
     * @Description 获取包是否可用性检测
     * @param app app信息实例
     * @return 是否可用 true-可用，false-不可用。
     */
    boolean isPackageAvailable(KAppModel app);

    /**
     * @Description 获取包的下载状态
     * @param app app信息实例
     * @return 是否已下载 true-已下载，false-未下载。
     */
    boolean isDownloaded(KAppModel app);

    /**
     * @Description 获取包下载路径
     * @param app app信息实例
     * @return 包下载路径
     */
    String getInstalledPath(KAppModel app);

    /**
     * @Description 下载包
     * @param app app信息实例
     * @return 下载结果
     */
    boolean downloadPackage(KAppModel app);

    /**
     * @Description 安装包
     * @param app app信息实例
     * @return 安装结果
     */
    boolean installPackage(KAppModel app);

    /**
     * @Description 获取预置的app入口摘要信息
     * @param appId App的Id
     * @param appVersion 预置App的版本信息，"*"匹配任意版本
     * @return 返回预置App的摘要信息
     */
    IKPresetEntry getPresetEntry(String appId, String appVersion);

    /**
     * @Description 添加App预置
     * @param appId App的Id
     * @param entry 预置App的摘要信息
     */
    void addPresetEntry(String appId, IKPresetEntry entry);

    /**
     * @Description 移除App预置
     * @param appId App的Id
     */
    void removePresetEntry(String appId);
}
