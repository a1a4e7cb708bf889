/*
 * Every public entry point ends in request, which collects the permissions not yet granted. It
 * answers at once when none are missing, when there is no context, or when the context can't host
 * a fragment. Otherwise it reuses or adds a hidden RequestFragment under FRAGMENT_TAG. That
 * fragment numbers each request, keeps the callback under that code and answers it from
 * onRequestPermissionsResult. Version checks pick media or storage permissions and skip the
 * notification request below Android 13. The location check wraps the caller's callback to add the
 * location-service test and the toasts.
 */
package com.galdarix.hfapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galdarix.hfapp.manager.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runtime permissions. Each request answers the callback once: true when every permission is (or gets)
 * granted; otherwise false with the refused permissions as the error text. Missing permissions are asked
 * for through a hidden fragment of the activity.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "hf_permission_request";

    /**
     * Location permission. requestIfMissing: ask the user when not granted (else only check);
     * needLocationService: also require the device's location service to be on; showRefusedTip: show a toast
     * when refused.
     */
    public static void hfCheckLocationPermission(Activity activity, boolean requestIfMissing, boolean needLocationService,
                                                 boolean showRefusedTip, CallbackListener callback) {
        // Both permissions must be granted, so a user who allows only approximate location gets
        // false.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Runs after the grant result. When the service is required and off, a grant is not
        // enough: the caller gets false with "location service off", after an optional toast.
        CallbackListener checked = (granted, error, content) -> {
            if (granted && needLocationService && !isLocationServiceOn(activity)) {
                if (showRefusedTip) {
                    ToastUtil.show(activity, "请打开手机定位服务", 2);
                }
                callback.completeCallback(false, "location service off", content);
                return;
            }
            if (!granted && showRefusedTip) {
                ToastUtil.show(activity, "请在设置中开启定位权限", 2);
            }
            callback.completeCallback(granted, error, content);
        };
        if (requestIfMissing) {
            request(activity, permissions, checked);
        } else {
            List<String> missing = missing(activity, permissions);
            // This path only checks and shows the user nothing. The error text is the list of
            // missing permissions, e.g. "[android.permission.ACCESS_FINE_LOCATION]".
            checked.completeCallback(missing.isEmpty(), missing.isEmpty() ? null : missing.toString(), new HashMap<>());
        }
    }

    public static void requestCalendarPermission(Activity activity, CallbackListener callback) {
        request(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, callback);
    }

    public static void requestCameraPermission(Activity activity, CallbackListener callback) {
        request(activity, new String[]{Manifest.permission.CAMERA}, callback);
    }

    public static void requestCameraAndWritePermission(Context context, CallbackListener callback) {
        // Takes a plain Context. request asks the user only when it is a FragmentActivity;
        // otherwise it just reports the missing permissions.
        request(context, withStorage(Manifest.permission.CAMERA), callback);
    }

    public static void requestCameraAndImgPermission(Activity activity, CallbackListener callback) {
        request(activity, withStorage(Manifest.permission.CAMERA), callback);
    }

    /** Reading the device's media: pictures, videos and/or audio (all storage below Android 13). */
    public static void requestReadWritePermission(Activity activity, boolean images, boolean videos, boolean audio, CallbackListener callback) {
        List<String> list = new ArrayList<>();
        // TIRAMISU is Android 13, where the media permissions stand in for READ_EXTERNAL_STORAGE;
        // below Q (Android 10) write access is asked for too. With no kind chosen on Android 13 or
        // later, the list is empty and the callback gets true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (images) {
                list.add("android.permission.READ_MEDIA_IMAGES");
            }
            if (videos) {
                list.add("android.permission.READ_MEDIA_VIDEO");
            }
            if (audio) {
                list.add("android.permission.READ_MEDIA_AUDIO");
            }
        } else {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        request(activity, list.toArray(new String[0]), callback);
    }

    public static void requestReadCountsPermission(Context context, CallbackListener callback) {
        request(context, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, callback);
    }

    public static void requestRecordAudioPermission(Activity activity, CallbackListener callback) {
        request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, callback);
    }

    public static void requestCallLogsPermission(Activity activity, CallbackListener callback) {
        request(activity, new String[]{Manifest.permission.READ_CALL_LOG}, callback);
    }

    public static void requestPostNotificationPermission(Activity activity, CallbackListener callback) {
        // Below Android 13, notifications need no runtime permission, so the callback gets true
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            callback.completeCallback(true, null, new HashMap<>());
            return;
        }
        request(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, callback);
    }

    /**
     * Follows the same version rule as requestReadWritePermission with both pictures and videos
     * chosen, added after the given permissions.
     */
    private static String[] withStorage(String... others) {
        List<String> list = new ArrayList<>();
        for (String p : others) {
            list.add(p);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add("android.permission.READ_MEDIA_IMAGES");
            list.add("android.permission.READ_MEDIA_VIDEO");
        } else {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return list.toArray(new String[0]);
    }

    private static boolean isLocationServiceOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider counts as on; a null manager counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    /** Asks for the missing permissions through the activity; a context that is no activity can only check. */
    private static void request(Context context, String[] permissions, CallbackListener callback) {
        if (context == null) {
            callback.completeCallback(false, "no context", new HashMap<>());
            return;
        }
        // When everything is already granted, the callback gets true without any dialog.
        List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            callback.completeCallback(true, null, new HashMap<>());
            return;
        }
        // Only a FragmentActivity has the support FragmentManager that hosts the request fragment.
        // A plain Activity passed by the other entry points ends here with false and the missing
        // list.
        if (!(context instanceof FragmentActivity)) {
            callback.completeCallback(false, missing.toString(), new HashMap<>());
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        // Reusing the tagged fragment keeps one per activity. The synchronous commit attaches a
        // new fragment before ask, because requestPermissions needs an attached fragment.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        // Only the missing permissions are asked for, so the refusal text lists only those.
        fragment.ask(missing.toArray(new String[0]), callback);
    }

    /** Hidden fragment that asks for permissions and hands the answer to the callback. */
    public static class RequestFragment extends Fragment {
        private int nextCode = 1;
        private final HashMap<Integer, CallbackListener> pending = new HashMap<>();

        void ask(String[] permissions, CallbackListener callback) {
            // Codes start at 1 and grow per fragment instance, so overlapping requests keep
            // separate callbacks.
            int code = nextCode++;
            pending.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Removing the entry makes each callback fire at most once; a code with no entry is
            // ignored.
            CallbackListener callback = pending.remove(requestCode);
            if (callback == null) {
                return;
            }
            // An empty permissions array is what the system delivers when the request is
            // interrupted.
            if (permissions.length == 0) {
                callback.completeCallback(false, "request cancelled", new HashMap<>());
                return;
            }
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching result counts as refused.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(permissions[i]);
                }
            }
            // Example: when only the camera is refused, the error text is
            // "[android.permission.CAMERA]".
            callback.completeCallback(refused.isEmpty(), refused.isEmpty() ? null : refused.toString(), new HashMap<>());
        }
    }
}
