/*
 * Shows short, centered toasts built from the app's custom layouts. showToastHaveTime stores its
 * toast in mToast so cancelToast can hide it, and it posts a delayed cancel on a shared Handler
 * that removeToastHandlerMsg clears. show inflates toast1_layout with an icon picked by iconType.
 * shows falls back to a toast library when notifications are off, and isNotificationEnabled
 * decides that branch, using reflection on older systems.
 */
package com.galdarix.hfapp.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.hfapp.R;
import com.hjq.toast.ToastUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

public class ToastUtil {

    private static AtomicReference<Toast> mToast = new AtomicReference<>();
    /**
     * A Handler built with no Looper binds to the current thread's looper, so this class must
     * first load on a thread that has one, normally the main thread.
     */
    private static Handler handler = new Handler();

    /**
     * time is in milliseconds. The toast is LENGTH_SHORT, and the delayed runnable cancels
     * the toast shown here when it fires, leaving any newer toast alone.
     */
    public static void showToastHaveTime(Context con, CharSequence msg, int time) {
        // Hides the toast left by an earlier call so they don't stack. That call's pending
        // runnable stays queued and later only cancels its own, already hidden toast.
        cancelToast();

        LayoutInflater inflater = LayoutInflater.from(con);
        View toastView = inflater.inflate(R.layout.toast1_layout, null);
        TextView toastText= toastView.findViewById(R.id.toast_text);
        toastText.setText(msg);
        ImageView toastImg = toastView.findViewById(R.id.toast_img);
        // The icon is hidden so only the text shows.
        toastImg.setVisibility(View.GONE);

        final Toast toast = new Toast(con);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        // LENGTH_SHORT bounds how long the system shows it, so a longer time has no visible
        // effect, while a shorter one cuts it off; for example, 1000 hides it after one second.
        toast.setDuration(Toast.LENGTH_SHORT);
        mToast.set(toast);
        toast.show();

        Runnable cancelRunnable = new Runnable() {
            @Override
            public void run() {
                toast.cancel();
                mToast.compareAndSet(toast, null);
            }
        };

        // The runnable sits on the shared handler, so removeToastHandlerMsg drops it along with
        // every other pending callback.
        handler.postDelayed(cancelRunnable, time);


    }

    /**
     * 取消toast显示
     */
    public static void cancelToast() {
        // Only showToastHaveTime stores into mToast, so toasts from show or shows are never hidden
        // here.
        Toast toast = mToast.get();
        if (toast != null) {
            toast.cancel();
            mToast.set(null);
        }
    }


    public static void removeToastHandlerMsg() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, not just
            // toast cancels.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * iconType 0 shows the success icon, and 1 or 2 show the close icon. Any other value leaves the
     * image without a background. Both branches build the same custom view. Any exception is
     * swallowed and nothing is shown.
     */
    public static void show(Context context, String text,int iconType) {
        try {
                if (!isNotificationEnabled(context)) {
                    LayoutInflater inflater =
                            LayoutInflater.from(context);
                    View toastView = inflater.inflate(R.layout.toast1_layout, null);
                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.setView(toastView);
                    ImageView toastImg = toastView.findViewById(R.id.toast_img);
                    TextView toastText = toastView.findViewById(R.id.toast_text);
                    if(iconType == 0){
                        toastImg.setBackgroundResource(R.mipmap.toast_succeed);
                    }else if(iconType == 1){
                        toastImg.setBackgroundResource(R.mipmap.toast_close);
                    }else if(iconType == 2){
                        toastImg.setBackgroundResource(R.mipmap.toast_close);

                    }
                    toast.setDuration(5000);
                    toastText.setText(text);
                    toast.show();
                } else {
                    LayoutInflater inflater =
                            LayoutInflater.from(context);
                    View toastView = inflater.inflate(R.layout.toast1_layout, null);
                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.setView(toastView);
                    ImageView toastImg = toastView.findViewById(R.id.toast_img);
                    TextView toastText = toastView.findViewById(R.id.toast_text);
                    if(iconType == 0){
                        toastImg.setBackgroundResource(R.mipmap.toast_succeed);
                    }else if(iconType == 1){
                        toastImg.setBackgroundResource(R.mipmap.toast_close);
                    }else if(iconType == 2){
                        toastImg.setBackgroundResource(R.mipmap.toast_close);

                    }
                    toast.setDuration(5000);
                    toastText.setText(text);

                    if(iconType == 0){
                        toastImg.setBackgroundResource(R.mipmap.toast_succeed);
                    }else if(iconType == 1){
                        toastImg.setBackgroundResource(R.mipmap.toast_close);
                    }else if(iconType == 2){
                        toastImg.setBackgroundResource(R.mipmap.toast_close);

                    }
                    toast.show();

                }
        } catch (Exception e) {
        }

    }

    public static void shows(Context context, String text) {
        try {
            if (!isNotificationEnabled(context)) {
            // Calls the com.hjq.toast library's static show, which takes no Context, instead of
            // inflating a custom view.
            ToastUtils.show(text);
            } else {
                LayoutInflater inflater =
                        LayoutInflater.from(context);
                // Only toast_text is filled in this layout; no image is looked up.
                View toastView = inflater.inflate(R.layout.toast2_layout, null);
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.setView(toastView);
                TextView toastText = toastView.findViewById(R.id.toast_text);
                toastText.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                toastText.setText(text);
                toast.show();
            }
        } catch (Exception e) {
        }

    }





    /**
     * 判断是否开启了消息通知
     *
     * @param context 上下文
     * @return true 表示开启
     */
    private static boolean isNotificationEnabled(Context context) {
        // From API 24 onward, NotificationManager answers the question directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        boolean isOpened;
        Class appOpsClass;
        try {
            // Before API 24 the check goes through reflection: OP_POST_NOTIFICATION is a hidden
            // field, and checkOpNoThrow(op, uid, package) returns a mode that is compared with
            // MODE_ALLOWED.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // Field.get ignores its argument for a static field, so Integer.class plays no part in
            // the result.
            int value = (int) opPostNotificationValue.get(Integer.class);
            isOpened = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException |
                RuntimeException | ClassNotFoundException e) {
            // When any reflective step fails, notifications are reported as enabled, which sends
            // show and shows down their else branches.
            return true;
        }

        return isOpened;
    }


}
