// Stand-in for QuickSDK's com.quicksdk.notifier.LogoutNotifier
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
