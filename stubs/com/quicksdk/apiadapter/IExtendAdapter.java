// Stand-in for QuickSDK's IExtendAdapter: extended functions a channel adapter may offer.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    boolean isFunctionSupported(int key);

    String callFunction(Activity activity, int key);

    void callFunctionWithParams(Activity activity, int key, Object... args);

    void callFunctionWithParamsCallBack(Activity activity, int key, BaseCallBack callback, Object... args);
}
