/*
 * Turns an RxJava stream into three callbacks: each onNext becomes a success and onError becomes a
 * failure, while subscription and completion are ignored. Progress is not driven by the stream;
 * the transfer code calls it, as UploadFileRequestBody does.
 */
package com.garbetix.baselib.down;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer of a transfer: its result, its failure and its progress.
 */
public abstract class FileDownLoadObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Runs once per emitted item, so a stream emitting several items reports several
        // successes.
        onDownLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onDownLoadSuccess(T t);

    protected abstract void onDownLoadFail(Throwable throwable);

    public abstract void onProgress(int progress, long total);
}
