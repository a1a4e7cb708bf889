package com.galdarix.hfapp.activity.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the sign-in tests share: the backend stand-in running in-process with the app pointed at it,
 * a signed-out session, the screens a test opened (destroyed afterwards, so none stays subscribed
 * to the event bus), and waiting for the server's replies on the main looper.
 */
final class SignIn extends ExternalResource {
    BackendServer backend;
    private String baseUrl;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        TestSession.reset();
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    /** Opens a screen the way the system does for the intent an app screen started. */
    @SuppressWarnings("unchecked")
    <A extends Activity> A open(Intent intent) {
        try {
            return open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A user's tap: the main looper runs first (the click bindings take one tap until it has run). */
    static void tap(View view) {
        idle();
        view.performClick();
    }

    /** Runs what is due on the main looper (fragment transactions, dialogs shown). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the requests finish and runs what they post to the main thread, until a screen starts. */
    static Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    static void waitUntil(BooleanSupplier condition) {
        TestSession.waitUntil(condition);
    }

    /** The text of the last toast the app showed (ToastUtil's own layout), or null. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The test plays the user reading the SMS the server sent (its console shows the same code). */
    String smsCode(int numberType, String phone) {
        return backend.smsCodes.get(numberType + ":" + phone);
    }

    /** The text on the last captcha image the server drew. */
    String captcha() {
        return backend.captchas.get(backend.captchas.size() - 1);
    }
}
