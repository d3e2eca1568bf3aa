// Stand-in for RongCloud CallKit: keeps the app's call listener so the host can raise call callbacks.
package io.rong.callkit;

public class RongCallKit {
    private static RongCallCustomerHandlerListener customerHandlerListener;

    public static void setCustomerHandlerListener(RongCallCustomerHandlerListener listener) {
        customerHandlerListener = listener;
    }

    public static RongCallCustomerHandlerListener getCustomerHandlerListener() {
        return customerHandlerListener;
    }
}
