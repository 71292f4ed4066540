/*
 * Deprecated static helpers: each create method returns a new builder for the given status, and
 * parseOperation turns an incoming Intent into an OperationWrapper. Nothing is cached; every call
 * makes a new object.
 */
package payment.api;

import android.content.Intent;

import de.valnero.vrpayme.lib.CancellationResultBuilder;
import de.valnero.vrpayme.lib.CancellationResultStatus;
import de.valnero.vrpayme.lib.DataClearingResultBuilder;
import de.valnero.vrpayme.lib.DataClearingResultStatus;
import de.valnero.vrpayme.lib.OperationWrapper;
import de.valnero.vrpayme.lib.PaymentResultBuilder;
import de.valnero.vrpayme.lib.PaymentResultStatus;
import de.valnero.vrpayme.lib.SyncResultBuilder;
import de.valnero.vrpayme.lib.SyncResultStatus;

final public class ResultFactory
{

    @Deprecated
    static public PaymentResultBuilder createPaymentResult(
            final PaymentResultStatus status)
    {

        // Equivalent to calling the builder constructor directly.
        return new PaymentResultBuilder(status);
    }

    @Deprecated
    public static OperationWrapper parseOperation(final Intent data)
    {

        // A missing Intent or one without extras gives null instead of reaching fromIntent, so
        // callers must check for null.
        if ((data == null) || (data.getExtras() == null))
        {
            return null;
        }

        return OperationWrapper.fromIntent(data);
    }

    @Deprecated
    public static CancellationResultBuilder createCancellationResult(
            final CancellationResultStatus status)
    {

        return new CancellationResultBuilder(status);
    }

    @Deprecated
    public static DataClearingResultBuilder createDataClearingResult(
            DataClearingResultStatus status)
    {

        return new DataClearingResultBuilder(status);
    }

    @Deprecated
    static public SyncResultBuilder createSyncResult(
            final SyncResultStatus status)
    {

        return new SyncResultBuilder(status);
    }
}
