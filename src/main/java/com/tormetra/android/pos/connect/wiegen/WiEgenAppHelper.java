/*
 * Translates between the scale connection's request and reply types and turns failures into error
 * data that can be displayed. For errors, the code comes from a WiEgenAppException found on the
 * Throwable or on its direct cause, and is 1 when none is found. That code is mapped to an ordered
 * array of string resource ids, and printer state codes map to a single resource id each.
 * Successful replies arrive as a WiEgenAppResult, which toIResult turns into the typed result
 * matching the request's params class; toWiEgenAppResult goes the other way. toWiEgenAppException
 * rebuilds an exception from an error result, and no state besides the log tag is kept, so the
 * methods can be called in any order.
 */
package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;
import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdResultBase;
import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIndexResultBase;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.GetWeighingResultParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.HideVersionParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InfoParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PaymentProviderReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowTypePlateParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowVersionParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TransmitProductParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ZbonPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.CancelQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.CancelResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.FinishQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.GetWeighingResultResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.HideVersionResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.InfoResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.InitQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.PaymentProviderReceiptPrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.PrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ReceiptPrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ShowQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ShowTypePlateResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ShowVersionResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TaraResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TransmitProductResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.WiEgenErrorResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ZbonPrintResult;
import com.tormetra.android.wiegen.connect.R;

public final class WiEgenAppHelper {

    /**
     * Used only by the null branch of toWiEgenAppException.
     */
    private final static String LOGTAG = WiEgenAppHelper.class.getName();

    /**
     * von Throwable zu error
     */
    public WiEgenError getError(final Throwable t) {
        // t must be non-null, because the lookup calls getCause on it; a WiEgenAppException nested
        // two or more causes deep is not found, and then the general code 1 is used.
        final WiEgenAppException e = findWiEgenAppException(t);
        // Code 1 is the General case, so a Throwable with no WiEgenAppException on it or its
        // cause, for example a plain IOException, yields the general message followed by the
        // reconnect hint.
        final int errorCode = e != null ? e.getErrorCode() : 1;
        final int errorCodePrefixResId = R.string.scale_error_code_prefix;
        final int titleResId = R.string.scale_error_title;
        // The array lists message parts in display order; for example, code 21 gives the common
        // prefix, the not-in-motion text and then the retry hint, while code 2 gives only the
        // prefix and its own text.
        final int[] msgResIds = getErrorMessageResourceIds(errorCode);
        // Only resource ids are passed along; no text is resolved here.
        return new WiEgenError(errorCode, errorCodePrefixResId, titleResId, msgResIds);
    }

    /**
     * Sucht die WiEgenAppException in t selbst oder in dessen direkter Ursache
     */
    private WiEgenAppException findWiEgenAppException(final Throwable t) {
        // Checked first, so an exception that is itself a WiEgenAppException wins over any cause
        // it carries.
        if (t instanceof WiEgenAppException) {
            return (WiEgenAppException) t;
        } else if (t.getCause() instanceof WiEgenAppException) {
            return (WiEgenAppException) t.getCause();
        }
        return null;
    }

    /**
     * Suche Message zum Fehlercode
     *
     * @param errorCode Fehlercode von der WIEgen
     */
    private int[] getErrorMessageResourceIds(final int errorCode) {
        // The shared parts below are combined with the code-specific text: the general prefix
        // leads codes 1 to 1007, the retry hint follows codes 21 and 30 to 34, the reconnect hint
        // follows code 1 and codes 1001 to 1006, and USB codes 2006 to 2013 use their own
        // operation-failed prefix.
        final int prefixResId = R.string.scale_error_message_prefix;
        final int retrySuffixResId = R.string.scale_error_message_retry_hint;
        final int reconnectSuffixResId = R.string.scale_error_message_reconnect_hint;
        final int usbOpFailedPrefixResId = R.string.scale_error_message_usb_op_failed_prefix;

        // Every code from 2001 upward, except 2006 to 2013, returns a single id with neither
        // prefix nor hint.
        switch (errorCode) {
            // Standard Errors 1-10
            case 1: // General
                // The same entry serves as the fallback when getError or toErrorResult find no
                // WiEgenAppException, since both use code 1 in that case.
                return new int[] { prefixResId, R.string.scale_error_message_1_general, reconnectSuffixResId };
            case 2: // Serial data error (Parity- and/or overflow error)
                return new int[] { prefixResId, R.string.scale_error_message_2_parity_or_overflow };
            case 10: // Invalid record number
                return new int[] { prefixResId, R.string.scale_error_message_10_invalid_record_number };

            // Standard Errors 11-19
            case 11: // Invalid unit price
                return new int[] { prefixResId, R.string.scale_error_message_11_invalid_unitprice };
            case 12: // Invalid tare value
                return new int[] { prefixResId, R.string.scale_error_message_12_invalid_tarevalue };
            case 13: // Invalid text
                return new int[] { prefixResId, R.string.scale_error_message_13_invalid_text };

            // Standard Errors 20-29
            case 20: // no standstill
                // Codes 20 and 22 get no retry hint, unlike 21 and 30 to 34.
                return new int[] { prefixResId, R.string.scale_error_message_20_no_standstill };
            case 21: // not in motion
                return new int[] { prefixResId, R.string.scale_error_message_21_not_in_motion, retrySuffixResId };
            case 22: // measurement unfinished
                return new int[] { prefixResId, R.string.scale_error_message_22_measurement_unfinished };

            // Error messages 30-40
            case 30: // weight less than 1 scale interval
                return new int[] { prefixResId, R.string.scale_error_message_30_weight_less_than_min, retrySuffixResId };
            case 31: // scale less than 0 (negative Weight)
                return new int[] { prefixResId, R.string.scale_error_message_31_scale_less_than_0, retrySuffixResId };
            case 32: // scale is overloaded
                return new int[] { prefixResId, R.string.scale_error_message_32_scale_is_overloaded, retrySuffixResId };
            case 33: // price too high
                return new int[] { prefixResId, R.string.scale_error_message_33_price_too_high, retrySuffixResId };
            case 34: // Invalid weight
                return new int[] { prefixResId, R.string.scale_error_message_34_invalid_weight, retrySuffixResId };

            // Other connection related error messages
            case 1001: // unknown message/command
                return new int[] { prefixResId, R.string.scale_error_message_1001_unknown, reconnectSuffixResId };
            case 1002: // not supported operation
                return new int[] { prefixResId, R.string.scale_error_message_1002_operation_unsupported, reconnectSuffixResId };
            case 1003: // checksum invalid data size
                return new int[] { prefixResId, R.string.scale_error_message_1003_invalid_checksum_size, reconnectSuffixResId };
            case 1004: // checksum calculation (CS): invalid checksum value
                return new int[] { prefixResId, R.string.scale_error_message_1004_invalid_checksum_cs_value, reconnectSuffixResId };
            case 1005: // checksum calculation (kw): invalid checksum value
                return new int[] { prefixResId, R.string.scale_error_message_1005_invalid_checksum_kw_value, reconnectSuffixResId };
            case 1006: // unknown checksum calculation method
                return new int[] { prefixResId, R.string.scale_error_message_1006_checksum_calc_error, reconnectSuffixResId };
            case 1007: // invalid weighing status
                // Code 1007 keeps the general prefix but, unlike 1001 to 1006, gets no reconnect
                // hint.
                return new int[] { prefixResId, R.string.scale_error_message_1007_invalid_weighing_status };

            // USB related error messages
            case 2001: // No device found
                // USB discovery codes 2001 to 2005 stand alone, without any prefix.
                return new int[] { R.string.scale_error_message_2001_usb_no_device_info };
            case 2002: // Device not connected
                return new int[] { R.string.scale_error_message_2002_usb_not_connect };
            case 2003: // No CDC (Communication Device Class) interface found
                return new int[] { R.string.scale_error_message_2003_usb_no_cdc_interface };
            case 2004: // No IN endpoint found
                return new int[] { R.string.scale_error_message_2004_usb_no_in_endpoint };
            case 2005: // No OUT endpoint found
                return new int[] { R.string.scale_error_message_2005_usb_no_out_endpoint };
            case 2006: // Initializing USB OUT endpoint failed
                // From 2006 to 2013 the shared USB operation-failed prefix replaces the general
                // prefix.
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2006_usb_init_out_failed };
            case 2007: // Initializing USB IN endpoint failed
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2007_usb_init_in_faild };
            case 2008: // queuing USB OUT endpoint failed
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2008_usb_queue_out_failed };
            case 2009: // queuing USB IN endpoint failed
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2009_usb_queue_in_failed };
            case 2010: // Waiting USB OUT endpoint failed
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2010_usb_out_wait_failed };
            case 2011: // Waiting USB IN endpoint failed
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2011_usb_in_wait_failed };
            case 2012: // USB IN endpoint unknown error
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2012_usb_in_unknown };
            case 2013: // USB OUT endpoint unknown error
                return new int[] { usbOpFailedPrefixResId, R.string.scale_error_message_2013_usb_out_unknown };

            // Printer related error messages
            case 3001: // no printer connected
                // Printer codes 3001 to 3507 use the same message resources as
                // getPrinterStateMessageResourceId, so a code added to one switch is not shown by
                // the other unless it is added there too.
                return new int[] { R.string.scale_error_message_3001_no_printer };
            case 3002: // printing failed
                return new int[] { R.string.scale_error_message_3002_print_failed };
            case 3003: // printing type unsupported
                return new int[] { R.string.scale_error_message_3003_printingtype_unsupported };
            case 3004: // invalid currency code
                return new int[] { R.string.scale_error_message_3004_invalid_currency_code };
            case 3005: // invalid print template
                return new int[] { R.string.scale_error_message_3005_invalid_print_template };

            // Printer busy
            case 3102: // Printer initialize
                return new int[] { R.string.scale_error_message_3102_printer_initializes };
            case 3103: // Printer hardware abnormal
                return new int[] { R.string.scale_error_message_3103_printer_hardware_abnormal };
            case 3104: // No paper
                return new int[] { R.string.scale_error_message_3104_no_printing_paper };
            case 3105: // Printer head overheat
                return new int[] { R.string.scale_error_message_3105_printer_overheat };
            case 3106: // Printer cover opened
                return new int[] { R.string.scale_error_message_3106_printer_cover_not_closed };
            case 3107: // Cutter abnormal
                return new int[] { R.string.scale_error_message_3107_printer_cutter_abnormal };
            case 3109: // No black mark paper
                return new int[] { R.string.scale_error_message_3109_printer_no_blackmark };

            // Firmware upgrade
            case 3507: // Firmware upgrade failed
                return new int[] { R.string.scale_error_message_3507_printer_firmware_failed };

            // Admin error messages pos scale view start from 5000
            case 5000: // no admin app installed
                // Codes 5000 to 5009 cover admin app and queue problems; a queue index or title
                // error here is reported as a single message without prefix.
                return new int[] { R.string.scale_error_message_5000_no_adminapp };
            case 5001: // device unsupported
                return new int[] { R.string.scale_error_message_5001_device_unsupported };
            case 5002: // invalid queue id
                return new int[] { R.string.scale_error_message_5002_queue_id_invalid };
            case 5003: // reserved queue id
                return new int[] { R.string.scale_error_message_5003_queue_id_reserved };
            case 5004: // invalid queue index
                return new int[] { R.string.scale_error_message_5004_queue_index_invalid };
            case 5005: // queue item already canceled
                return new int[] { R.string.scale_error_message_5005_item_already_canceled };
            case 5006: // queue item has no weighing result
                return new int[] { R.string.scale_error_message_5006_item_no_weighingresult };
            case 5007: // invalid queue title
                return new int[] { R.string.scale_error_message_5007_queue_title_invalid };
            case 5008: // queue title is reserved
                return new int[] { R.string.scale_error_message_5008_queue_title_reserved };
            case 5009: // queue popup duration range error
                return new int[] { R.string.scale_error_message_5009_queue_popup_duration };

            // Hardware independent error messages
            case 10000: // Scale not attached
                return new int[] { R.string.scale_error_message_10000_not_attached };
            case 10001: // No Bluetooth device found
                return new int[] { R.string.scale_error_message_10001_bluetooth_no_device };
            case 10002: // Not connected with Bluetooth device
                return new int[] { R.string.scale_error_message_10002_bluetooth_no_connection };
            case 10003: // Bluetooth data transmission error
                return new int[] { R.string.scale_error_message_10003_bluetooth_transfer_error };

            default:
                // Any unlisted code falls back to the unknown-message text alone. This includes 0,
                // 3, 14 and 3108, and also -1, which WiEgenAppReceiver uses when the error code
                // extra is missing.
                return new int[] { R.string.scale_error_message_unknown };
        }
    }

    /**
     * get Message Text for the printer state code
     */
    public int getPrinterStateMessageResourceId(final int printerStateCode) {
        // Returns one resource id rather than an array; 0 maps to the ready text, and a code
        // outside the printer ranges, for example 2001, falls to the unknown message.
        switch(printerStateCode) {
            case 0: // get state ok
                return R.string.printer_state_0_ready;

            // Printer related error messages
            case 3001: // no printer connected
                return R.string.scale_error_message_3001_no_printer;
            case 3002: // printing failed
                return R.string.scale_error_message_3002_print_failed;
            case 3003: // printing type unsupported
                return R.string.scale_error_message_3003_printingtype_unsupported;
            case 3004: // invalid currency code
                return R.string.scale_error_message_3004_invalid_currency_code;
            case 3005: // invalid print template
                return R.string.scale_error_message_3005_invalid_print_template;

            // Printer busy
            case 3102: // Printer initialize
                return R.string.scale_error_message_3102_printer_initializes;
            case 3103: // Printer hardware abnormal
                return R.string.scale_error_message_3103_printer_hardware_abnormal;
            case 3104: // No paper
                return R.string.scale_error_message_3104_no_printing_paper;
            case 3105: // Printer head overheat
                return R.string.scale_error_message_3105_printer_overheat;
            case 3106: // Printer cover opened
                return R.string.scale_error_message_3106_printer_cover_not_closed;
            case 3107: // Cutter abnormal
                return R.string.scale_error_message_3107_printer_cutter_abnormal;
            case 3109: // No black mark paper
                return R.string.scale_error_message_3109_printer_no_blackmark;

            // Firmware upgrade
            case 3507: // Firmware upgrade failed
                return R.string.scale_error_message_3507_printer_firmware_failed;

            default:
                return R.string.scale_error_message_unknown;
        }
    }

    /**
     * von IWiEgenParams zu IWiEgenResult
     */
    @SuppressWarnings("ConstantConditions")
    public IWiEgenResult toIResult(final IWiEgenParams params, final WiEgenAppResult war) {
        // war must be non-null. The client params are taken from the reply rather than from
        // params; WiEgenAppReceiver fills them from the future's original client params.
        final String[] cp = war.getClientParams();
        // Dispatch is by the params class; with instanceof, a params class that extends another
        // listed class would match whichever branch comes first.
        if (params instanceof InfoParams) {
            // Info and tara replies each carry one value; the other branches below copy only what
            // their result type needs.
            return new InfoResult(war.getInfo(), cp);
        } else if (params instanceof ShowVersionParams) {
            return new ShowVersionResult(cp);
        } else if (params instanceof HideVersionParams) {
            return new HideVersionResult(cp);

        } else if (params instanceof InitQueueParams) {
            return new InitQueueResult(cp);
        } else if (params instanceof ShowQueueParams) {
            return new ShowQueueResult(cp);
        } else if (params instanceof FinishQueueParams) {
            // Only the FinishQueue, GetWeighingResult, Print, Info and Tara branches copy reply
            // data; every other result carries nothing but client params.
            return new FinishQueueResult(war.getQueueId(), war.getWeighingResults(), cp);
        } else if (params instanceof CancelQueueParams) {
            return new CancelQueueResult(cp);
        } else if (params instanceof TransmitProductParams) {
            return new TransmitProductResult(cp);

        } else if (params instanceof GetWeighingResultParams) {
            // Index and price come from optional intent extras in WiEgenAppReceiver and stay null
            // when those extras were absent.
            return new GetWeighingResultResult(war.getQueueId(), war.getQueueIndex(), war.getPrice(), cp);
        } else if (params instanceof PrintParams) {
            return new PrintResult(war.getQueueId(), war.getQueueIndex(), cp);
        } else if (params instanceof CancelParams) {
            return new CancelResult(cp);
        } else if (params instanceof TaraParams) {
            return new TaraResult(war.getTara(), cp);
        } else if (params instanceof ReceiptPrintParams) {
            return new ReceiptPrintResult(cp);
        } else if (params instanceof ZbonPrintParams) {
            return new ZbonPrintResult(cp);
        } else if (params instanceof PaymentProviderReceiptPrintParams) {
            return new PaymentProviderReceiptPrintResult(cp);
        } else if (params instanceof ShowTypePlateParams) {
            return new ShowTypePlateResult(cp);
        }
        // Reached for any params class not listed above and for null params, since instanceof is
        // false for null; callers get null rather than an exception.
        return null;
    }

    /**
     * von Throwable zu WiEgenErrorResult
     */
    public IWiEgenResult toErrorResult(final IWiEgenParams params, final Throwable t) {
        // Uses the same lookup and code-1 default as getError, but the client params come from
        // params, so params must be non-null.
        final WiEgenAppException wae = findWiEgenAppException(t);
        // For example, a Throwable whose cause is a WiEgenAppException with code 3104 yields an
        // error result with 3104; any other Throwable yields 1.
        return new WiEgenErrorResult(wae != null ? wae.getErrorCode() : 1, params.getClientParams());
    }

    /**
     * von IWiEgenResult zu WiEgenAppResult
     */
    public WiEgenAppResult toWiEgenAppResult(final IWiEgenResult r) {
        // r must be non-null. Info and tara results return right after their single field is
        // copied; all other results fall through to the optional fields below.
        final WiEgenAppResult war = new WiEgenAppResult(r.getClientParams());
        if (r instanceof InfoResult) {
            war.setInfo(((InfoResult) r).getInfo());
            return war;
        } else if (r instanceof TaraResult) {
            war.setTara(((TaraResult) r).getTara());
            return war;
        }
        // The two base-type checks are independent, so a result that is an instance of both gets
        // both queue id and queue index set.
        if (r instanceof QueueIdResultBase) {
            war.setQueueId(((QueueIdResultBase) r).getQueueId());
        }
        if (r instanceof QueueIndexResultBase) {
            war.setQueueIndex(((QueueIndexResultBase) r).getQueueIndex());
        }
        // A result matching none of these types yields an object that holds only client params,
        // which mirrors toIResult for the results that carry no data.
        if (r instanceof FinishQueueResult) {
            war.setWeighingResults(((FinishQueueResult) r).getWeighingResults());
        } else if (r instanceof GetWeighingResultResult) {
            war.setPrice(((GetWeighingResultResult) r).getPrice());
        }
        return war;
    }

    /**
     * von WiEgenErrorResult zu WiEgenAppException
     */
    public WiEgenAppException toWiEgenAppException(final WiEgenErrorResult r) {
        // A null error result still produces an exception, with the general code 1 and, unlike the
        // other branch, no client params, so it cannot be matched to a caller by them.
        if (r == null) {
            WiLog.e(LOGTAG, "toWiEgenAppException: errorResult is null");
            return new WiEgenAppException(1);
        }
        // The message argument is null because an error result supplies only a code and client
        // params.
        return new WiEgenAppException(r.getErrorCode(), null, r.getClientParams() );
    }
}
