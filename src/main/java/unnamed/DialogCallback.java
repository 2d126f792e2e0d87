/*
 * Lets a caller react to a dialog's two outcomes through one listener object.
 */
package unnamed;

/**
 * onConfirm刷新列表，onCancel加载更多
 */
public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
