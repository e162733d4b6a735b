package com.ixtalor.paysdk.interfaces;

import org.xutils.common.Callback;

/**
 * Answer of one HttpCom request, delivered on the main thread with the tag it was sent with.
 */
public interface NetWorkCallback {

    void onSuccess(String result, String tag);

    void onFailure(String result, String tag);

    void onCancelled(Callback.CancelledException cex, String tag);
}
