/*
 * Serves HTTPS from a LicenceServer on localhost with a certificate made in setUp, and adds a back
 * camera. It then opens the business-card scan screen and the capture screen it starts, and waits
 * until the licence refusal shows on the scan screen. The default SSL socket factory is swapped
 * for one that trusts only this certificate. tearDown restores it, clears the capture result
 * callback and stops the server.
 */
package com.galdarix.hfapp.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.hfapp.R;
import com.pelrofen.libcamera.CapturePreviewActivity;
import com.pelrofen.standin.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Business-card scan from the app: the scan screen opens the capture screen at once, which asks
 * the licence server (the stand-in on this machine) and is refused; the refusal code is shown on
 * the scan screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Home_Scan_BusinessCardActivityTest {
    private LicenceServer server;
    private SSLSocketFactory defaultSocketFactory;
    private ActivityController<CapturePreviewActivity> capture;

    @Before
    public void setUp() throws Exception {
        // The certificate is issued for localhost; the server presents it, and the client trusts
        // it as its only root.
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate()).build();
        // Kept because the default factory is process-wide and would affect later tests.
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        server = LicenceServer.start(serverCerts.sslContext());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Robolectric reports no cameras unless one is added; this one has id 0, faces back and
        // has orientation 90.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        if (capture != null) {
            capture.pause().stop().destroy();
        }
        // The capture screen's result callback is set statically, so it is cleared to keep later
        // tests from reaching this scan screen.
        CapturePreviewActivity.setResultCallback(null);
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
    }

    @Test
    public void licenceRefusalIsShown() throws Exception {
        // Setup alone makes the scan screen start the capture screen.
        Home_Scan_BusinessCardActivity scan = Robolectric.buildActivity(Home_Scan_BusinessCardActivity.class).setup().get();
        Intent started = shadowOf(scan).getNextStartedActivity();
        assertEquals(CapturePreviewActivity.class.getName(), started.getComponent().getClassName());

        capture = Robolectric.buildActivity(CapturePreviewActivity.class, started).setup();
        TextView shown = scan.findViewById(R.id.home_scan_tv);
        // The loop sleeps and idles the main looper until the refusal text arrives or 20 seconds
        // pass.
        long end = System.currentTimeMillis() + 20000;
        while (!shown.getText().toString().startsWith(LicenceServer.REFUSAL_CODE + ",Msg:") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The shown text is the failure message, so a timeout reports what was on screen.
        assertTrue(shown.getText().toString(), shown.getText().toString().startsWith(LicenceServer.REFUSAL_CODE + ",Msg:"));
        // Exactly one licence request was made.
        assertEquals(1, server.getRequests().size());
    }
}
