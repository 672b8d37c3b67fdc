// Stand-in for QuickSDK's com.quicksdk.notifier.InitNotifier
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
