/*
 * Pairs a request's future with its params. Once a connection exists, onConnected marshals and
 * sends the params, and any marshalling or send failure completes the future exceptionally with
 * code 10003 and the cause attached.
 */
package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;

public class BluetoothWiEgenAppOperation {

    private WiEgenAppFuture future;
    private IWiEgenParams params;

    public BluetoothWiEgenAppOperation(WiEgenAppFuture future, IWiEgenParams params) {
        this.future = future;
        this.params = params;
    }

    public WiEgenAppFuture getFuture() {
        return future;
    }

    public void onConnected(BluetoothClient btClient) {
        try {
            // No flag guards this call, so each onConnected call marshals and sends the params
            // again.
            btClient.send(DtoUtil.marshall(params));
        } catch (Exception e) {
            onError(e);
        }
    }

    private void onError(Throwable t) {
        future.completeExceptionally(new WiEgenAppException(10003, t));
    }
}
