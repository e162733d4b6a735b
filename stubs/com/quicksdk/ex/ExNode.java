// Stand-in for QuickSDK's ExNode: where in the adapter an error was caught.
package com.quicksdk.ex;

public final class ExNode {
    public static final int INIT = 1;
    public static final int LOGIN = 2;
    public static final int LOGOUT = 3;
    public static final int PAY = 4;
    public static final int EXIT = 5;

    private ExNode() {
    }
}
