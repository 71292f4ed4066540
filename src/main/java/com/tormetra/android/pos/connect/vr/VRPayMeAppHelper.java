/*
 * Converts between the shapes the payment flow passes around: library results into
 * VRPayMeAppResult, and VRPayMeAppResult into dto results tagged with a transfer id. It also turns
 * failures into VRPayMeAppException or VRPayMeErrorResult, and converts decimal amounts to and
 * from integer hundredths. The activity uses the library-side methods and the controller uses the
 * dto-side ones. Only a SUCCESS status produces a result; every other status becomes an exception.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.CancellationResult;
import com.tormetra.android.pos.connect.vr.dto.result.DataClearingResult;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.valnero.vrpayme.lib.AppNotInstalledException;
import de.valnero.vrpayme.lib.CancellationResultStatus;
import de.valnero.vrpayme.lib.DataClearingResultStatus;
import de.valnero.vrpayme.lib.PaymentResultStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VRPayMeAppHelper {

    private static final String LOGTAG = VRPayMeAppHelper.class.getName();

    /**
     * Picks the payload by the runtime type of the dto result; any other type, or null, gives
     * null.
     */
    public VRPayMeAppResult toAppResult(IVRPayMeResult r) {
        if(r instanceof PaymentResult)
            return new VRPayMeAppResult(((PaymentResult) r).getPayment());
        else if(r instanceof CancellationResult)
            return new VRPayMeAppResult(((CancellationResult) r).getCancellation());
        else if(r instanceof DataClearingResult)
            return new VRPayMeAppResult(((DataClearingResult) r).getDataClearing());
        else
            return null;
    }

    /**
     * A null error result is logged and still produces a GENERAL_ERROR exception rather than null.
     */
    public VRPayMeAppException toAppException(VRPayMeErrorResult r) {
        if(r == null) {
            WiLog.e(LOGTAG, "toAppException: errorResult is null");
            return new VRPayMeAppException(VRPayMeConstants.ErrorCodes.GENERAL_ERROR, "GENERAL_ERROR");
        }
        return new VRPayMeAppException(r.getErrorCode(), r.getErrorName());
    }

    /**
     * The result type follows the params type, not r, and carries the transfer id from params so
     * the answer matches its request; unknown params give null.
     */
    public IVRPayMeResult toIVRPayMeResult(IVRPayMeParams params, VRPayMeAppResult r) {
        long transferId = params.getTransferId();
        if(params instanceof PaymentParams)
            return new PaymentResult(transferId, r.getPayment());
        else if(params instanceof CancellationParams)
            return new CancellationResult(transferId, r.getCancellation());
        else if(params instanceof DataClearingParams)
            return new DataClearingResult(transferId, r.getDataClearing());
        else
            return null;
    }

    /**
     * Looks through one level of cause. A CompletionException wrapping a VRPayMeAppException with
     * code 101 yields an error result with code 101; deeper nesting or a foreign exception gives
     * GENERAL_ERROR.
     */
    public IVRPayMeResult toErrorResult(IVRPayMeParams params, Throwable t) {
        VRPayMeAppException e = findVRPayMeAppException(t);
        int errorCode = e != null ? e.getErrorCode() : VRPayMeConstants.ErrorCodes.GENERAL_ERROR;
        String errorName = e != null ? e.getMessage() : VRPayMeConstants.ErrorNames.GENERAL_ERROR;
        return new VRPayMeErrorResult(params.getTransferId(), errorCode, errorName);
    }

    private VRPayMeAppException findVRPayMeAppException(Throwable t) {
        if(t instanceof VRPayMeAppException)
            return (VRPayMeAppException) t;
        else if(t.getCause() instanceof VRPayMeAppException)
            return (VRPayMeAppException) t.getCause();
        else
            return null;
    }

    public VRPayMeAppException createException(Throwable t) {
        if(t instanceof AppNotInstalledException)
            return new VRPayMeAppException(VRPayMeConstants.ErrorCodes.VRPAYME_APP_NOT_INSTALLED, VRPayMeConstants.ErrorNames.VRPAYME_APP_NOT_INSTALLED, t);
        else
            return new VRPayMeAppException(VRPayMeConstants.ErrorCodes.GENERAL_ERROR, VRPayMeConstants.ErrorNames.GENERAL_ERROR, t);
    }

    /**
     * Any non-SUCCESS status throws VRPAYME_APP_ERROR (101) with the status enum name as message.
     * On success the amount is converted back from hundredths, so 1234 becomes 12.34.
     */
    public VRPayMeAppResult toVRPayMeAppResult(de.valnero.vrpayme.lib.PaymentResult r) throws VRPayMeAppException {
        PaymentResultStatus s = r.getStatus();
        if(s.equals(PaymentResultStatus.SUCCESS))
            return new VRPayMeAppResult(new VRPayMeAppResultPayment(s.ordinal(), s.name(), fromVRPayMeAmount(r.getAmount()), r.getMaskedPan(), r.getCustomerReceipt(), r.getCardBrand(), r.getTax(), r.getUserReference(), r.getIdentifier(), r.getCardType()));
        throw new VRPayMeAppException(VRPayMeConstants.ErrorCodes.VRPAYME_APP_ERROR, s.name());
    }

    public VRPayMeAppResult toVRPayMeAppResult(de.valnero.vrpayme.lib.CancellationResult r) throws VRPayMeAppException {
        CancellationResultStatus s = r.getStatus();
        if(s.equals(CancellationResultStatus.SUCCESS))
            return new VRPayMeAppResult(new VRPayMeAppResultCancellation(s.ordinal(), s.name()));
        throw new VRPayMeAppException(VRPayMeConstants.ErrorCodes.VRPAYME_APP_ERROR, s.name());
    }

    public VRPayMeAppResult toVRPayMeAppResult(de.valnero.vrpayme.lib.DataClearingResult r) throws VRPayMeAppException {
        DataClearingResultStatus s = r.getStatus();
        if(s.equals(DataClearingResultStatus.SUCCESS))
            return new VRPayMeAppResult(new VRPayMeAppResultDataClearing(s.ordinal(), s.name(), r.getDataClearingReceipt(), r.getClearedIdentifiers()));
        throw new VRPayMeAppException(VRPayMeConstants.ErrorCodes.VRPAYME_APP_ERROR, s.name());
    }

    /**
     * Truncates toward zero after scaling, so 12.34 gives 1234 and 12.345 gives 1234.
     * BigDecimal.valueOf uses the decimal string of the double, so 0.29 yields 29 rather than 28.
     */
    public int toVRPayMeAmount(double amount) {
        return BigDecimal.valueOf(amount).multiply(new BigDecimal(100)).intValue();
    }

    /**
     * Dividing an int by 100 at scale 2 is always exact, so HALF_UP never has to round; -5 gives
     * -0.05.
     */
    public double fromVRPayMeAmount(int amount) {
        return BigDecimal.valueOf(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).doubleValue();
    }
}
