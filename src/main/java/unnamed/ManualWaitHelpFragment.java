/*
 * Shows a help page built from an HTML-formatted string resource, under a toolbar whose back arrow
 * closes the host activity.
 */
package unnamed;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.soldabex.safe.R;

public class ManualWaitHelpFragment extends FramedView {


    private TextView manualWaitHelpTv;

    @Override
    protected int getLayoutId() {
        return R.layout.theme_manual_wait_help_layout;
    }

    /**
     * Must run after the layout is inflated, because findView resolves views from it. The
     * back arrow finishes the whole activity.
     */
    public void initView(BaseActivity activity) {
        Toolbar toolbar =  findView(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener((View v) -> {
            closeActivity(activity, v);
        });
        manualWaitHelpTv = findView(R.id.manual_wait_help);
        String content = AppContext.getContext().getString(R.string.lock_setting_lock_wait_help_content);
        // Html.fromHtml turns the markup in the resource into styled text, so tags show as
        // formatting rather than as literal text.
        manualWaitHelpTv.setText(Html.fromHtml(content));
    }

    /**
     * Finishes the activity given to initView; the view argument is not used.
     */
    private static void closeActivity(BaseActivity context, View v) {
        context.finish();
    }
}
