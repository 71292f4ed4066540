/*
 * Gathers the shared values of the payment integration: the API key passed to every RequestBuilder
 * call, the package and class names of the payment app, and the error codes and names used in
 * VRPayMeAppException.
 */
package com.tormetra.android.pos.connect.vr;

public class VRPayMeConstants {
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String LIB_VERSION = "2.3.0";
    public static final String APP_PKG = "de.valnero.vrpayme";
    public static final String APP_MAIN_CLS = "de.valnero.vrpayme.terminal.MainActivity";
    public static final String ACTION_PAYMENT = "de.valnero.vrpayme.action.PAYMENT";
    public static final String EXTRA_API_KEY = "API_KEY";
    public static final String EXTRA_LIB_VERSION = "LIB_VERSION";
    public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    public static final int REQUEST_CODE_PAYMENT = 36293;

    /**
     * Codes in the hundreds concern the payment app, and codes above ten thousand concern the
     * Bluetooth transport.
     */
    public static final class ErrorCodes {
        public static final int GENERAL_ERROR = 1;
        public static final int VRPAYME_APP_NOT_INSTALLED = 100;
        public static final int VRPAYME_APP_ERROR = 101;
        public static final int BLUETOOTH_NO_DEVICE = 10001;
        public static final int BLUETOOTH_NO_CONNECTION = 10002;
        public static final int BLUETOOTH_TRANSFER_ERROR = 10003;
    }

    /**
     * Mirrors ErrorCodes except VRPAYME_APP_ERROR, for which the helper uses the name of the
     * failing status instead.
     */
    public static final class ErrorNames {
        public static final String GENERAL_ERROR = "GENERAL_ERROR";
        public static final String VRPAYME_APP_NOT_INSTALLED = "VRPAYME_APP_NOT_INSTALLED";
        public static final String BLUETOOTH_NO_DEVICE = "BLUETOOTH_NO_DEVICE";
        public static final String BLUETOOTH_NO_CONNECTION = "BLUETOOTH_NO_CONNECTION";
        public static final String BLUETOOTH_TRANSFER_ERROR = "BLUETOOTH_TRANSFER_ERROR";
    }
}
