/*
 * Runs payment-app operations over a shared Bluetooth client. Each public operation builds a
 * params DTO stamped with a fresh transfer id and passes it to doOperation. doOperation records it
 * in opMap and either continues it at once when the client is connected, or opens a connection and
 * leaves the rest to stateChanged. Incoming bytes are unmarshalled in onDataRead and routed by
 * onResult to the pending operation with the same transfer id, whose future then completes with a
 * result or an exception. A lost connection fails every pending future. The constructor registers
 * the instance as a listener on the client.
 */
package com.tormetra.android.pos.connect.spay;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.IBluetoothAPIConnect;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.spay.dto.BluetoothSPOSAppOperation;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;
import com.tormetra.android.pos.connect.spay.dto.params.ConnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.DisconnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.GetBehaviourParams;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReconciliationParams;
import com.tormetra.android.pos.connect.spay.dto.params.RecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.RefundParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReversalParams;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Communication between a WiPos application and a spayment.Akzeptanz application via Bluetooth
// Bluetooth implementation
public class BluetoothSPOSAppConnect extends SPOSAppConnectBase implements IBluetoothAPIConnect<SPOSAppFuture, SPOSAppResult>, BluetoothClient.Listener {
    private static final String LOGTAG = BluetoothSPOSAppConnect.class.getName();
    private boolean listening = true;
    /**
     * Pending operations keyed by transferId. An entry is removed in onResult, when a result with
     * its transferId arrives, or when the connection fails or is lost.
     */
    private final Map<Long, BluetoothSPOSAppOperation> opMap = new HashMap<>();
    /**
     * Last id handed out by getTransferId; it starts at 0, so the first id is simply the current
     * time.
     */
    private long lastTransferId;
    /**
     * Obtained once from getInstance and never replaced, so every operation of this object uses
     * the same client and its connection state.
     */
    private final BluetoothClient btClient = BluetoothClient.getInstance();

    public BluetoothSPOSAppConnect(SPOSAppController controller) {
        super(controller);
        // This registration is what routes connection changes and incoming bytes to stateChanged
        // and onDataRead.
        btClient.addListener(this);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void stateChanged(int oldState, int newState) {
        // if connected to device we can continue operations
        if (newState == 3) {
            for (BluetoothSPOSAppOperation op : opMap.values()) {
                // doOperation makes this same onConnected call directly when already connected, so
                // operations queued while a connection was being opened continue here.
                op.onConnected(btClient);
            }
        } else if (newState == 0) {
            // connection failed or lost: no result will arrive for the pending operations
            for (BluetoothSPOSAppOperation op : opMap.values()) {
                op.getFuture().completeExceptionally(new SPOSAppException(SPOSConstants.ErrorCodes.BLUETOOTH_NO_CONNECTION, SPOSConstants.ErrorMessages.BLUETOOTH_NO_CONNECTION));
            }
            // Clearing after the loop, rather than removing inside it, avoids modifying the
            // HashMap while its values are being iterated.
            opMap.clear();
        }
    }

    @Override
    public void onDataRead(byte[] data) {
        try {
            // If unmarshalling fails the error is only logged, and the matching future stays
            // pending until a later result or a lost connection.
            onResult(DtoUtil.unmarshall(data));
        } catch (IOException e) {
            WiLog.e(LOGTAG, "onDataRead", e);
        }
    }

    @Override
    public void onDataWrite(byte[] data) {
        // NOP
    }

    // called when result object from spayment.Akzeptanz arrived
    private void onResult(IConnectDto result) {
        WiLog.i(LOGTAG, "onResult: result = " + WiConnegson.toDtoJson(result));
        // DTOs that are not ISPOSResult are dropped after the log line above.
        if (result instanceof ISPOSResult) {
            // process result objects, error results are converted to exceptions and passed to future
            ISPOSResult sposResult = (ISPOSResult) result;
            long transferId = sposResult.getTransferId();
            BluetoothSPOSAppOperation op = opMap.get(transferId);
            // This branch is taken for a duplicate result, a result arriving after a lost
            // connection cleared the map, or an id this object never issued.
            if (op == null) {
                WiLog.w(LOGTAG, "operation for transferId " + transferId + " not found and therefore ignored");
            } else {
                SPOSAppFuture future = op.getFuture();
                if (sposResult instanceof SPOSErrorResult) {
                    // The controller maps the error DTO to an exception and other results to an
                    // app result, so the future carries the same kinds of outcome as the intent
                    // path.
                    future.completeExceptionally(this.controller.toAppException((SPOSErrorResult)sposResult));
                } else {
                    future.complete(this.controller.toAppResult(sposResult));
                }
                // Removal follows completion, so each transfer id is answered at most once.
                opMap.remove(transferId);
            }
        }
    }

    private SPOSAppFuture doOperation(Context context, ISPOSParams params) {
        WiLog.d(LOGTAG, "doOperation: params = " + WiConnegson.toDtoJson(params));
        SPOSAppFuture future = new SPOSAppFuture();
        BluetoothSPOSAppOperation op = new BluetoothSPOSAppOperation(future, params);
        // 3 is the connected state also checked in stateChanged, so the operation continues
        // immediately.
        if (btClient.getState() == 3) {
            opMap.put(params.getTransferId(), op);
            op.onConnected(btClient);
        } else {
            BluetoothDevice device = BluetoothSettings.getConnectAppDevice(context);
            if (device == null) {
                // Without a configured device the future fails at once and the operation never
                // enters opMap, so later connection changes do not touch it.
                future.completeExceptionally(new SPOSAppException(SPOSConstants.ErrorCodes.BLUETOOTH_NO_DEVICE, SPOSConstants.ErrorMessages.BLUETOOTH_NO_DEVICE));
            } else {
                opMap.put(params.getTransferId(), op);
                // The operation waits in opMap until stateChanged either continues it on connect
                // or fails it when the connection drops.
                btClient.connect(device, true);
            }
        }
        // The future is returned whether or not it has already completed.
        return future;
    }

    @Override
    public SPOSAppFuture connectSPOS(Context context) {
        // Every operation draws a new transfer id when its params are built; the context is only
        // needed if a connection must be opened.
        return doOperation(context, new ConnectParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture disconnectSPOS(Context context) {
        return doOperation(context, new DisconnectParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture getBehaviour(Context context) {
        return doOperation(context, new GetBehaviourParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture payment(Context context, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        // Amounts, tip, currency and language go unchanged into the params DTO; nothing is
        // validated here.
        return doOperation(context, new PaymentParams(getTransferId(), transactionId, amount, tipAmount, currencyISO, languageCode));
    }

    @Override
    public SPOSAppFuture reversal(Context context, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return doOperation(context, new ReversalParams(getTransferId(), transactionId, transactionData, amount, tipAmount, currencyISO, languageCode));
    }

    @Override
    public SPOSAppFuture refund(Context context, String transactionId, double amount, String currencyISO, String languageCode) {
        return doOperation(context, new RefundParams(getTransferId(), transactionId, amount, currencyISO, languageCode));
    }

    @Override
    public SPOSAppFuture reconciliation(Context context) {
        return doOperation(context, new ReconciliationParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture recovery(Context context) {
        return doOperation(context, new RecoveryParams(getTransferId()));
    }

    /**
     * The wall-clock time in milliseconds, but always above the last id, so that operations
     * started in the same millisecond get their own ids. Results are matched back by this value.
     */
    private synchronized long getTransferId() {
        // Example: with last id 1000 and clock 1000 this gives 1001; a later call at clock 1500
        // gives 1500. Being synchronized stops concurrent callers from receiving equal ids.
        lastTransferId = Math.max(lastTransferId + 1, System.currentTimeMillis());
        return lastTransferId;
    }
}
