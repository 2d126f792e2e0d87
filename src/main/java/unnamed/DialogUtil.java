package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldabex.safe.R;

/**
 * 加载中对话框的创建与关闭
 */
public class DialogUtil {

    public static CommonDialog showLoading(Context context) {
        return showLoading(context, null);
    }

    public static CommonDialog showLoading(Context context, String msg) {
        return createLoadingDialog(context, R.layout.common_loading_dialog_layout, msg);
    }

    /**
     * Builds the loading dialog from the layout (its text view common_loading_msg shows msg, when
     * given) and shows it; a context that is no Activity gets an overlay window.
     */
    public static CommonDialog createLoadingDialog(Context context, int layoutId, String msg) {
        CommonDialog dialog = new CommonDialog(context);
        View layout = LayoutInflater.from(context).inflate(layoutId, null, false);
        TextView msgView = layout.findViewById(R.id.common_loading_msg);
        if (msgView != null && msg != null) {
            msgView.setText(msg);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            dialog.show();
        } else {
            dialog.showAsSystemWindow();
        }
        return dialog;
    }

    /**
     * Null or an already closed dialog is ignored; a window that is gone is not an error.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
