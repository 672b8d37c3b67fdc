// Stand-in for the 3699 channel SDK's com.tellerel.sdk2.listener.AccountListener
package com.tellerel.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String error);
}
