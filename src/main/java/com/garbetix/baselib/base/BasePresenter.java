package com.garbetix.baselib.base;

/**
 * Holds the view a presenter reports to; requests are only started while one is attached.
 */
public class BasePresenter<V extends BaseView> {
    /**
     * Null until attachView is called.
     */
    protected V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
