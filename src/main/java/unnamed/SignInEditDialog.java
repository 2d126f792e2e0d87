/*
 * Sign-in dialog view that fills its layout with the stored sign-in record and the current lock
 * duration, and collects the sign-in words and the share choice. loadData must run before getWords
 * or isShareChecked, because it is the only place their views are assigned. Words are limited to 1
 * to 200 characters: the text watcher warns past 200, and isWordsValid enforces both bounds.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.DateFormatUtil;

import java.util.Locale;

public class SignInEditDialog extends FramedView {

    /**
     * These stay 0 when no record is available, so the dialog then shows lock count 1, rank 0 and
     * time 0.
     */
    private long lockCount;
    private long signTime;
    private long ranking;
    private CheckBox shareCb;
    private EditText wordsEt;

    @Override
    protected int getLayoutId() {
        return R.layout.home_sign_in_main_dialog;
    }

    public void loadData() {
        long curStart = SignInPrefs.getCurStart();
        long curEnd = SignInPrefs.getCurEnd();
        // The duration is end minus start from SignInPrefs, and both default to 0 when missing,
        // which gives 0.
        long duration = curEnd - curStart;

        SignInRecord2 record = SignInPrefs.getSignInRecord();
        if (record != null) {
            lockCount = record.getLockCount();
            signTime = record.getSignTime();
            ranking = record.getRanking();
        }

        TextView rankTv = findView(R.id.sign_in_rank_tv);
        TextView timeTv = findView(R.id.sign_in_time_tv);
        shareCb = findView(R.id.sign_in_share_cb);
        TextView signInTitleTv = findView(R.id.sign_in_title_tv);
        TextView signInViceTitleTv = findView(R.id.sign_in_vice_title_tv);
        wordsEt = findView(R.id.sign_in_words_et);

        signInTitleTv.setText(ThemeApiProvider.get().getScreenLockWord());
        // The displayed count is the stored count plus one. For example, a stored lockCount of 4
        // shows "5".
        signInViceTitleTv.setText(String.format(Locale.getDefault(), AppContext.getContext().getResources().getString(R.string.sign_in_lock_info), lockCount + 1 + "", TimeFormatUtil.formatDuration(duration)));
        rankTv.setText(String.valueOf(ranking));
        timeTv.setText(String.format(Locale.getDefault(), AppContext.getContext().getResources().getString(R.string.sign_in_time), DateFormatUtil.format("MM月dd日 HH:mm:ss", signTime)));
        wordsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only shows a warning; it does not cut the text, so isWordsValid still has
                // to reject it.
                if (s.length() > 200) {
                    ToastUtil.show("字数不得大于200");
                }
            }
        });
    }

    /**
     * Empty text shows a toast and returns false. Text over 200 characters returns false with no
     * toast here, relying on the watcher's earlier warning. For example, 201 characters gives
     * false.
     */
    public boolean isWordsValid() {
        if (getWords().length() == 0) {
            ToastUtil.show("需要填写打卡感言");
        }
        return getWords().length() > 0 && getWords().length() <= 200;
    }

    public String getWords() {
        // wordsEt is assigned only in loadData, so this must not run before it.
        return wordsEt.getText().toString();
    }

    public boolean isShareChecked() {
        return shareCb.isChecked();
    }
}
