/*
 * Builds a dialog from one inflated layout whose title, message, custom content and two buttons
 * appear only once set. Each setter writes its view and makes it visible, and the resource-id
 * overloads resolve the text before calling the CharSequence versions. setContentView replaces the
 * message with a caller's view in the content frame. showAsSystemWindow changes the window type
 * before showing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldabex.safe.R;

/**
 * 通用对话框：标题、消息（或自定义内容）、取消与确定两个按钮；未设置的部分不显示
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentLayout;
    private final Button positiveButton;
    private final Button negativeButton;

    public CommonDialog(Context context) {
        super(context);
        // This is requested before any content is set, because window features cannot be requested
        // after content is added. The layout supplies its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null, false);
        // super is called because this class overrides setContentView(View) to fill contentLayout,
        // which is not yet assigned at this point.
        super.setContentView(root);
        titleView = root.findViewById(R.id.common_dialog_title);
        messageView = root.findViewById(R.id.common_dialog_message);
        contentLayout = root.findViewById(R.id.common_dialog_content);
        positiveButton = root.findViewById(R.id.btn_p);
        negativeButton = root.findViewById(R.id.btn_n);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    /**
     * The view takes the place of the message.
     */
    @Override
    public void setContentView(View view) {
        // Only one custom view is kept, and an earlier one is dropped.
        contentLayout.removeAllViews();
        // A view that already has a parent cannot be added again, so it is detached first. This
        // also lets the same view move between dialogs.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    /**
     * The listener gets the button; the dialog stays open until the listener dismisses it.
     */
    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    private void setButton(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the dialog as an overlay window, for a context that is no Activity (the overlay
     * permission is needed).
     */
    public void showAsSystemWindow() {
        Window window = getWindow();
        if (window != null) {
            // TYPE_APPLICATION_OVERLAY is required from Android O on, where apps may no longer use
            // TYPE_PHONE. Older releases use TYPE_PHONE.
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        show();
    }
}
