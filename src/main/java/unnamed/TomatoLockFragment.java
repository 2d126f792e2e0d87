/*
 * Fragment hosting TomatoLockEditView. As with the duration fragment, newInstance stores the lock,
 * possibly null, under "convenient_lock_bean". onViewCreated passes the arguments to the view and
 * routes clicks on confirm to saveLock and on the help icon to showFrequencyHelp. Every destroy
 * posts the quick lock refresh event.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;

/**
 * The view is a TomatoLockEditView. The view model is the base type, taken from the superclass
 * default.
 */
public class TomatoLockFragment extends
        BaseFragment<TomatoLockEditView, BaseViewModel> {

    @Override
    protected TomatoLockEditView createView() {
        return newTomatoView();
    }


    protected TomatoLockEditView newTomatoView() {
        return new TomatoLockEditView();
    }

    @Override
    protected BaseViewModel createViewModel() {
        // Only delegates to the base class.
        return super.createViewModel();
    }

    public static TomatoLockFragment newInstance(QuickLockInfo info) {
        TomatoLockFragment fragment = new TomatoLockFragment();
        Bundle bundle = new Bundle();
        //info may be null
        bundle.putSerializable("convenient_lock_bean",info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments are null when the fragment was created by class name, as the tab screen
        // does.
        this.view.initView(getArguments());

        this.view.setClickListeners(this::onClick,
                new int[]{R.id.tomato_lock_confirm_btn,
                R.id.tomato_frequency_help_iv});
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tomato_lock_confirm_btn:
                view.saveLock();
                break;
            case R.id.tomato_frequency_help_iv:
                view.showFrequencyHelp();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The same refresh event the duration fragment posts, sent on every destroy, including a
        // hidden tab fragment destroyed with its activity.
        EventBus.getInstance().post(new Event("refreshconvenientlock_msg"));
        super.onDestroy();
    }
}
