/*
 * Feedback screen view that sets the layout's toolbar as the activity's action bar, with a back
 * arrow that finishes the activity. It holds the question and email fields and checks them before
 * a submit. initView must run first: until then both getters return null, and checkInput treats
 * null as empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.soldabex.safe.R;

public class FeedbackView extends FramedView {

    private EditText questionEt;
    private EditText emailEt;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_feedback_layout;
    }

    /**
     * Assigns the two fields that getQuestion and getEmail read, so it must precede any check.
     */
    public void initView(BaseActivity activity) {
        Toolbar toolbar = findView(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener(v -> closeActivity(activity, v));
        questionEt = findView(R.id.et_feedback_question);
        emailEt = findView(R.id.et_feedback_email);
    }

    private static void closeActivity(BaseActivity activity, View v) {
        activity.finish();
    }

    public String getQuestion() {
        if (questionEt != null) {
            // The text is trimmed, so input made only of spaces counts as empty in checkInput.
            return questionEt.getText().toString().trim();
        }
        return null;
    }

    public String getEmail() {
        if (emailEt != null) {
            return emailEt.getText().toString().trim();
        }
        return null;
    }

    /**
     * The question is checked first, so when both fields are empty only the question hint is
     * shown. Returns true only when both trimmed values are non-empty.
     */
    public boolean checkInput() {
        if (TextUtils.isEmpty(getQuestion())) {
            Toast.makeText(getContext(), R.string.setting_feedback_question_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(getEmail())) {
            Toast.makeText(getContext(), R.string.setting_feedback_relative_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
