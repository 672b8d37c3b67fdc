// Stand-in for QuickSDK's com.quicksdk.notifier.SwitchAccountNotifier
package com.quicksdk.notifier;

// 切换账号的回答与登录相同
public interface SwitchAccountNotifier extends LoginNotifier {
}
