// Stand-in for QuickSDK's InitNotifier (the game's listener the adapters report to).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
