// Stand-in for QuickSDK's com.quicksdk.ex.ExNode: where an error was met
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
