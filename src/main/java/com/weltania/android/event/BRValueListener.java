/*
 * A callback with a single method that hands one value of type T to the listener.
 */
package com.weltania.android.event;

public interface BRValueListener<T> {
    void onValue(T value);
}
