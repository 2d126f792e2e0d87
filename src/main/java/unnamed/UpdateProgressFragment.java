/*
 * Turns the shared dialog layout into a download progress view. initViews swaps the message area
 * for a progress bar and label, and updateProgress or showDownloadFailed then change them. Both
 * update methods skip views that initViews has not created yet, so they can be called before it
 * without effect.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldabex.safe.R;

public class UpdateProgressFragment extends FramedView {

    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected int getLayoutId() {
        return R.layout.common_md_main_layout;
    }

    public void initViews() {
        TextView title = findView(R.id.title);
        title.setText(R.string.update_title);

        View view = View.inflate(getContext(), R.layout.update_progress_layout, null);
        progressBar = view.findViewById(R.id.update_progress_bar);
        // The maximum is 100, so progress is a percentage. For 40, the bar sits at 40 and the
        // label is built from the update_download_progress format with 40.
        progressBar.setMax(100);
        progressText = view.findViewById(R.id.update_content);

        LinearLayout contentView = findView(R.id.message_content_view);
        // Existing message content is removed so that only the progress view fills the area.
        contentView.removeAllViews();
        contentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button p = findView(R.id.btn_p);
        p.setText(R.string.update_download_background);
    }

    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (progressText != null) {
            progressText.setText(getContext().getString(R.string.update_download_progress, progress));
        }
    }

    public void showDownloadFailed() {
        if (progressBar != null) {
            // The bar is filled on failure, so the label text, not the bar, tells the user the
            // download failed.
            progressBar.setProgress(100);
        }
        if (progressText != null) {
            progressText.setText(R.string.update_download_failed);
        }

    }
}
