package com.galdarix.hfapp.oss;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.ability.ossupload.OssUploadManager;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import ossserver.OssServer;

/**
 * The OSS stand-in as pages reach it: endpoint "localhost:port" (pages give no scheme; the applet
 * uploads add "https://"), speaking HTTPS with a certificate for localhost that this machine's
 * trust store (the JVM's, which the OSS SDK's OkHttp client reads) holds while it runs, and HTTP.
 * Page keys: keyId KEY_ID, keySecret SECRET. Also starts the app's upload singletons afresh.
 * Tests using it run with {@code @Config(shadows = TrustedOss.DeviceAddresses.class)}.
 */
public final class TrustedOss implements AutoCloseable {
    public static final String BUCKET = "hfmpaas";
    public static final String KEY_ID = "STS.page";
    public static final String SECRET = "page-secret";

    public final OssServer server;
    public final Path dir;
    private final HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public TrustedOss() throws Exception {
        dir = Files.createTempDirectory("oss");
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("oss", localhost.certificate());
        File store = dir.resolve("trust.p12").toFile();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trusted.store(out, "trust".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trust");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // the SDK checks the name through HttpsURLConnection's default verifier (Android's checks it; the JVM's refuses all)
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        server = OssServer.start(0, dir, id -> KEY_ID.equals(id) ? SECRET : null,
                new HandshakeCertificates.Builder().heldCertificate(localhost).build().sslContext(), BUCKET);
        reset();
    }

    /** The page's parametersOfOSS for this server, with the secret given. */
    public JSONObject parametersOfOSS(String secret) {
        return JSONObject.parseObject("{\"keyId\":\"" + KEY_ID + "\",\"keySecret\":\"" + secret
                + "\",\"securityToken\":\"tok\",\"bucketName\":\"" + BUCKET + "\",\"endPoint\":\""
                + server.host() + "\",\"expiration\":0}");
    }

    /** The stored bytes of an object in BUCKET, or null. */
    public byte[] object(String key) {
        try {
            return server.object(BUCKET, key);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A photo as the camera leaves it. */
    public Path photo() throws Exception {
        Path photo = dir.resolve("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The camera screen opened last answers with the photo. */
    public static void photoTaken(Path photo) {
        LocalMedia media = LocalMedia.generateLocalMedia(photo.toString(), "image/png");
        media.setRealPath(photo.toString());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() throws Exception {
        reset();
        server.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
    }

    /**
     * The capture uploads keep one OSS client, made with the first endpoint; the picture library
     * keeps the time of its last open for the whole run, while each test's device clock starts at 0.
     */
    private static void reset() throws ReflectiveOperationException {
        Field instance = OssUploadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
    }

    /**
     * As on a device, only an address literal is a numeric address (Robolectric's own shadow looks
     * any name up, so the SDK takes "localhost" for an IP and refuses https to it).
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
    public static class DeviceAddresses {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            if (!address.matches("[0-9.]+") && !address.contains(":")) {
                return null;
            }
            try {
                return InetAddress.getByName(address);
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }
}
