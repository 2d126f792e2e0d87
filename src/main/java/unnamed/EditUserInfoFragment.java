/*
 * Builds a screen that edits one text field of the user, chosen by editType. The type picks the
 * field's hint, its prefilled value from UserApi, the toolbar title and the length limit (16 or 32
 * characters). A text watcher keeps an "n/max" counter under the field in step with each edit.
 * getInputText hands the trimmed result back to the caller.
 */
package unnamed;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.soldabex.safe.R;

import java.util.Locale;

public class EditUserInfoFragment extends FramedView {

    private int editType;
    private EditText editText;
    private TextView tipView;
    private int maxLength;
    private String titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.user_edit_layout;
    }

    public void initEditor(BaseActivity activity, int editType) {
        // editType must be stored before setupToolbar and setupEditor run, since both branch on
        // it.
        this.editType = editType;
        tipView = findView(R.id.user_input_tip);
        editText = findView(R.id.user_edit_et);
        setupToolbar(activity);
        setupEditor();
    }

    public int getEditType() {
        return editType;
    }

    public String getInputText() {
        // A null Editable yields an empty string. Otherwise surrounding whitespace is removed, so
        // "  ab " returns "ab".
        Editable editableText = editText.getText();
        if (editableText == null) {
            return "";
        }
        return editableText.toString().trim();
    }

    // edit type 1 is the nickname, 2 the remark
    private void setupEditor() {
        if (editType == 1) {
            maxLength = 16;
            editText.setHint(AppContext.getContext().getResources().getString(R.string.user_info_nickname));
            editText.setText(UserApi.get().getNickName());
        } else if (editType == 2) {
            maxLength = 32;
            editText.setHint(AppContext.getContext().getResources().getString(R.string.user_info_remark));
            editText.setText(UserApi.get().getRemark());
        }
        // The filter caps input at maxLength. A type other than 1 or 2 keeps maxLength at 0 on a
        // fresh instance.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 5 characters in the nickname editor, the counter reads "5/16".
                tipView.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), maxLength));
                updateTipColor(tipView, s.length());
            }
        });
        // The watcher is attached after setText, so it missed the prefill. These lines set the
        // counter and its color for the starting text.
        tipView.setText(String.format(Locale.getDefault(), "%d/%d", editText.length(), maxLength));
        updateTipColor(tipView, editText.length());
        // Places the cursor after the prefilled text.
        editText.setSelection(editText.length());
    }

    private void updateTipColor(TextView tipView, int length) {
        if (tipView != null) {
            // The counter turns red only when the length exceeds the limit; a length equal to the
            // limit stays grey.
            if (length > maxLength) {
                tipView.setTextColor(AppContext.getContext().getResources().getColor(R.color.indicator_red));
            } else {
                tipView.setTextColor(AppContext.getContext().getResources().getColor(R.color.grey_dark));
            }
        }
    }

    private void setupToolbar(BaseActivity activity) {
        Toolbar tb = findView(R.id.toolbar);
        if (editType == 1) {
            titleText = AppContext.getContext().getString(R.string.user_info_edit_nickname);
        } else if (editType == 2) {
            titleText = AppContext.getContext().getString(R.string.user_info_edit_remark);

        }
        tb.setTitle(titleText);
        activity.setSupportActionBar(tb);
        tb.setNavigationIcon(R.drawable.common_ic_back);
        tb.setNavigationOnClickListener(v -> finishActivity(activity, v));
    }

    private static void finishActivity(BaseActivity activity, View v) {
        activity.finish();
    }
}
