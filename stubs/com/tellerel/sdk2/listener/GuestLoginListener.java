// Stand-in for the 3699 channel SDK's com.tellerel.sdk2.listener.GuestLoginListener
package com.tellerel.sdk2.listener;

public interface GuestLoginListener {
    void success();

    void error(String error);
}
