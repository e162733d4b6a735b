// Stand-in for QuickSDK's ExCollector: the host's error report; here it only logs the error.
package com.quicksdk.ex;

import android.util.Log;

public final class ExCollector {

    private ExCollector() {
    }

    public static void reportError(Throwable e, int node) {
        Log.e("ExCollector", "error at node " + node, e);
    }
}
