/*
 * Holds the shared names and values for the Intent exchange with the app in PACKAGE_NAME: action
 * strings select an operation, the EXTRA constants are extra keys for requests and responses, and
 * the REQUEST_CODE values tell returned results apart. It also holds the accepted tax rates and
 * codes, a reference length limit and a key string decoded from bytes. All members are static
 * constants.
 */
package payment.api;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

final public class PaymentConstants {
    public static final String RESPONSE_TAX_EXTRA = "PAYMENT_RESPONSE_TAX";

    public static final String RESPONSE_RECEIPT_EXTRA = "PAYMENT_RESPONSE_CUSTOMERRECEIPT";

    public static final String RESPONSE_USER_REFERENCE_EXTRA =
            "PAYMENT_RESPONSE_USER_REFERENCE";

    public static final String CANCELLATION_ACTION =
            "de.valnero.action.CANCELLATION";

    public static final String CANCELLATION_IDENTIFIER_EXTRA =
            "CANCELLATION_IDENTIFIER";

    public static final String CANCELLATION_AMOUNT_EXTRA = "CANCELLATION_AMOUNT";

    public static final String SYNC_ACTION = "de.valnero.action.SYNC";

    public static final String SYNCED_OPERATION_STATUS_EXTRA =
            "SYNCED_OPERATION_STATUS";

    public static final String SYNCED_OPERATION_TYPE_EXTRA =
            "SYNCED_OPERATION_TYPE";

    public static final String DATA_CLEARING_ACTION =
            "de.valnero.action.DATA_CLEARING";

    public static final String DATA_CLEARING_RESPONSE_RECEIPT_EXTRA =
            "DATA_CLEARING_RESPONSE_RECEIPT";

    public static final String DATA_CLEARING_RESPONSE_IDS_EXTRA =
            "DATA_CLEARING_RESPONSE_DATA_CLEARED_IDENTIFIERS";

    public static final String PACKAGE_NAME = "de.valnero.vrpayme";

    /**
     * Built by appending to PACKAGE_NAME, so the activity class follows any change to the package.
     */
    public static final String MAIN_ACTIVITY_CLASS = PACKAGE_NAME + ".terminal.MainActivity";

    public static final String API_KEY_EXTRA = "API_KEY";

    public static final String REQUEST_CODE_EXTRA = "REQUEST_CODE";

    /**
     * ResultSender.createIntent puts the response status under this key in every result Intent.
     */
    public static final String RESPONSE_STATUS_EXTRA = "RESPONSE_STATUS";

    public static final String LIB_VERSION_EXTRA = "LIB_VERSION";

    /**
     * The request codes are consecutive, one per operation, so each returned result can be matched
     * to its request by code.
     */
    public static final int PAYMENT_REQUEST_CODE = 0x8dc5;

    public static final int CANCELLATION_REQUEST_CODE = 0x8dc6;

    public static final int DATA_CLEARING_REQUEST_CODE = 0x8dc7;

    public static final int SYNC_REQUEST_CODE = 0x8dc8;

    public static final int REFUND_REQUEST_CODE = 0x8dc9;

    public static final String PAYMENT_ACTION =
            "de.valnero.vrpayme.action.PAYMENT";

    public static final String PAYMENT_AMOUNT_EXTRA = "PAYMENT_AMOUNT";

    public static final String PAYMENT_TAX_EXTRA = "PAYMENT_TAX";

    /**
     * Fixed-size list of Float values: add or remove throws UnsupportedOperationException.
     * contains(10.7f) finds an entry, while contains(10.7) boxes a Double and finds none.
     */
    public static final List<Float> TAX_RATES = Arrays.asList(
            0f
            , 5f
            , 5.5f
            , 7f
            , 10.7f
            , 16f
            , 19f
    );

    public static final String PAYMENT_TIP_AMOUNT_EXTRA = "PAYMENT_TIP_AMOUNT";

    public static final String PAYMENT_CASHIER_EXTRA = "PAYMENT_CASHIER";

    public static final String PAYMENT_EMAIL_EXTRA = "PAYMENT_EMAIL";

    public static final String PAYMENT_REFERENCE_EXTRA = "PAYMENT_REFERENCE";

    /**
     * Nothing in this class enforces this limit.
     */
    public static final int MAX_REFERENCE_LENGTH = 25;

    public static final String PAYMENT_RESPONSE_AMOUNT_EXTRA = "PAYMENT_RESPONSE_AMOUNT";

    public static final String PAYMENT_RESPONSE_IDENTIFIER_EXTRA = "PAYMENT_RESPONSE_IDENTIFIER";

    public static final String PAYMENT_RESPONSE_MASKEDPAN_EXTRA = "PAYMENT_RESPONSE_MASKEDPAN";

    public static final String PAYMENT_RESPONSE_CARDTYPE_EXTRA = "PAYMENT_RESPONSE_CARDTYPE";

    /**
     * Codes are strings, so an int code needs converting first: contains("5") is true but
     * contains(5) is false. The list is fixed-size like TAX_RATES.
     */
    public static final List<String> SUPPORTED_CODES = Arrays.asList(
            "1"
            , "2"
            , "5"
            , "7"
    );

    public static final String PAYMENT_RESPONSE_CARDBRAND_EXTRA = "PAYMENT_RESPONSE_CARDBRAND";

    /**
     * Decoded from the bytes as UTF-8 once, when the class is initialized.
     */
    public static final String SECRET_VALUE =
            new String(new byte[]{
                    0x50
                    , 0x4c
                    , 0x41
                    , 0x43
                    , 0x45
                    , 0x48
                    , 0x4f
                    , 0x4c
                    , 0x44
                    , 0x45
                    , 0x52
                    , 0x5f
                    , 0x4b
                    , 0x45
                    , 0x59
                    , 0x5f
            }, Charset.forName("UTF-8"));
}
