/*
 * Converts between the transport-facing result type SPOSAppResult and the ISPOSResult,
 * SPOSErrorResult and ISPOSParams types used by the controller. toAppResult and toAppException map
 * incoming ISPOSResult and SPOSErrorResult values onto SPOSAppResult and SPOSAppException.
 * toISPOSResult and toErrorResult go the other way for executeLocal, copying the request's
 * transfer id into every result so replies can be matched to requests. Error codes that cannot be
 * found fall back to GENERAL_ERROR.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.spay.SPOSConstants.ErrorCodes;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionResultBase;
import com.tormetra.android.pos.connect.spay.dto.params.ConnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.DisconnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.GetBehaviourParams;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReconciliationParams;
import com.tormetra.android.pos.connect.spay.dto.params.RecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.RefundParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReversalParams;
import com.tormetra.android.pos.connect.spay.dto.result.ConnectResult;
import com.tormetra.android.pos.connect.spay.dto.result.DisconnectResult;
import com.tormetra.android.pos.connect.spay.dto.result.GetBehaviourResult;
import com.tormetra.android.pos.connect.spay.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.spay.dto.result.ReconciliationResult;
import com.tormetra.android.pos.connect.spay.dto.result.RecoveryResult;
import com.tormetra.android.pos.connect.spay.dto.result.RefundResult;
import com.tormetra.android.pos.connect.spay.dto.result.ReversalResult;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

public class SPOSAppHelper {

    private static final String LOGTAG = SPOSAppHelper.class.getName();

    /**
     * Only behaviour results and transaction results carry data across; any other type, or null,
     * gives an empty SPOSAppResult.
     */
    public SPOSAppResult toAppResult(ISPOSResult r) {
        SPOSAppResult ar = new SPOSAppResult();
        if (r instanceof GetBehaviourResult) {
            ar.setBehaviour(((GetBehaviourResult)r).getBehaviour());
            return ar;
        }
        if (r instanceof SPOSTransactionResultBase) {
            ar.setTransaction(((SPOSTransactionResultBase)r).getTransaction());
            return ar;
        }
        return ar;
    }

    /**
     * Only the error code is carried over, not any message.
     */
    public SPOSAppException toAppException(SPOSErrorResult r) {
        if (r == null) {
            // A null error result is logged and reported as GENERAL_ERROR (1) rather than failing
            // here.
            WiLog.e(LOGTAG, "toAppException: errorResult is null");
            return new SPOSAppException(ErrorCodes.GENERAL_ERROR);
        }
        return new SPOSAppException(r.getErrorCode());
    }

    /**
     * The result type mirrors the params type. Connect, disconnect and recovery results ignore r;
     * behaviour and transaction results read it. A params type not listed here gives null.
     */
    public ISPOSResult toISPOSResult(ISPOSParams params, SPOSAppResult r) {
        long transferId = params.getTransferId();
        if (params instanceof ConnectParams) {
            return new ConnectResult(transferId);
        } else if (params instanceof DisconnectParams) {
            return new DisconnectResult(transferId);
        } else if (params instanceof GetBehaviourParams) {
            return new GetBehaviourResult(transferId, r.getBehaviour());
        } else if (params instanceof PaymentParams) {
            return new PaymentResult(transferId, r.getTransaction());
        } else if (params instanceof ReversalParams) {
            return new ReversalResult(transferId, r.getTransaction());
        } else if (params instanceof RefundParams) {
            return new RefundResult(transferId, r.getTransaction());
        } else if (params instanceof ReconciliationParams) {
            return new ReconciliationResult(transferId, r.getTransaction());
        } else if (params instanceof RecoveryParams) {
            return new RecoveryResult(transferId);
        } else {
            return null;
        }
    }

    /**
     * Example: params with transfer id 5 and a failure carrying no SPOSAppException give
     * SPOSErrorResult(5, GENERAL_ERROR).
     */
    public ISPOSResult toErrorResult(ISPOSParams params, Throwable t) {
        SPOSAppException sae = findSPOSAppException(t);
        return new SPOSErrorResult(params.getTransferId(), sae != null ? sae.getErrorCode() : ErrorCodes.GENERAL_ERROR);
    }

    /**
     * Looks one level into the cause, because a failure handed on through a dependent future stage
     * can arrive wrapped, for example in a CompletionException. Deeper nesting, or a null cause,
     * returns null.
     */
    private SPOSAppException findSPOSAppException(Throwable t) {
        if (t instanceof SPOSAppException) {
            return (SPOSAppException)t;
        } else if (t.getCause() instanceof SPOSAppException) {
            return (SPOSAppException)t.getCause();
        } else {
            return null;
        }
    }
}
