package com.galdarix.hfapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.Frame.NetConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * What the home tests share: the backend stand-in running in-process with the app pointed at it, a
 * user signed in there (13800000001, companies 11 and 12) who has granted the app's permissions, the
 * screens a test opened (destroyed afterwards, so none stays subscribed to the event bus or the
 * applet caches), and the screens the app starts.
 */
public final class HomeScreens extends ExternalResource {
    public BackendServer backend;
    private String baseUrl;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        TestSession.reset();
        backend = BackendServer.start(0);
        baseUrl = NetConfig.BaseUrl;
        NetConfig.BaseUrl = backend.baseUrl();
        TestSession.signIn(backend, "13800000001", "Abc12345");
        // the device's user has granted what the home screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS",
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        NetConfig.BaseUrl = baseUrl;
        backend.stop();
        TestSession.reset();
    }

    /**
     * Opens a screen the way the system does for the intent an app screen started: the screen gets
     * its own copy of the extras, as they come across processes.
     */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A open(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return open((Class<A>) Class.forName(intent.getComponent().getClassName()), Intent.CREATOR.createFromParcel(parcel));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            parcel.recycle();
        }
    }

    public <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next screen the activity started, waiting for the app's requests to answer first. */
    public static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        TestSession.waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Clicks a view as a user does, then lets the main thread run (a bound click listener ignores
     * further clicks until it has).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a list's item, the list laid out as the screen draws it. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
