// Stand-in for the vendor's native BCR engine (libBCREngine.so and libmainstone.so, not on Maven
// Central): a Robolectric shadow of BCREngine's native methods, listed in robolectric.properties
// (package com.pelrofen.nativelib instrumented, so its System.loadLibrary calls pass). It accepts
// no licence key: InitEngineByPath answers -9 (model load error) when the template file is
// missing, otherwise -1 (key refused). The natives not shadowed here answer their defaults; an
// engine that never initialises never reaches them.
package com.pelrofen.nativelib;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@Implements(value = BCREngine.class, isInAndroidSdk = false)
public class ShadowBCREngine {

    @Implementation
    protected static int InitEngineByPath(Context context, String templatePath, String addressTemplatePath,
                                          String vendor, String deviceId, String key, String deviceId2) {
        if (templatePath == null || !new File(templatePath).isFile()) {
            return BCREngine.OCR_ERROR_INITIALIZE;
        }
        return -1;
    }

    /**
     * MD5 (hex) of package name, device id and key.
     */
    @Implementation
    protected static String GenerateSignature(Context context, String deviceId, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((context.getPackageName() + deviceId + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Implementation
    protected static String GetVersion() {
        return "stand-in";
    }
}
