/*
 * Works out where a mini-app package archive is downloaded and where it is unpacked, asks
 * AriverAdaptor to download it, and unzips it into the install directory. Both locations use the
 * app id plus a version key. The key is the MD5 of the chosen package URL, or the app version when
 * no URL is set, so download, check and install agree on paths only if they see the same KAppModel
 * fields. The usual order is downloadPackage, then installPackage. isPackageAvailable tells
 * whether the install directory already holds content. All instances share one cached install root
 * in a static field.
 */
package com.alipay.k.wrapper.resource;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alipay.k.KLogger;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.resource.KPackageManager;
import com.alipay.kapp.wrapper.AriverAdaptor;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;

import java.io.File;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public abstract class AriverPackageManager implements KPackageManager {


    @Override
    public boolean isPackageAvailable(KAppModel appModel) {
        // The answer comes only from the install directory's contents, so an archive that is
        // downloaded but not yet unpacked counts as unavailable.
        String installFilePath = getInstalledPath(appModel);
        KLogger.d("AriverResourceManager", "getInstalledPath from appInfo md5: "
                + appModel.appId + " " + appModel.appVersion + " " + installFilePath);
        return hasInstalledFiles(installFilePath);
    }

    @Override
    public boolean downloadPackage(final KAppModel appModel) {
        // An existing archive file ends the call at once, so any file already at that path counts
        // as downloaded and no status code is sent.
        if (isDownloaded(appModel)) {
            return true;
        }
        AriverAdaptor.notifyPrepareStatusCode(appModel, 2,"0");
        PackageDownloadRequest request = new PackageDownloadRequest();
        request.setAppId(appModel.appId);
        request.setVersion(appModel.appVersion);
        // The URL is chosen the same way here, in getInstalledPath and in getDownloadFile:
        // cubePackageUrl when non-empty, else newPackageUrl when extendInfos has
        // appxNgSoloPackageType equal to 1, else packageUrl. Changing only one of the three places
        // would make the fetched URL, archive name and install path disagree.
        boolean isAppxNgSoloPackage = JSONUtils.getInt(appModel.extendInfos, "appxNgSoloPackageType") == 1;

        request.setDownloadUrl(TextUtils.isEmpty(appModel.appInfoModel.cubePackageUrl) ?
                (isAppxNgSoloPackage ? appModel.appInfoModel.newPackageUrl : appModel.appInfoModel.packageUrl) :
                appModel.appInfoModel.cubePackageUrl);
        request.setIsUrgentResource(true);
        // The name and path come from getDownloadFile, so the downloader writes exactly where
        // isDownloaded and installPackageFile later look.
        File file = getDownloadFile(appModel);
        request.setFileName(file.getName());
        request.setFilePath(file.getAbsolutePath());

        KLogger.d("AriverResourceManager", "addDownload-appId:" + request.getAppId() + " urgent:" + request.isUrgentResource() +
                " downloadUrl:" + request.getDownloadUrl() + " downloadPath:" + request.getFilePath() + " appVersion:" + request.getVersion());
        return AriverAdaptor.downloadPackage(request);
    }



    @Override
    public boolean isDownloaded(KAppModel appModel) {
        return getDownloadFile(appModel).exists();
    }

    @Override
    public boolean installPackage(KAppModel appModel) {
        // Status 4 is sent before installing and status 5 after, with "0" on success and "6" on
        // failure.
        AriverAdaptor.notifyPrepareStatusCode(appModel, 4,"0");
        boolean success = installPackageFile(appModel);
        AriverAdaptor.notifyPrepareStatusCode(appModel, 5, success? "0" :"6");
        return success;
    }

    /**
     * Checks whether the install directory holds an installed package.
     */
    private static boolean hasInstalledFiles(String installPath) {
        // An empty path, a missing path or a non-directory gives false, and so does an empty
        // directory. A directory with one to three entries counts only if some entry name contains
        // "tar", while four or more entries count without checking names. For example, a directory
        // holding only "index.js" and "app.json" is rejected, and one holding only "app.tar" is
        // accepted.
        if (TextUtils.isEmpty(installPath)) {
            return false;
        }
        File installDir = new File(installPath);
        boolean validPackage = installDir.isDirectory() && installDir.exists();
        if (validPackage) {
            File[] files = installDir.listFiles();
            if (files == null || files.length <= 0) {
                return false;
            } else if (files.length < 4) {
                boolean found = false;
                for (File file : files) {
                    if (file.getName().contains("tar")) {
                        found = true;
                    }
                }
                return found;
            }
        }
        return validPackage;
    }

    @Override
    public String getInstalledPath(KAppModel appModel) {
        // The result is installRoot/appId/versionKey; for example, app id "demo" with a package
        // URL maps to installRoot/demo/ followed by the MD5 of that URL.
        File file = new File(getInstallRootPath(), appModel.appId);
        boolean isAppxNgSoloPackage = JSONUtils.getInt(appModel.extendInfos, "appxNgSoloPackageType") == 1;

        String pkgUrl = TextUtils.isEmpty(appModel.appInfoModel.cubePackageUrl) ?
                (isAppxNgSoloPackage ? appModel.appInfoModel.newPackageUrl : appModel.appInfoModel.packageUrl) :
                appModel.appInfoModel.cubePackageUrl;
        String resolvedKey = resolveVersionKey(pkgUrl, appModel.appVersion);
        file = new File(file, resolvedKey);
        return file.getAbsolutePath();
    }


    /**
     * The root is looked up once and cached, and the method is synchronized so concurrent first
     * callers do not race on the static field; later changes to the proxy's root are not picked
     * up.
     */
    private static synchronized String getInstallRootPath() {
        if (installRootPath == null) {
            installRootPath = RVProxy.get(MRResourcePathProxy.class).getInstallRootPath(MRAppUtil.getAppContext());
        }
        return installRootPath;
    }

    private static String installRootPath;


    /**
     * A non-empty URL takes precedence over the version, so a new URL with an unchanged version
     * still gets a fresh archive name and directory; with no URL, the version itself is the key.
     */
    private static String resolveVersionKey(String pkgUrl, String appVersion) {
        if (!TextUtils.isEmpty(pkgUrl)) {
            appVersion = FileUtils.getMD5(pkgUrl);
        }
        return appVersion;
    }


    private static File getDownloadFile(KAppModel appModel) {
        // Unlike the install root, the download root is fetched from the proxy on every call. The
        // file name is appId-key, e.g. "demo-1.0.0" when no package URL is set.
        String downloadRootPath = RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext());
        boolean isAppxNgSoloPackage = JSONUtils.getInt(appModel.extendInfos, "appxNgSoloPackageType") == 1;
        String pkgUrl = TextUtils.isEmpty(appModel.appInfoModel.cubePackageUrl) ?
                (isAppxNgSoloPackage ? appModel.appInfoModel.newPackageUrl : appModel.appInfoModel.packageUrl) :
                appModel.appInfoModel.cubePackageUrl;
        String resolvedKey = resolveVersionKey(pkgUrl, appModel.appVersion);
        String fileName = appModel.appId + "-" + resolvedKey;
        return new File(downloadRootPath, fileName);
    }


    private boolean installPackageFile(KAppModel app) {
        if (app == null) {
            return false;
        }
        File archiveFile = getDownloadFile(app);
        String targetFilePath = getInstalledPath(app);

        ProcessLock processLock = null;
        try {
            // An already installed target returns true at once, with no locking and with any
            // archive left in place.
            if (hasInstalledFiles(targetFilePath)) {
                return true;
            }
            KLogger.d("AriverResourceManager", "installApp filePath:" + archiveFile);
            if (!archiveFile.exists()) {
                return false;
            }
            // Only common resources, as judged by MRResourceUtil, take a ProcessLock on the
            // archive file; other apps unzip without a lock.
            if (MRResourceUtil.isCommonResource(app.appId)) {
                processLock = new ProcessLock(archiveFile);
            }
            if (processLock != null) {
                processLock.lock();
                KLogger.d("AriverResourceManager", " common resource locked!");
            }
            // install app
            long start = System.currentTimeMillis();
            // Any existing target is removed first, so the unzip does not mix with files left over
            // from an earlier attempt.
            boolean exist = FileUtils.exists(targetFilePath);
            if (exist) {
                FileUtils.delete(targetFilePath);
            }
            boolean unzip = ZipUtils.unZip(archiveFile.getAbsolutePath(), targetFilePath);
            KLogger.d("AriverResourceManager", "installApp " + app.appId + " unzip (" + unzip + ") " + targetFilePath + " spend " + (System.currentTimeMillis() - start));
            // The archive is deleted either way; a failed unzip also removes the partial target.
            FileUtils.delete(archiveFile);
            if (!unzip) {
                FileUtils.delete(targetFilePath);
            }
            return unzip;
        } catch (Exception e) {
            KLogger.e("AriverResourceManager", "error", e);
            // On any exception both the target and the archive are deleted, so the next attempt
            // starts from a fresh download.
            FileUtils.delete(targetFilePath);
            FileUtils.delete(archiveFile);
            return false;
        } finally {
            // The lock is released in finally, so neither an early return nor an exception can
            // leave it held.
            if (processLock != null) {
                processLock.unlock();
                KLogger.d("AriverResourceManager", " common resource unlocked!");
            }
        }
    }
}
