/*
 * Creates toasts that can still appear when the app's notifications are turned off. makeText
 * borrows the view and duration of a normal platform toast. When notifications are disabled, it
 * builds the SToast on a context wrapper whose getOpPackageName answers "android" to Toast.show.
 * show swallows any exception raised while displaying.
 */
package cn.lansatec.libproject.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

public class SToast extends Toast {

    private static final String TAG = "New-Toast";

    public static SToast makeText(Context context, CharSequence text, int duration) {
        // This toast is only a template: it is never shown, and only its view and duration are
        // copied.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setText(text);
        if (!isNotificationEnabled(context)) {
            // The wrapper is used only when notifications are off; otherwise the caller's context
            // is kept.
            context = new Wrap(context);
        }
        SToast sToast = new SToast(context);
        sToast.setDuration(toast.getDuration());
        sToast.setView(toast.getView());
        return sToast;
    }

    public static SToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    private SToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            // Any exception from the platform show is caught and dropped, so a failed toast simply
            // does not appear.
            super.show();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 判断是否开启通知
     *
     * @param context 上下文对象
     * @return false 表示关闭了通知
     */
    private static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    private static class Wrap extends ContextWrapper {

        public Wrap(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            return super.getPackageName();
        }

        // 由Toast.show调用时返回"android"，使通知关闭时Toast仍能显示
        @Override
        public String getOpPackageName() {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // Only stack index 3 is compared, so the result depends on exactly how deep the call
            // from Toast.show sits.
            if (elements[3].getClassName().equals(Toast.class.getName()) && elements[3].getMethodName().equals("show")) {
                return "android";
            }
            return getPackageName();
        }
    }
}
