/*
 * Turns scale-app outcomes into forms the rest of the code uses: exceptions into display errors or
 * ErrorResult objects, and request params plus a WiEgenAppResult into typed IResult objects and
 * back. Error codes come from a WiEgenAppException found on the throwable or its direct cause,
 * with 1 as the fallback. They are then looked up in switch tables of string resource ids. The
 * class keeps no state besides its log tag, so its methods can be called in any order.
 */
package com.tormetra.android.wiegen.connect;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.wiegen.connect.dto.base.IParams;
import com.tormetra.android.wiegen.connect.dto.base.IResult;
import com.tormetra.android.wiegen.connect.dto.base.QueueIdResultBase;
import com.tormetra.android.wiegen.connect.dto.base.QueueIndexResultBase;
import com.tormetra.android.wiegen.connect.dto.params.CancelParams;
import com.tormetra.android.wiegen.connect.dto.params.CancelQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.FinishQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.GetWeighingResultParams;
import com.tormetra.android.wiegen.connect.dto.params.HideVersionParams;
import com.tormetra.android.wiegen.connect.dto.params.InfoParams;
import com.tormetra.android.wiegen.connect.dto.params.InitQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.PrintParams;
import com.tormetra.android.wiegen.connect.dto.params.ReceiptPrintParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowVersionParams;
import com.tormetra.android.wiegen.connect.dto.params.TaraParams;
import com.tormetra.android.wiegen.connect.dto.params.TransmitProductParams;
import com.tormetra.android.wiegen.connect.dto.params.ZbonPrintParams;
import com.tormetra.android.wiegen.connect.dto.result.CancelQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.CancelResult;
import com.tormetra.android.wiegen.connect.dto.result.ErrorResult;
import com.tormetra.android.wiegen.connect.dto.result.FinishQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.GetWeighingResultResult;
import com.tormetra.android.wiegen.connect.dto.result.HideVersionResult;
import com.tormetra.android.wiegen.connect.dto.result.InfoResult;
import com.tormetra.android.wiegen.connect.dto.result.InitQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.PrintResult;
import com.tormetra.android.wiegen.connect.dto.result.ReceiptPrintResult;
import com.tormetra.android.wiegen.connect.dto.result.ShowQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.ShowVersionResult;
import com.tormetra.android.wiegen.connect.dto.result.TaraResult;
import com.tormetra.android.wiegen.connect.dto.result.TransmitProductResult;
import com.tormetra.android.wiegen.connect.dto.result.ZbonPrintResult;

public final class WiEgenAppHelper{

	/**
	 * Log tag for WiLog; in this class only toWiEgenAppException logs.
	 */
	private static final String LOGTAG = WiEgenAppHelper.class.getName();

	/**
	 * Builds the display error for any throwable. The code comes from findWiEgenAppException, or
	 * is 1 when none is found, so an exception of another type whose cause is not a
	 * WiEgenAppException shows the general message with the reconnect hint. Prefix and title
	 * resources are the same for every code; only the message list varies.
	 */
	public WiEgenError getError(Throwable throwable) {
		WiEgenAppException wiEgenAppException = findWiEgenAppException(throwable);
		// A found code is used as it is, so an exception carrying 0 or -1 is not replaced by 1 and
		// goes to the default message.
		int errorCode = (wiEgenAppException != null) ? wiEgenAppException.getErrorCode() : 1;
		int errorCodePrefixResourceId = R.string.scale_error_code_prefix;
		int titleResourceId = R.string.scale_error_title;
		// For example, code 21 yields the general prefix, the not-in-motion text and the retry
		// hint, in that order.
		int[] messageResourceIds = getErrorMessageResourceIds(errorCode);
		return new WiEgenError(errorCode, errorCodePrefixResourceId, titleResourceId, messageResourceIds);
	}

	/**
	 * Looks only at the throwable itself and its immediate cause; a WiEgenAppException nested two
	 * levels deep is not found and gives null. The throwable must not be null, because getCause is
	 * called on it when it is not itself a WiEgenAppException.
	 */
	private WiEgenAppException findWiEgenAppException(Throwable throwable) {
		WiEgenAppException wiEgenAppException;
		if (throwable instanceof  WiEgenAppException) {
			wiEgenAppException = (WiEgenAppException) throwable;
		} else if (throwable.getCause() instanceof WiEgenAppException) {
			wiEgenAppException = (WiEgenAppException) throwable.getCause();
		} else {
			wiEgenAppException = null;
		}
		return wiEgenAppException;
	}

	/**
	 * Returns the ordered string resource ids that make up the message for a code. Codes 1, 2, 10
	 * to 34 and 1001 to 1007 start with the general message prefix; 2006 to 2013 start with the
	 * USB operation prefix; the rest carry no prefix. Any code with no case, such as the -1 the
	 * receiver uses when the error code extra is missing, gets only the unknown message.
	 */
	private int[] getErrorMessageResourceIds(int errorCode) {
		int[] messageResourceIds;
		switch (errorCode) {
			// Codes 1 and 1001 to 1006 add the reconnect hint after their specific text; 1007 does
			// not.
			case 1:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1_general,
						R.string.scale_error_message_reconnect_hint,
				};
				break;
			case 2:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_2_parity_or_overflow,
				};
				break;
			case 10:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_10_invalid_record_number,
				};
				break;
			case 11:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_11_invalid_unitprice,
				};
				break;
			case 12:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_12_invalid_tarevalue,
				};
				break;
			case 13:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_13_invalid_text,
				};
				break;
			case 20:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_20_no_standstill,
				};
				break;
			// Codes 21 and 30 to 34 end with the retry hint instead; 20 and 22 have no hint.
			case 21:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_21_not_in_motion,
						R.string.scale_error_message_retry_hint,
				};
				break;
			case 22:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_22_measurement_unfinished,
				};
				break;
			case 30:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_30_weight_less_than_min,
						R.string.scale_error_message_retry_hint,
				};
				break;
			case 31:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_31_scale_less_than_0,
						R.string.scale_error_message_retry_hint,
				};
				break;
			case 32:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_32_scale_is_overloaded,
						R.string.scale_error_message_retry_hint,
				};
				break;
			case 33:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_33_price_too_high,
						R.string.scale_error_message_retry_hint,
				};
				break;
			case 34:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_34_invalid_weight,
						R.string.scale_error_message_retry_hint,
				};
				break;
			case 1001:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1001_unknown,
						R.string.scale_error_message_reconnect_hint,
				};
				break;
			case 1002:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1002_operation_unsupported,
						R.string.scale_error_message_reconnect_hint,
				};
				break;
			case 1003:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1003_invalid_checksum_size,
						R.string.scale_error_message_reconnect_hint,
				};
				break;
			case 1004:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1004_invalid_checksum_cs_value,
						R.string.scale_error_message_reconnect_hint,
				};
				break;
			case 1005:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1005_invalid_checksum_kw_value,
						R.string.scale_error_message_reconnect_hint,
				};
				break;
			case 1006:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1006_checksum_calc_error,
						R.string.scale_error_message_reconnect_hint,
				};
				break;
			case 1007:
				messageResourceIds = new int[]{
						R.string.scale_error_message_prefix,
						R.string.scale_error_message_1007_invalid_weighing_status,
				};
				break;
			// From here on, codes get no general prefix; 2001 to 2005 are a single resource each.
			case 2001:
				messageResourceIds = new int[]{
						R.string.scale_error_message_2001_usb_no_device_info,
				};
				break;
			case 2002:
				messageResourceIds = new int[]{
						R.string.scale_error_message_2002_usb_not_connect,
				};
				break;
			case 2003:
				messageResourceIds = new int[]{
						R.string.scale_error_message_2003_usb_no_cdc_interface,
				};
				break;
			case 2004:
				messageResourceIds = new int[]{
						R.string.scale_error_message_2004_usb_no_in_endpoint,
				};
				break;
			case 2005:
				messageResourceIds = new int[]{
						R.string.scale_error_message_2005_usb_no_out_endpoint,
				};
				break;
			// Codes 2006 to 2013 share the USB operation-failed prefix ahead of their specific
			// text.
			case 2006:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2006_usb_init_out_failed,
				};
				break;
			case 2007:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2007_usb_init_in_faild,
				};
				break;
			case 2008:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2008_usb_queue_out_failed,
				};
				break;
			case 2009:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2009_usb_queue_in_failed,
				};
				break;
			case 2010:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2010_usb_out_wait_failed,
				};
				break;
			case 2011:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2011_usb_in_wait_failed,
				};
				break;
			case 2012:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2012_usb_in_unknown,
				};
				break;
			case 2013:
				messageResourceIds = new int[]{
						R.string.scale_error_message_usb_op_failed_prefix,
						R.string.scale_error_message_2013_usb_out_unknown,
				};
				break;
			// The printer codes from 3001 on use, each as a single entry, the same resources that
			// getPrinterStateMessageResourceId returns for them.
			case 3001:
				messageResourceIds = new int[]{
						R.string.scale_error_message_3001_no_printer,
				};
				break;
			case 3002:
				messageResourceIds = new int[]{
						R.string.scale_error_message_3002_print_failed,
				};
				break;
			case 3003:
				messageResourceIds = new int[]{
						R.string.scale_error_message_3003_printingtype_unsupported,
				};
				break;
			case 3004:
				messageResourceIds = new int[]{
						R.string.scale_error_message_3004_invalid_currency_code,
				};
				break;
			case 3005:
				messageResourceIds = new int[]{
						R.string.scale_error_message_3005_invalid_print_template,
				};
				break;
			// Codes in the gaps, such as 3101 or 3108, have no case and fall through to the
			// default unknown message.
			case 3102:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3102_printer_initializes
				};
				break;
			case 3103:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3103_printer_hardware_abnormal
				};
				break;
			case 3104:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3104_no_printing_paper
				};
				break;
			case 3105:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3105_printer_overheat
				};
				break;
			case 3106:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3106_printer_cover_not_closed
				};
				break;
			case 3107:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3107_printer_cutter_abnormal
				};
				break;
			case 3109:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3109_printer_no_blackmark
				};
				break;
			case 3507:
				messageResourceIds = new int[] {
						R.string.scale_error_message_3507_printer_firmware_failed
				};
				break;
			// Codes 5000 to 5009 and 10000 to 10003 are likewise single-entry messages without a
			// prefix.
			case 5000:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5000_no_adminapp,
				};
				break;
			case 5001:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5001_device_unsupported,
				};
				break;
			case 5002:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5002_queue_id_invalid,
				};
				break;
			case 5003:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5003_queue_id_reserved,
				};
				break;
			case 5004:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5004_queue_index_invalid,
				};
				break;
			case 5005:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5005_item_already_canceled,
				};
				break;
			case 5006:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5006_item_no_weighingresult,
				};
				break;
			case 5007:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5007_queue_title_invalid,
				};
				break;
			case 5008:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5008_queue_title_reserved,
				};
				break;
			case 5009:
				messageResourceIds = new int[]{
						R.string.scale_error_message_5009_queue_popup_duration,
				};
				break;
			case 10000:
				messageResourceIds = new int[]{
						R.string.scale_error_message_10000_not_attached,
				};
				break;
			case 10001:
				messageResourceIds = new int[]{
						R.string.scale_error_message_10001_bluetooth_no_device,
				};
				break;
			case 10002:
				messageResourceIds = new int[]{
						R.string.scale_error_message_10002_bluetooth_no_connection,
				};
				break;
			case 10003:
				messageResourceIds = new int[]{
						R.string.scale_error_message_10003_bluetooth_transfer_error,
				};
				break;
			// Also reached for 0, negative codes and any number between the listed cases.
			default:
				messageResourceIds = new int[]{
						R.string.scale_error_message_unknown,
				};
		}
		return messageResourceIds;
	}

	/**
	 * Maps a printer state to one message resource id rather than an array. State 0 gives the
	 * ready text. The listed printer codes reuse the error message resources without any prefix.
	 * Anything else, including error codes such as 1 or 2001, gives the unknown message.
	 */
	public int getPrinterStateMessageResourceId(int state) {
		int messageResourceId;
		switch (state) {
			case 0:
				messageResourceId = R.string.printer_state_0_ready;
				break;
			case 3001:
				messageResourceId = R.string.scale_error_message_3001_no_printer;
				break;
			case 3002:
				messageResourceId = R.string.scale_error_message_3002_print_failed;
				break;
			case 3003:
				messageResourceId = R.string.scale_error_message_3003_printingtype_unsupported;
				break;
			case 3004:
				messageResourceId = R.string.scale_error_message_3004_invalid_currency_code;
				break;
			case 3005:
				messageResourceId = R.string.scale_error_message_3005_invalid_print_template;
				break;
			case 3102:
				messageResourceId = R.string.scale_error_message_3102_printer_initializes;
				break;
			case 3103:
				messageResourceId = R.string.scale_error_message_3103_printer_hardware_abnormal;
				break;
			case 3104:
				messageResourceId = R.string.scale_error_message_3104_no_printing_paper;
				break;
			case 3105:
				messageResourceId = R.string.scale_error_message_3105_printer_overheat;
				break;
			case 3106:
				messageResourceId = R.string.scale_error_message_3106_printer_cover_not_closed;
				break;
			case 3107:
				messageResourceId = R.string.scale_error_message_3107_printer_cutter_abnormal;
				break;
			case 3109:
				messageResourceId = R.string.scale_error_message_3109_printer_no_blackmark;
				break;
			case 3507:
				messageResourceId = R.string.scale_error_message_3507_printer_firmware_failed;
				break;
			default:
				messageResourceId = R.string.scale_error_message_unknown;
		}
		return messageResourceId;
	}

	/**
	 * Builds the typed result for the request that was sent. The result class is chosen by the
	 * runtime type of params, and only the WiEgenAppResult fields that class takes are copied.
	 * Every result gets the client params stored in wiEgenAppResult, not those of params. Example:
	 * a TaraParams request yields a TaraResult holding wiEgenAppResult.getTara(). Params of any
	 * other type give null.
	 */
	public IResult toIResult(IParams params, WiEgenAppResult wiEgenAppResult) {
		String[] clientParams = wiEgenAppResult.getClientParams();
		IResult iResult;
		if (params instanceof InfoParams) {
			iResult = new InfoResult(wiEgenAppResult.getInfo(), clientParams);
		} else if (params instanceof ShowVersionParams) {
			iResult = new ShowVersionResult(clientParams);
		} else if (params instanceof HideVersionParams) {
			iResult = new HideVersionResult(clientParams);
		} else if (params instanceof InitQueueParams) {
			iResult = new InitQueueResult(clientParams);
		} else if (params instanceof ShowQueueParams) {
			iResult = new ShowQueueResult(clientParams);
		} else if (params instanceof FinishQueueParams) {
			// Finish carries the queue id and the list of weighing results, which the receiver
			// fills from the SCALE_ACTION_RESULTS and QUEUE_ID extras.
			iResult = new FinishQueueResult(wiEgenAppResult.getQueueId(), wiEgenAppResult.getWeighingResults(), clientParams);
		} else if (params instanceof CancelQueueParams) {
			iResult = new CancelQueueResult(clientParams);
		} else if (params instanceof TransmitProductParams) {
			iResult = new TransmitProductResult(clientParams);
		} else if (params instanceof GetWeighingResultParams) {
			iResult = new GetWeighingResultResult(wiEgenAppResult.getQueueId(), wiEgenAppResult.getQueueIndex(), wiEgenAppResult.getPrice(), clientParams);
		} else if (params instanceof PrintParams) {
			iResult = new PrintResult(wiEgenAppResult.getQueueId(), wiEgenAppResult.getQueueIndex(), clientParams);
		} else if (params instanceof CancelParams) {
			iResult = new CancelResult(clientParams);
		} else if (params instanceof TaraParams) {
			iResult = new TaraResult(wiEgenAppResult.getTara(), clientParams);
		} else if (params instanceof ReceiptPrintParams) {
			iResult = new ReceiptPrintResult(clientParams);
		} else if (params instanceof ZbonPrintParams) {
			iResult = new ZbonPrintResult(clientParams);
		} else {
			// No mapping exists for this params type, and the null is returned to the caller as it
			// is.
			iResult = null;
		}
		return iResult;
	}

	/**
	 * Wraps a failure as an ErrorResult using the same code lookup as getError, so a throwable
	 * without a WiEgenAppException reports code 1. Client params are read from params, which
	 * therefore must not be null.
	 */
	public IResult toErrorResult(IParams params, Throwable throwable) {
		WiEgenAppException wiEgenAppException = findWiEgenAppException(throwable);
		int errorCode = (wiEgenAppException != null) ? wiEgenAppException.getErrorCode() : 1;
		return new ErrorResult(errorCode, params.getClientParams());
	}

	/**
	 * Mirrors toIResult by copying the fields of a typed result into a fresh WiEgenAppResult. Info
	 * and tara results return at once because they carry nothing else. The queue id and queue
	 * index checks are independent, so a result that is an instance of either base class has that
	 * field copied. After that, at most one of weighing results or price is added.
	 */
	public WiEgenAppResult toWiEgenAppResult(IResult iResult) {
		// Client params are taken from iResult before any type check, so info and tara results
		// keep them as well.
		WiEgenAppResult wiEgenAppResult = new WiEgenAppResult(iResult.getClientParams());
		if (iResult instanceof InfoResult) {
			wiEgenAppResult.setInfo(((InfoResult) iResult).getInfo());
			return wiEgenAppResult;
		}
		if (iResult instanceof TaraResult) {
			wiEgenAppResult.setTara(((TaraResult) iResult).getTara());
			return wiEgenAppResult;
		}
		if (iResult instanceof QueueIdResultBase) {
			wiEgenAppResult.setQueueId(((QueueIdResultBase) iResult).getQueueId());
		}
		if (iResult instanceof QueueIndexResultBase) {
			wiEgenAppResult.setQueueIndex(((QueueIndexResultBase) iResult).getQueueIndex());
		}
		if (iResult instanceof FinishQueueResult) {
			wiEgenAppResult.setWeighingResults(((FinishQueueResult) iResult).getWeighingResults());
		} else if (iResult instanceof GetWeighingResultResult) {
			wiEgenAppResult.setPrice(((GetWeighingResultResult) iResult).getPrice());
		}
		return wiEgenAppResult;
	}

	/**
	 * Turns an ErrorResult back into an exception carrying its code and client params, with no
	 * message. A null input is logged and becomes a plain exception with code 1, the same fallback
	 * code used elsewhere in this class.
	 */
	public WiEgenAppException toWiEgenAppException(ErrorResult errorResult) {
		if (errorResult == null) {
			WiLog.e(LOGTAG, "toWiEgenAppException: errorResult is null");
			return new WiEgenAppException(1);
		}
		return new WiEgenAppException(errorResult.getErrorCode(), null, errorResult.getClientParams());
	}
}
