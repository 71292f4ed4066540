/*
 * Holds one pending request's future and params for a Bluetooth link. onConnected marshals and
 * sends the params, and turns any failure into an exceptional completion of the future that
 * carries the Bluetooth transfer error code and name.
 */
package com.tormetra.android.pos.connect.vr.dto;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.vr.VRPayMeAppException;
import com.tormetra.android.pos.connect.vr.VRPayMeAppFuture;
import com.tormetra.android.pos.connect.vr.VRPayMeConstants;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

public class BluetoothVRPayMeAppOperation {

    private VRPayMeAppFuture future;
    private IVRPayMeParams params;
    /**
     * Set in the finally block whether or not sending succeeded, so a later onConnected call
     * neither resends the params nor fails the future a second time.
     */
    private boolean sent;

    public BluetoothVRPayMeAppOperation(VRPayMeAppFuture future, IVRPayMeParams params) {
        this.future = future;
        this.params = params;
    }

    public VRPayMeAppFuture getFuture() {
        return future;
    }

    public void onConnected(BluetoothClient btClient) {
        try {
            if(!sent) btClient.send(DtoUtil.marshall(params));
        } catch (Exception exception) {
            onError(exception);
        } finally {
            sent = true;
        }
    }

    private void onError(Throwable t) {
        future.completeExceptionally(new VRPayMeAppException(VRPayMeConstants.ErrorCodes.BLUETOOTH_TRANSFER_ERROR, VRPayMeConstants.ErrorNames.BLUETOOTH_TRANSFER_ERROR, t));
    }
}
