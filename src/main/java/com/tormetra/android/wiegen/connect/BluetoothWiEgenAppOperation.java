/*
 * Holds one command and its future until it can be sent, marshalling the params on connect and
 * failing the future if sending throws.
 */
package com.tormetra.android.wiegen.connect;

import com.tormetra.android.wiegen.connect.dto.DtoUtil;
import com.tormetra.android.wiegen.connect.dto.base.IParams;

public class BluetoothWiEgenAppOperation {

    private WiEgenAppFuture future;

    private IParams params;

    public BluetoothWiEgenAppOperation(WiEgenAppFuture future, IParams params) {
        this.future = future;
        this.params = params;
    }

    public void onConnected(BluetoothService bts) {
        try {
            // Marshalling and write failures both end in onError instead of propagating to the
            // flushing loop.
            bts.write(DtoUtil.marshall(params));
        } catch (Exception e) {
            onError(e);
        }
    }

    private void onError(Throwable t) {
        // 10003: sending the operation failed
        future.completeExceptionally(new WiEgenAppException(10003, t));
    }
}
