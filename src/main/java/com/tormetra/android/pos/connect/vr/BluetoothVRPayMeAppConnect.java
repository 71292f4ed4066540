/*
 * Sends VR PayMe requests over the shared Bluetooth client and completes each caller's future when
 * a result with the same transfer id comes back. doOperation wraps each request in an operation
 * and files it in opMap. If the client is already connected, the request is sent at once;
 * otherwise a connection to the configured device is started, and stateChanged sends the pending
 * operations once connected. When the state drops to none, stateChanged fails and discards every
 * pending operation. Incoming bytes go from onDataRead to onResult, which matches them to an
 * operation by transfer id.
 */
package com.tormetra.android.pos.connect.vr;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.IBluetoothAPIConnect;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.vr.dto.BluetoothVRPayMeAppOperation;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothVRPayMeAppConnect extends VRPayMeAppConnectBase implements IBluetoothAPIConnect<VRPayMeAppFuture, VRPayMeAppResult>, BluetoothClient.Listener {

    private static final String LOGTAG = BluetoothVRPayMeAppConnect.class.getName();

    /**
     * Keyed by transfer id. An entry is removed when a result with the same id arrives, or when
     * the connection fails or is lost.
     */
    private Map<Long, BluetoothVRPayMeAppOperation> opMap = new HashMap<>();
    private long lastTransferId;
    /**
     * Nothing in this class changes it, so isListening reports true for the object's whole life.
     */
    private boolean listening = true;
    /**
     * The client is a single shared instance; the constructor registers this object as its
     * listener, so state changes and incoming data reach stateChanged and onDataRead.
     */
    private final BluetoothClient btClient = BluetoothClient.getInstance();

    public BluetoothVRPayMeAppConnect(VRPayMeAppController controller) {
        super(controller);
        btClient.addListener(this);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void stateChanged(int oldState, int newState) {
        // 3 = connected
        if (newState == 3) {
            for (BluetoothVRPayMeAppOperation op : opMap.values()) {
                op.onConnected(btClient);
            }
        } else if (newState == 0) {
            // 0 = none: the connection failed or was lost, so no result will arrive
            for (BluetoothVRPayMeAppOperation op : opMap.values()) {
                op.getFuture().completeExceptionally(new VRPayMeAppException(VRPayMeConstants.ErrorCodes.BLUETOOTH_NO_CONNECTION, VRPayMeConstants.ErrorNames.BLUETOOTH_NO_CONNECTION));
            }
            // Clearing after failing the futures means any late result for those ids finds no
            // entry and is only logged.
            opMap.clear();
        }
    }

    @Override
    public void onDataRead(byte[] data) {
        try {
            // An IOException is logged and dropped. The waiting future is not completed here, so
            // it stays open until a matching result arrives or the connection state drops to none.
            onResult(DtoUtil.unmarshall(data));
        } catch (IOException ex) {
            WiLog.e(LOGTAG, "onDataRead", ex);
        }
    }

    @Override
    public void onDataWrite(byte[] data) {
    }

    private void onResult(IConnectDto result) {
        WiLog.i(LOGTAG, "onResult: result = " + WiConnegson.toDtoJson(result));
        // A DTO that is not a VR PayMe result is ignored without a log entry.
        if (result instanceof IVRPayMeResult) {
            IVRPayMeResult vrResult = (IVRPayMeResult) result;
            long transferId = vrResult.getTransferId();
            BluetoothVRPayMeAppOperation op = opMap.get(transferId);
            if (op == null) {
                WiLog.w(LOGTAG, "operation for transferId " + transferId + " not found and therefore ignored");
            } else {
                VRPayMeAppFuture future = op.getFuture();
                // Error results become an exceptional completion via the controller; any other
                // result is converted and completes the future normally.
                if (vrResult instanceof VRPayMeErrorResult) {
                    future.completeExceptionally(controller.toAppException((VRPayMeErrorResult) vrResult));
                } else {
                    future.complete(controller.toAppResult(vrResult));
                }
                // Removing the entry only after completing it means a second result with the same
                // id is logged as not found and ignored.
                opMap.remove(transferId);
            }
        }
    }

    private VRPayMeAppFuture doOperation(Context context, IVRPayMeParams params) {
        WiLog.d(LOGTAG, "doOperation: params = " + WiConnegson.toDtoJson(params));
        VRPayMeAppFuture future = new VRPayMeAppFuture();
        BluetoothVRPayMeAppOperation op = new BluetoothVRPayMeAppOperation(future, params);
        // The operation is put in opMap before it is sent, so a result that arrives quickly can
        // still find it.
        if (btClient.getState() == 3) {
            opMap.put(params.getTransferId(), op);
            op.onConnected(btClient);
        } else {
            BluetoothDevice device = BluetoothSettings.getConnectAppDevice(context);
            // With no configured device, the future fails at once and no entry is added, so a
            // later disconnect cannot fail this future a second time.
            if (device == null) {
                future.completeExceptionally(new VRPayMeAppException(VRPayMeConstants.ErrorCodes.BLUETOOTH_NO_DEVICE, VRPayMeConstants.ErrorNames.BLUETOOTH_NO_DEVICE));
            } else {
                opMap.put(params.getTransferId(), op);
                btClient.connect(device, true);
            }
        }
        return future;
    }

    @Override
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
        return doOperation(context, new PaymentParams(getTransferId(), amount, tax, tipAmount, userReference, cashier, email));
    }

    @Override
    public VRPayMeAppFuture cancellation(Context context, double amount, String identifier) {
        return doOperation(context, new CancellationParams(getTransferId(), amount, identifier));
    }

    @Override
    public VRPayMeAppFuture dataClearing(Context context) {
        return doOperation(context, new DataClearingParams(getTransferId()));
    }

    /**
     * Milliseconds since the epoch, but always above the last id, so that two requests in the same
     * millisecond get their own ids.
     */
    private synchronized long getTransferId() {
        // Example: if lastTransferId is 1000 and the clock reads 1000, the id is 1001; if the
        // clock reads 5000, the id is 5000. Being synchronized keeps two callers from reading the
        // same last value.
        lastTransferId = Math.max(lastTransferId + 1, System.currentTimeMillis());
        return lastTransferId;
    }
}
