/*
 * Pairs DurationLockEditView with DurationLockViewModel. newInstance puts the lock, possibly null,
 * into the arguments. onViewCreated hands the arguments to the view and routes clicks on the time
 * row to the picker and clicks on confirm to save. Every destroy posts a refresh event for quick
 * locks.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;

public class DurationLockFragment extends BaseFragment<DurationLockEditView, DurationLockViewModel> {

    @Override
    protected DurationLockEditView createView() {
        return newDurationView();
    }

    @Override
    protected DurationLockViewModel createViewModel() {
        return createLockViewModel();
    }

    /**
     * These protected factories let a subclass supply a different view model or view.
     */
    protected DurationLockViewModel createLockViewModel() {
        return new ViewModelProvider(this).get(DurationLockViewModel.class);
    }
    protected DurationLockEditView newDurationView() {
        return new DurationLockEditView();
    }

    public static DurationLockFragment newInstance(QuickLockInfo info) {
        DurationLockFragment fragment = new DurationLockFragment();
        Bundle bundle = new Bundle();
        //可能为null
        bundle.putSerializable("convenient_lock_bean",info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments can be null when the fragment was created by class name without arguments;
        // initView then skips the pre-fill.
        this.view.initView(getArguments());

        this.view.setClickListeners(this::onClick,
                new int[]{R.id.duringlock_time_layout,
                R.id.duringlock_confirm_btn});
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.duringlock_time_layout:
                // The time text view is looked up through the hosting activity, not this
                // fragment's own view.
                view.showTimePicker(requireActivity().findViewById(R.id.duringlock_time));
                break;
            case R.id.duringlock_confirm_btn:
                view.save();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Posted on every destroy, whether or not anything was saved.
        EventBus.getInstance().post(new Event("refreshconvenientlock_msg"));
        super.onDestroy();
    }
}
