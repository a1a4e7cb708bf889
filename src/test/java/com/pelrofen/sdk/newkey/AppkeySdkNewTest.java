/*
 * Checks that the licence check refuses each key form. AppkeySDK.initIDCardScan is given an old
 * online key, a "newAuth" online key and an offline key, and ICCardUtil.initICCardRecognizer is
 * given a key whose cached authorisation has expired. setUp uses the same local TLS setup as the
 * capture test, gives the app package one signature, and creates an empty template file used for
 * both template paths. The server records each request body so the tests can check which keys
 * reached it and in what order.
 */
package com.pelrofen.sdk.newkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import com.pelrofen.sdkinner.AppkeySDK;
import com.pelrofen.standin.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The licence check stays in force. The licence server stand-in refuses, the engine stand-in
 * accepts no key, so every kind of key ends in the SDK's refusal code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppkeySdkNewTest {
    private LicenceServer server;
    private SSLSocketFactory defaultSocketFactory;
    private Context context;
    /**
     * Absolute path of the empty template, passed as both template arguments.
     */
    private String template;

    @Before
    public void setUp() throws Exception {
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate()).build();
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        server = LicenceServer.start(serverCerts.sslContext());

        context = RuntimeEnvironment.getApplication();
        // an installed app is signed
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("3082")};
        // Created in filesDir with zero length.
        File file = new File(context.getFilesDir(), "IS_BCRAllTemplete.dat");
        new FileOutputStream(file).close();
        template = file.getAbsolutePath();
    }

    @After
    public void tearDown() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
    }

    @Test
    public void everyKindOfKeyEndsInRefusal() {
        // A fresh SDK object for the three calls; all of them share the one server.
        AppkeySDK sdk = new AppkeySDK();
        // online key: the licence server refuses
        assertEquals(102, sdk.initIDCardScan(context, "YOUR_APP_KEY", template, template, "v"));
        // new online key: the licence server refuses
        assertEquals(102, sdk.initIDCardScan(context, "newAuthYOUR_KEY", template, template, "v"));
        // offline key: the engine refuses it (-1 -> 102)
        assertEquals(102, sdk.initIDCardScan(context, "ABCDEF-123_x", template, template, "v"));
        // Only the two online keys reach the server; the offline key is refused without a request.
        // Index 0 is the old online key and index 1 the new one.
        assertEquals(2, server.getRequests().size());
        // The old form sends "app_key:" text, while the new form sends JSON with an "online_key"
        // field.
        assertTrue(server.getRequests().get(0).contains("app_key:YOUR_APP_KEY"));
        assertTrue(server.getRequests().get(1).contains("\"online_key\":\"newAuthYOUR_KEY\""));
    }

    @Test
    public void expiredCachedAuthorisationIsNotSuccessWhenRefreshIsRefused() {
        // The key also names the shared-preferences file that holds its cached authorisation.
        String key = "YOUR_OLD_KEY";
        String deviceId = AppKeyUtils.getDeviceId(context);
        // The cache is stored under this device's id so it applies here, with deadLine 1 standing
        // for an authorisation that has already expired.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit()
                .putString("sp_deviceid", deviceId)
                .putString("sp_authorizationDes", "{\"error\":0,\"deadLine\":1,\"secret\":\"00\"}")
                .commit();

        // The expired cache has to be refreshed; one request is made, and its refusal is returned
        // instead of the cached entry.
        int code = ICCardUtil.initICCardRecognizer(context, key, template, template, "v");

        assertEquals(LicenceServer.REFUSAL_CODE, code);
        assertEquals(1, server.getRequests().size());
    }
}
