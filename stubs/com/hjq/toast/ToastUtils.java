// Stand-in for the Toaster library's ToastUtils (com.hjq.toast, JitPack only, not on Maven Central): shows the
// text as a short Android Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        Application app = application;
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return;
            }
        }
        final Application target = app;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(target, text, Toast.LENGTH_SHORT).show());
    }
}
