/*
 * Verifies that a downloaded zip package is signed. needSign decides from the build type, the
 * configured sign type and the path whether a check runs. sign unzips the package into the cache
 * folder unzipSign and checks each top-level file against a Base64 SHA1withRSA signature listed in
 * SIGN.json or CERT.json. The public key and sign type are static, so setPublicKey and setSignType
 * affect all instances and must be called before sign to take effect. Each file is verified
 * through a memory-mapped buffer or a stream, chosen by IOUtils.isNIOEnabled and file size.
 */
package com.mpaas.cube.adapter.api.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.cube.adapter.api.util.FileUtils;
import com.mpaas.cube.adapter.api.util.IOUtils;
import com.mpaas.cube.adapter.api.util.JSONUtils;
import com.mpaas.cube.adapter.api.util.MPCubeKernelUtils;
import com.mpaas.cube.adapter.api.util.MPCubeLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DefaultCubeSignProxy implements CubeSignProxy {

    public static final String TAG = "MPCube_Sign";

    /**
     * Built-in Base64 X.509 RSA public key, used whenever PUBLIC_KEY has not been set to a
     * non-empty value.
     */
    protected static final String PUBLIC = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3/SfVo2Xm9X4sIInJVllmwe" +
            "FEdJY6c8aOYnshixU8pmMnMzjEc5P2enxIEHgYExZL8RFZGrJbRssgVRSJ3q9JT5rAyg6J1c2epqnz3NyEO5uI+cflRPZLkw5TY" +
            "WwCaqDQ7VpKCCoazl7YQ4Qj9KPtnB9z85GcuqOii9BQQkJg1sE19Do1C1auL3IYfyBdq2OSEhbPQXNpZ++q2wN+dVI5u9GVXjINF" +
            "mbqw3aEag7Gq9I/C+e82qOVtdjGLNJWBKDpznm2cd4rl3CrJpH3Azc /O3OGDj9jMM12MWwRNplf2qxmVFR7tCzOU3qxtQS0Y4Fhh" +
            "kRrxnol5NCXgx3sHzMawIDAQAB";

    /**
     * Key supplied by setPublicKey; once non-empty it replaces PUBLIC for both SIGN.json and
     * CERT.json packages.
     */
    protected static String PUBLIC_KEY = "";

    /**
     * Controls needSign: "yes" checks in debug and release, "no" checks in neither, anything else
     * checks only in release.
     */
    protected static String signType = "release";

    /**
     * Example: a release build with signType "release" and a path ending in "tmp.zip" returns
     * true; the same path in a debug build returns false unless signType is "yes". A path not
     * containing "tmp.zip" is never checked.
     */
    @Override
    public boolean needSign(String zipFilPath) {

        // An empty or null type falls back to the default, so clearing it keeps release-only
        // checking.
        if (TextUtils.isEmpty(signType)) {
            signType = "release";
        }

        boolean needVerify = false;
        if (MPCubeKernelUtils.isDebug()) {
            // only "yes" verifies in debug
            needVerify = "yes".equalsIgnoreCase(signType);
            MPCubeLogger.d(TAG, "needVerify debug: " + needVerify + ", signType: " + signType);
        } else {
            needVerify = !"no".equalsIgnoreCase(signType);
            MPCubeLogger.d(TAG, "needVerify release: " + needVerify + ", signType: " + signType);
        }

        boolean needSign = zipFilPath != null && zipFilPath.contains("tmp.zip");
        MPCubeLogger.d(TAG, "need sign: " + zipFilPath + ", result: " + needSign);

        return needVerify && needSign;
    }


    /**
     * Returns false when unzipping fails or verifyPackage throws for a missing cert file, an empty
     * signature list, an unsigned entry or a bad signature; true otherwise. The extracted files
     * stay in the cache folder until the next call wipes it.
     */
    @Override
    public boolean sign(String zipFilePath) {

        long start = System.currentTimeMillis();
        MPCubeLogger.d(TAG, "start sign: " + zipFilePath);

        String rJsSourceDir = LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir() + "/unzipSign/";
        try {
            unzip(zipFilePath, rJsSourceDir);
        } catch (IOException e) {
            MPCubeLogger.e(TAG, "unzip error", e);
            return false;
        }

        MPCubeLogger.d(TAG, "unzip cost: " + (System.currentTimeMillis() - start));

        File dirFile = new File(rJsSourceDir);
        // Only the folder's direct entries are checked; verifyPackage does not walk into
        // subfolders.
        File[] files = dirFile.listFiles();

        try {
            verifyPackage(rJsSourceDir, files);
        } catch (Exception e) {
            MPCubeLogger.e(TAG, "sign error", e);
            return false;
        } finally {
            MPCubeLogger.d(TAG, "sign cost: " + (System.currentTimeMillis() - start));
        }

        return true;
    }

    @Override
    public void setPublicKey(String publicKey) {
        PUBLIC_KEY = publicKey;
    }

    @Override
    public void setSignType(String debugType) {
        signType = debugType;
    }


    /**
     * unzip tmp to dst dir
     * @param tmpPath tmpPath
     * @param dstDir dstDir
     * @throws IOException exception
     */
    public static void unzip(String tmpPath, String dstDir) throws IOException {

        // 如果文件夹存在,直接删除
        File dst = new File(dstDir);
        // Deleting first means no file from an earlier package survives to be checked alongside
        // this one.
        if( dst.exists() ){
            deleteDirectory(dst);
        }
        dst.mkdirs();
        // The trailing separator makes the prefix test reject sibling folders such as unzipSign2
        // that share the same name start.
        String dstCanonicalPath = dst.getCanonicalPath() + File.separator;

        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(tmpPath));

            // loop and unzip
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                // An entry named "../x" canonicalizes outside dstCanonicalPath and is neither
                // written nor created as a folder.
                String entryName = dstDir + File.separator + zipEntry.getName();
                // skip entries that would resolve outside the target folder
                if (new File(entryName).getCanonicalPath().startsWith(dstCanonicalPath)) {
                    if (!zipEntry.isDirectory()) {
                        extractFile(zipInputStream, entryName);
                    } else {
                        File dstDirFile = new File(entryName);
                        dstDirFile.mkdirs();
                    }
                }
                // closeEntry moves the stream past any unread data before the next getNextEntry.
                zipInputStream.closeEntry();
                zipEntry = zipInputStream.getNextEntry();
            }
        } finally {
            if (zipInputStream != null) {
                zipInputStream.close();
            }
        }

    }

    /**
     * 将文件抽取到指定路径
     *
     * @param zipInputStream zipInputStream
     * @param destPath destPath
     * @throws IOException exception
     */
    public static void extractFile(ZipInputStream zipInputStream, String destPath) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;

        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destPath));

            int len;
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the current entry, not of the whole archive, so only
            // this entry is copied.
            while ((len = zipInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }
        } finally {
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
        }
    }

    /**
     * delete folder
     * @param directory folder
     */
    public static void deleteDirectory(File directory) {

        // 深度遍历，先删掉下层，再删自身
        File[] files = directory.listFiles();
        if( files != null ){
            for (File file : files) {
                deleteDirectory(file);
            }
        }

        // Runs after the children are gone because File.delete fails on a non-empty folder; for a
        // plain file listFiles returns null and only this delete runs.
        directory.delete();
    }

    /**
     * Throws instead of returning false, with messages such as CERT_PATH_NOT_EXIST,
     * TAR_SIGNATURE_IS_EMPTY or VERIFY_FAIL. The signature file is a JSON object mapping each file
     * name to its Base64 signature.
     */
    public static void verifyPackage(String folderPath, File[] fileList) throws Exception {
        //组装文件路径
        String certFilePath = FileUtils.combinePath(folderPath, "CERT.json");

        //组装新版文件路径
        String signFilePath = FileUtils.combinePath(folderPath, "SIGN.json");

        //验证文件是否存在
        if (!(FileUtils.exists(certFilePath) || FileUtils.exists(signFilePath))) {
            MPCubeLogger.w(TAG, "cert not exists!");
            throw new Exception("CERT_PATH_NOT_EXIST");
        }

        // When both files exist, SIGN.json wins and CERT.json is ignored.
        boolean useNewSignKey = FileUtils.exists(signFilePath);

        MPCubeLogger.d(TAG, "useNewSignKey : " + useNewSignKey);

        JSONObject joCert = null;
        String publicKey = PUBLIC;
        if (useNewSignKey) {
            joCert = JSONUtils.parseObject(IOUtils.read(signFilePath));
            if (!TextUtils.isEmpty(PUBLIC_KEY)) {
                publicKey = PUBLIC_KEY;
            }
        } else {
            joCert = JSONUtils.parseObject(FileUtils.read(certFilePath));
            if (!TextUtils.isEmpty(PUBLIC_KEY)) {
                publicKey = PUBLIC_KEY;
            }
        }

        if (joCert == null || joCert.isEmpty()) {
            MPCubeLogger.e(TAG, "joCert is empty");
            throw new Exception("TAR_SIGNATURE_IS_EMPTY");
        }

        try {
            for (File file : fileList) {
                String entryName = file.getName();

                long start = System.currentTimeMillis();
                // The signature files themselves are skipped, since they cannot hold their own
                // signature.
                if (inBlackList(entryName)) {
                    continue;
                }

                // An extra file with no entry fails the whole package; names listed in the JSON
                // but absent from the folder are not checked.
                Object signObj = joCert.get(entryName);
                if (signObj == null) { // 签名中未包含name字段，且name不在黑名单中
                    throw new Exception("entry " + entryName + " has no cert!");
                }

                String signValue = signObj.toString();
                boolean result = verify(folderPath + "/" + entryName, publicKey, signValue);
                MPCubeLogger.d(TAG, "signKey " + entryName + " signValue " + signValue + " result:" + result + " cost:" + (System.currentTimeMillis() - start));
                if (!result) {
                    throw new Exception("VERIFY_FAIL");
                }
            }
        } catch (Exception e) {
            MPCubeLogger.e(TAG, e);
            // Rethrows with only the message, so the caller sees VERIFY_FAIL or the missing-entry
            // text but not the original stack.
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Maps the file read-only and feeds it to SHA1withRSA in one update. Files under 65536 bytes
     * or over 5 MiB go to verifyWithStream instead, so a 100 KB file is mapped while a 10 KB or 8
     * MB one is streamed. Any error, including a malformed key or signature string, yields false.
     */
    public static boolean fastVerify(String fileName, String pubKey, String sign) {
        MappedByteBuffer mappedBuffer = null;
        FileInputStream inputStream = null;
        FileChannel fileChannel = null;
        try {
            inputStream = new FileInputStream(fileName);
            fileChannel = inputStream.getChannel();
            long fileSize = fileChannel.size();
            if (fileSize < 65536 || fileSize > 5 * 1024 * 1024) {
                MPCubeLogger.d(TAG, "verify size=" + fileSize);
                return verifyWithStream(fileName, pubKey, sign);
            } else {
                MPCubeLogger.d(TAG, "NIO verify size=" + fileSize);
            }
            // The key is Base64 of an X.509 SubjectPublicKeyInfo, the form X509EncodedKeySpec
            // expects.
            byte[] buf = Base64.decode(pubKey, Base64.NO_WRAP);
            X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(buf);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubRSA = keyFactory.generatePublic(bobPubKeySpec);
            byte[] enSig = Base64.decode(sign, Base64.NO_WRAP);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(pubRSA);
            mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
            signature.update(mappedBuffer);
            return signature.verify(enSig);
        } catch (Throwable throwable) {
            MPCubeLogger.e(TAG, "verify exception" + throwable);
            return false;
        } finally {
            // Released in finally so the mapping and file handle do not outlive the check on any
            // path.
            IOUtils.freeMappedBuffer(mappedBuffer);
            IOUtils.closeQuietly(fileChannel);
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Feeds the file in 1024-byte chunks from a pooled buffer that is handed back to IOUtils in
     * finally; false on any error.
     */
    public static boolean verifyWithStream(String fileName, String pubKey, String sign) {
        boolean result = false;
        BufferedInputStream inputStream = null;
        byte[] byteArray = IOUtils.getBuf(1024);
        try {
            byte[] buff = Base64.decode(pubKey, Base64.NO_WRAP);
            X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(buff);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubRSA = keyFactory.generatePublic(bobPubKeySpec);
            byte[] enSig = Base64.decode(sign, Base64.NO_WRAP);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(pubRSA);
            int size = 0;

            inputStream = new BufferedInputStream(new FileInputStream(fileName));
            // The loop ends when available reports nothing left; size only feeds the log.
            while (inputStream.available() != 0) {
                int read = inputStream.read(byteArray);
                size += read;
                signature.update(byteArray, 0, read);
            }
            MPCubeLogger.d(TAG, "Stream verify size=" + size);
            result = signature.verify(enSig);
        } catch (Throwable throwable) {
            MPCubeLogger.e(TAG, "verify exception", throwable);
        } finally {
            IOUtils.returnBuf(byteArray);
            IOUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * IOUtils.isNIOEnabled picks the mapped path, which may itself fall back to streaming by file
     * size.
     */
    protected static boolean verify(String fileName, String pubKey, String sign) {

        boolean vReady = false;
        if(IOUtils.isNIOEnabled()) {
            MPCubeLogger.d(TAG, "verify with NIO " + fileName);
            vReady = fastVerify(fileName,pubKey,sign);
        } else {
            MPCubeLogger.d(TAG, "verify with stream " + fileName);
            vReady = verifyWithStream(fileName, pubKey, sign);
        }

        return vReady;
    }

    /**
     * Empty names count as blacklisted too, so they are skipped rather than failing for a missing
     * signature.
     */
    public static boolean inBlackList(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        return TextUtils.equals(fileName, "CERT.json")
                || TextUtils.equals(fileName, "SIGN.json");
    }

}
