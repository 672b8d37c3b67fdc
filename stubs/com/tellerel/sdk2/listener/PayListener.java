// Stand-in for the 3699 channel SDK's com.tellerel.sdk2.listener.PayListener
package com.tellerel.sdk2.listener;

public interface PayListener {
    void success(String cpOrderId);

    void error(String error);
}
