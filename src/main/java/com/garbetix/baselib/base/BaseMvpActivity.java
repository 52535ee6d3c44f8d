/*
 * Adds to BaseActivity a presenter field, one reused progress dialog, and the AutoDispose
 * converter that BaseView asks for.
 */
package com.garbetix.baselib.base;

import android.app.ProgressDialog;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * An activity with a presenter and a progress dialog; requests bound with bindAutoDispose end when
 * the activity is destroyed.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {
    protected P mPresenter;
    private ProgressDialog progressDialog;

    public void showProgressBar(String message) {
        // Showing a dialog over a finishing activity has no window to attach to, so the call is
        // dropped.
        if (isFinishing()) return;
        // Created once and then reused; later calls only change the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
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

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Subscriptions bound here are disposed at the lifecycle event matching the one they
        // started in, so one started in onCreate ends in onDestroy.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this));
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity's window goes, so the dialog is not left attached to it.
        hideProgressBar();
        super.onDestroy();
    }
}
