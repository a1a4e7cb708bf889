/*
 * Each fragment gets one loading dialog, made lazily, shown at most once at a time, and dismissed
 * when the fragment's view is torn down.
 */
package com.galdarix.hfapp.Frame;

import androidx.fragment.app.Fragment;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.design.LoadingDialogWithContent;

/**
 * Root of the app's fragments: the loading dialog, made on first use with the host activity.
 */
public class BaseFragment extends Fragment {
    private LoadingDialogWithContent mDialog;

    public void showLoadingDialog() {
        // A detached fragment has no activity to build the dialog on, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (mDialog == null) {
            mDialog = new LoadingDialogWithContent(getActivity(), getString(R.string.loading));
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes, so it does not stay on screen after the
        // view is gone.
        hideLoadingDialog();
        super.onDestroyView();
    }
}
