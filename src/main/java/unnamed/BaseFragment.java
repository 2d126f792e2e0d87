/*
 * Base fragment that builds its view delegate and view model from overridable factories in
 * onCreateView and releases the delegate in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment<V extends ViewDelegate, VM extends BaseViewModel> extends Fragment {

    public V view;

    protected VM viewModel;

    protected V createView() {
        return null;
    }

    protected VM createViewModel() {
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh delegate and view model are created on every onCreateView call.
        this.view = createView();
        this.viewModel = createViewModel();

        if (this.view != null) {
            this.view.attach(requireContext());
            // A delegate that already holds a view is returned as is; otherwise it inflates one,
            // and with no delegate the fragment has no view.
            final View v = this.view.getView();
            if (v != null) {
                return v;
            } else {
                return this.view.inflate(inflater);
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (this.view != null) {
            this.view.release();
        }
    }
}
