package com.garbetix.baselib.base;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * What every screen's view contract shares: a loading state, errors, and a converter that ends a
 * request's subscription with the screen's lifecycle.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void onError(Throwable throwable);

    <T> AutoDisposeConverter<T> bindAutoDispose();
}
