// Stand-in for the 3699 channel SDK's com.tellerel.sdk2.listener.LogoutListener
package com.tellerel.sdk2.listener;

public interface LogoutListener {
    void success();

    void error(String error);
}
