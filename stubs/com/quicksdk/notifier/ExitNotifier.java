// Stand-in for QuickSDK's ExitNotifier (the game's listener the adapters report to).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
