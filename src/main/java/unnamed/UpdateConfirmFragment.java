/*
 * Fills the shared dialog layout with an update prompt. The title and message come from
 * UpdateAppInfo, the positive button offers the download, and the cancel button shows only for
 * optional updates.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldabex.safe.R;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

public class UpdateConfirmFragment extends FramedView {
    @Override
    protected int getLayoutId() {
        return R.layout.common_md_main_layout;
    }

    public void bindUpdateInfo(UpdateAppInfo updateAppInfo) {
        TextView title = findView(R.id.title);
        title.setText(updateAppInfo.getUpdateMessageTitle());

        TextView message = findView(R.id.message);
        message.setText(updateAppInfo.getUpdateMessage());

        Button confirm = findView(R.id.btn_p);
        confirm.setText(R.string.update_download_click);

        Button cancel = findView(R.id.btn_n);
        // A forced update removes the cancel button from the layout, leaving download as the only
        // choice.
        if (updateAppInfo.isForceUpdate()) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(R.string.update_download_cancel);
        }
    }
}
