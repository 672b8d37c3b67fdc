// Stand-in for the 3699 channel SDK's com.tellerel.sdk2.listener.InitListener
package com.tellerel.sdk2.listener;

public interface InitListener {
    void success();

    void error();
}
