/*
 * Shows a toast with the application context from any thread. Resource-id overloads look up the
 * string first, and the one-argument forms use the short duration.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程中弹出 Toast
 */
public class ToastUtil {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        show(AppContext.getContext().getString(resId), duration);
    }

    public static void show(final String msg, final int duration) {
        // Other threads post the toast to the main looper, where it can be created and shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.getContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(AppContext.getContext(), msg, duration).show());
        }
    }
}
