/*
 * Does for fragments what BaseMvpActivity does for activities. onCreateView inflates getLayoutId
 * without attaching it to the container and passes the view to initView before returning it. The
 * progress dialog belongs to the host activity and is hidden when the fragment's view is
 * destroyed. hintKeyBoard reuses BaseActivity's helper on the host activity.
 */
package com.garbetix.baselib.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * A fragment with a presenter and a progress dialog: inflates getLayoutId, then calls initView with
 * the inflated view; requests bound with bindAutoDispose end when the fragment is destroyed.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {
    protected P mPresenter;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false because the fragment manager adds the returned view to the container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // initView runs before onCreateView returns, so it must use the given view; getView() is
        // still null at this point.
        initView(view);
        return view;
    }

    public void showProgressBar(String message) {
        // With no host activity, or while it is finishing, no dialog is shown.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hintKeyBoard() {
        if (getActivity() != null) BaseActivity.hideKeyboard(getActivity());
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Bound to the fragment's own lifecycle, not its view's, so a subscription started after
        // the view is created can still run after onDestroyView.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }

    @Override
    public void onDestroyView() {
        hideProgressBar();
        super.onDestroyView();
    }
}
