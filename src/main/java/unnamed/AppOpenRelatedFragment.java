/*
 * Screen fragment that pairs an AppOpenRelatedViewDelegate with a fragment-scoped
 * InstalledAppLoader. Once the view exists, it initializes the delegate, routes the cancel and
 * help icons to onClick, and has the loader fill the delegate with apps. The load is cancelled
 * before the view is torn down, so loading runs only between onViewCreated and onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;

public class AppOpenRelatedFragment extends BaseFragment {

    @Override
    protected ViewDelegate createView() {
        return createAppOpenRelatedPresenter();
    }

    @Override
    protected BaseViewModel createViewModel() {
        return createAppOpenRelatedViewModel();
    }

    /**
     * view is cast to this type throughout, so createView must keep returning a
     * AppOpenRelatedViewDelegate.
     */
    protected AppOpenRelatedViewDelegate createAppOpenRelatedPresenter() {
        return new AppOpenRelatedViewDelegate();
    }

    protected InstalledAppLoader createAppOpenRelatedViewModel() {
        // A ViewModelProvider scoped to this fragment returns the same loader instance for the
        // fragment's lifetime, including across configuration changes.
        return new ViewModelProvider(this).get(InstalledAppLoader.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppOpenRelatedViewDelegate) this.view).initView();
        ((AppOpenRelatedViewDelegate) this.view).setClickListeners(this::onClick, new int[]{
                R.id.app_open_related_cancel_iv,
                R.id.app_open_related_help_iv
        });
        ((InstalledAppLoader) viewModel).loadApps((AppOpenRelatedViewDelegate) this.view);
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_open_related_cancel_iv:
                ((AppOpenRelatedViewDelegate) this.view).hideAssociateTip();
                break;
            case R.id.app_open_related_help_iv:
                ((AppOpenRelatedViewDelegate) this.view).showAssociateDialog();
                break;
        }
    }

    /**
     * Cancels the load before calling super, so the loader stops while the delegate it was given
     * still exists.
     */
    @Override
    public void onDestroyView() {
        ((InstalledAppLoader) viewModel).cancelLoad();
        super.onDestroyView();
    }
}
