package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * 输入密码的弹窗
 */
public class PasswordPopupWindow extends PopupWindow {

    public PasswordPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Locked: no soft keyboard for the popup; unlocked: the keyboard may show and the popup moves
     * above it.
     */
    public void setInputLocked(boolean locked) {
        if (locked) {
            setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        } else {
            setInputMethodMode(INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Hides the soft keyboard, then closes the popup.
     */
    public void dismissPopup() {
        View view = getContentView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        dismiss();
    }
}
