// Stand-in for the 3699 channel SDK's com.tellerel.sdk2.listener.EmptyListener
package com.tellerel.sdk2.listener;

// FloatViewController 只需要这个类型
public interface EmptyListener {
}
