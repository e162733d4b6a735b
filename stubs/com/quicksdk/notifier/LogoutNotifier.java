// Stand-in for QuickSDK's LogoutNotifier (the game's listener the adapters report to).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
