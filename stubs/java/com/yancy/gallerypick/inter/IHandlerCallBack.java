/*
 * Stand-in for GalleryPick (com.yancy.gallerypick), which no registry here serves: what the picker
 * tells its caller.
 */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
