/*
 * Tests CapturePreviewActivity against a LicenceServer reached over TLS. setUp makes a localhost
 * certificate, swaps the process-wide HttpsURLConnection socket factory for one that trusts only
 * that certificate, starts the server, and registers back camera 0. The main test waits for
 * onRecognizeError with the server's refusal code, checks the copied template files, and then
 * hands over a preview frame that must be dropped. tearDown stops the server and restores the
 * saved factory, because the factory is static and would otherwise leak into later tests. A second
 * test lays out a LegacyCameraView at zero width.
 */
package com.pelrofen.libcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelrofen.sdk.ContactInfo;
import com.pelrofen.standin.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The capture screen starts with the back camera, copies its templates, runs the licence
 * check and reports the refusal through onRecognizeError; preview frames are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CapturePreviewActivityTest {
    private LicenceServer server;
    private SSLSocketFactory defaultSocketFactory;

    @Before
    public void setUp() throws Exception {
        // The subject alternative name "localhost" lets hostname checks pass when the SDK connects
        // to the local server.
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate()).build();
        // Saved so tearDown can put back the JVM-wide default.
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        server = LicenceServer.start(serverCerts.sslContext());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera 0 with facing back and orientation 90 gives the activity a camera to open,
        // checked through cameraView.mCamera below.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
    }

    @Test
    public void refusalReachesCallbackAndFramesAreDropped() throws Exception {
        // Integer.MIN_VALUE marks "no error yet"; the wait loop ends as soon as onRecognizeError
        // stores a real code.
        final AtomicInteger errorCode = new AtomicInteger(Integer.MIN_VALUE);
        final AtomicInteger recognized = new AtomicInteger();
        // Every success callback increments the same counter, which must still be 0 at the end.
        CapturePreviewActivity.setResultCallback(new BcrRecognizeResultCallback() {
            @Override
            public boolean onRecognize(int code, ContactInfo info) {
                recognized.incrementAndGet();
                return true;
            }

            @Override
            public boolean onImageProcessed(int code, String path) {
                recognized.incrementAndGet();
                return true;
            }

            @Override
            public boolean onReceivePrecisedResult(int code, ContactInfo info) {
                recognized.incrementAndGet();
                return false;
            }

            @Override
            public void onRecognizeError(int code, String msg) {
                errorCode.set(code);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CapturePreviewActivity.class)
                .putExtra(CapturePreviewActivity.EXTRA_INIT_APPKEY, "YOUR_APP_KEY");

        ActivityController<CapturePreviewActivity> controller =
                Robolectric.buildActivity(CapturePreviewActivity.class, intent).setup();
        CapturePreviewActivity activity = controller.get();
        assertTrue(activity.cameraView.mCamera != null);

        // Waits up to 20 seconds, idling the main looper every 50 ms so callbacks posted there can
        // run.
        long end = System.currentTimeMillis() + 20000;
        while (errorCode.get() == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(LicenceServer.REFUSAL_CODE, errorCode.get());
        // After the refusal, initOk stays false.
        assertFalse(activity.initOk);
        // Both template files are copied into filesDir/bcrsdk during start-up.
        assertTrue(new File(activity.getFilesDir(), "bcrsdk/IS_BCRAllTemplete.dat").exists());
        assertTrue(new File(activity.getFilesDir(), "bcrsdk/IS_BCRTemplete_AddressParse.dat").exists());

        // a preview frame as LegacyCameraView hands it on: dropped, nothing detected
        activity.onPreview(new byte[64 * 48 * 3 / 2], 64, 48);
        // A dropped frame leaves both fields null, and no callback fires.
        assertNull(activity.previewData);
        assertNull(activity.mHandler);
        assertEquals(0, recognized.get());

        // back to the screen after the refusal, and the album button without an album callback
        controller.pause().resume();
        // Clicking the album button with no album callback set must not throw.
        activity.findViewById(com.pelrofen.card.autocapture.R.id.bt_album_selection).performClick();
    }

    @Test
    public void cameraViewLaidOutWithZeroWidth() {
        // a camera view that wraps its content measures to zero width
        LegacyCameraView view = new LegacyCameraView(Robolectric.buildActivity(Activity.class).setup().get());
        // Zero width and 480 height; the child still takes the full 480-pixel height.
        view.layout(0, 0, 0, 480);
        assertEquals(480, view.getChildAt(0).getHeight());
    }
}
