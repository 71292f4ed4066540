/*
 * Wraps one SPay request together with the future its caller waits on, and sends the marshalled
 * request over a Bluetooth client at most once. Each onConnected call after the first does
 * nothing, because sent is set in the finally block whether the send succeeded or threw. A thrown
 * exception instead completes the future exceptionally with a Bluetooth transfer error that wraps
 * the cause.
 */
package com.tormetra.android.pos.connect.spay.dto;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.spay.SPOSAppException;
import com.tormetra.android.pos.connect.spay.SPOSAppFuture;
import com.tormetra.android.pos.connect.spay.SPOSConstants;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;

public class BluetoothSPOSAppOperation {

    private SPOSAppFuture future;
    private ISPOSParams params;
    private boolean sent;

    public BluetoothSPOSAppOperation(SPOSAppFuture future, ISPOSParams params) {
        this.future = future;
        this.params = params;
    }

    public SPOSAppFuture getFuture() {
        return future;
    }

    public void onConnected(BluetoothClient btClient) {
        try {
            if (!sent) {
                btClient.send(DtoUtil.marshall(params));
            }
        } catch (Exception ex) {
            onError(ex);
        } finally {
            sent = true;
        }
    }

    private void onError(Throwable throwable) {
        future.completeExceptionally(new SPOSAppException(SPOSConstants.ErrorCodes.BLUETOOTH_TRANSFER_ERROR, SPOSConstants.ErrorMessages.BLUETOOTH_TRANSFER_ERROR, throwable));
    }
}
