/*
 * Shows a blocking consent dialog until the user has agreed to the privacy terms; the flag stored
 * in UserSettings decides whether it appears. One dialog is tracked in a static field: each show
 * dismisses the previous one, and each button click clears the field. Agreeing saves the flag
 * before dismissing. Declining, or any dismissal while the flag is still false, finishes every
 * activity through ActivityStackManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.soldabex.safe.R;

public class PrivacyDialogHelper {

    /**
     * The dialog currently on screen, or null once it has been dismissed through this class.
     */
    private static CommonDialog dialog;

    /**
     * 如果必要则显示隐私协议同意提示框
     */
    public static void showPrivacyDialogIfNeeded(Context context) {
        if (shouldShowPrivacy()) {
            showPrivacyDialog(context);
        }
    }

    /**
     * 是否显示隐私协议同意提示框
     */
    private static boolean shouldShowPrivacy() {
        return !UserSettings.isPrivacyAgreed();
    }

    /**
     * 显示提示框
     */
    public static void showPrivacyDialog(Context context) {
        // Dismissing the earlier dialog first keeps two consent dialogs from stacking.
        dismissCurrentDialog();
        CommonDialog dialog = new CommonDialog(context);
        View layout = View.inflate(context, R.layout.user_privacy_dialog_layout, null);
        TextView textView = layout.findViewById(R.id.privacy_link_tv);

        SpannableStringBuilder sp = new SpannableStringBuilder();
        String preText = "\u60a8\u53ef\u4ee5\u901a\u8fc7\u9605\u8bfb\u5b8c\u6574\u7248\u4e86\u89e3\u8be6\u7ec6\u4fe1\u606f\n\n";
        sp.append(preText);
        String privacy = "\u300a\u9633\u5149\u81ea\u5f8b\u9690\u79c1\u534f\u8bae\u300b";
        final SpannableString ssPro = new SpannableString(privacy);
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppContext.getContext().getResources().getColor(R.color.common_blue));
            }

            @Override
            public void onClick(View widget) {
                BrowserLauncher.openUrl("\u9633\u5149\u81ea\u5f8b\u9690\u79c1\u534f\u8bae", AppPaths.INSTANCE.getPrivacyAgreementUrl());
            }
        };
        // The clickable span covers the whole link text, from index 0 to its length, and paints it
        // in the common blue color.
        ssPro.setSpan(privacyClick, 0, ssPro.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.append(ssPro).append("\n\n");

        String statement = "\u300a\u9633\u5149\u81ea\u5f8b\u58f0\u660e\u53ca\u670d\u52a1\u534f\u8bae\u300b";
        final SpannableString ssStatement = new SpannableString(statement);
        ClickableSpan statementClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppContext.getContext().getResources().getColor(R.color.common_blue));
            }

            @Override
            public void onClick(View widget) {
                BrowserLauncher.openUrl("\u9633\u5149\u81ea\u5f8b\u58f0\u660e\u53ca\u670d\u52a1\u534f\u8bae", AppPaths.INSTANCE.getUserAgreementUrl());
            }
        };
        ssStatement.setSpan(statementClick, 0, ssStatement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.append(ssStatement);
        textView.setText(sp);
        // LinkMovementMethod is what routes taps to the ClickableSpans. The transparent highlight
        // hides the tap background.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(layout);
        layout.findViewById(R.id.btn_p).setOnClickListener(v -> onAgreeClick(dialog, v));

        layout.findViewById(R.id.btn_n).setOnClickListener(v -> onDisagreeClick(dialog, v));

        // Back presses and outside taps cannot close the dialog, so only the two buttons end it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(di -> onDialogDismiss(di));
        // A non-Activity context cannot host a regular dialog window, so the dialog goes through
        // showAsSystemWindow instead.
        if (context instanceof Activity) {
            dialog.show();
        } else {
            dialog.showAsSystemWindow();
        }

        PrivacyDialogHelper.dialog = dialog;
    }


    /**
     * 同意隐私政策
     */
    private static void onAgreeClick(CommonDialog dialog, View v) {
        // The flag must be saved before dismissing. The dismiss listener checks it, and with the
        // old value it would finish every activity.
        UserSettings.savePrivacyAgreed(true);
        dismissDialog(dialog);
    }

    /**
     * 不同意隐私政策
     */
    private static void onDisagreeClick(CommonDialog dialog, View v) {
        // Dismissing afterwards also triggers onDialogDismiss. Since the flag is still false, that
        // call runs finishAll again.
        ActivityStackManager.getInstance().finishAll();
        dismissDialog(dialog);
    }

    private static void onDialogDismiss(DialogInterface dialog) {
        if (shouldShowPrivacy()) {
            // 如果未同意隐私协议，则关闭所有Activity
            ActivityStackManager.getInstance().finishAll();
        }
    }

    /**
     * 关闭当前弹窗
     */
    private static void dismissCurrentDialog() {
        if (dialog != null) {
            DialogUtil.dismiss(dialog);
            dialog = null;
        }
    }


    private static void dismissDialog(CommonDialog dialog) {
        DialogUtil.dismiss(dialog);
        // Clears the static field whether or not the passed dialog is the tracked one.
        PrivacyDialogHelper.dialog = null;
    }
}
