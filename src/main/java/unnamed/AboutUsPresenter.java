/*
 * View class for the about-us screen that only supplies its layout resource to FramedView.
 */
package unnamed;

import com.soldabex.safe.R;

/**
 * 关于我们界面的视图，含隐私协议入口user_agreement_tv
 */
public class AboutUsPresenter extends FramedView {

    @Override
    protected int getLayoutId() {
        return R.layout.setting_about_us_layout;
    }
}
