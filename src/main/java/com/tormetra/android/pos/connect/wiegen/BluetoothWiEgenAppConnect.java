/*
 * Sends requests over a shared Bluetooth client and matches the replies back to the futures handed
 * to callers. Each public request method builds a params object and passes it to doOperation.
 * doOperation registers a future, writes the future's id into the params as their only client
 * parameter, and then either sends at once or queues the send until the client reports a
 * connection. Replies arrive through onDataRead and are unmarshalled, and onResult uses the echoed
 * id to take the future from the controller and complete it with a result or an exception. The
 * queued operation list is state shared by doOperation and stateChanged.
 */
package com.tormetra.android.pos.connect.wiegen;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.IBluetoothAPIConnect;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.GetWeighingResultParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.HideVersionParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InfoParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PaymentProviderReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowTypePlateParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowVersionParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TransmitProductParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ZbonPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.WiEgenErrorResult;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the low level bluetooth operations using the bt client and using the base class for the API functionality
 */
public class BluetoothWiEgenAppConnect extends WiEgenAppConnectBase implements IBluetoothAPIConnect<WiEgenAppFuture, WiEgenAppResult>, BluetoothClient.Listener {

    private static final String LOGTAG = BluetoothWiEgenAppConnect.class.getName();

    /**
     * Nothing in this class changes this field, so isListening always reports true.
     */
    private boolean listening = true;
    /**
     * Operations that wait for a connection to be set up; they are sent and cleared when the state
     * changes to 3, and failed and cleared when it changes to 0.
     */
    private List<BluetoothWiEgenAppOperation> opList = new ArrayList<>();
    private final BluetoothClient btClient;

    /**
     * Registers itself on the shared client, so that client's state changes and incoming data
     * reach stateChanged and onDataRead.
     */
    public BluetoothWiEgenAppConnect(WiEgenAppController wiEgenAppController) {
        super(wiEgenAppController);
        btClient = BluetoothClient.getInstance();
        btClient.addListener(this);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void stateChanged(int oldState, int newState) {
        // 3 = connected: send all pending operations
        if (newState == 3) {
            // onConnected catches send failures itself and fails only that operation's future, so
            // one failed send does not stop the loop from sending the rest.
            for(BluetoothWiEgenAppOperation op : opList) op.onConnected(btClient);
            // Clearing after the loop keeps a later change to connected from sending these
            // operations a second time.
            opList.clear();
        } else if (newState == 0) {
            // 0 = none: the connection failed or was lost, so the queued operations are never sent
            for(BluetoothWiEgenAppOperation op : opList) op.getFuture().completeExceptionally(new WiEgenAppException(10002));
            // Cleared so that a later successful connection does not send operations whose futures
            // have already failed with code 10002.
            opList.clear();
        }
    }

    @Override
    public void onDataRead(byte[] data) {
        // The whole byte array is unmarshalled as one DTO. An IOException is only logged, and no
        // future is completed for that data.
        try {
            IConnectDto result = DtoUtil.unmarshall(data);
            onResult(result);
        } catch (IOException e) {
            WiLog.e(LOGTAG, "onDataRead", e);
        }
    }

    @Override
    public void onDataWrite(byte[] data) {
        //nothing to do
    }

    /**
     * Only IWiEgenResult replies are handled; any other DTO is logged here and then dropped. A
     * reply whose id matches no waiting future is also dropped, after a warning.
     */
    private void onResult(IConnectDto result) {
        final String methodName = "onResult";
        WiLog.i(LOGTAG, methodName + ": result = " + WiConnegson.toDtoJson(result));
        if (result instanceof IWiEgenResult) {
            IWiEgenResult wiEgenResult = (IWiEgenResult) result;
            // Takes the waiting future out of the controller using the id that doOperation put
            // into the client params, so a second reply with the same id is not matched to that
            // future again.
            WiEgenAppFuture listener = getListener(wiEgenResult.getClientParams());
            if (listener == null) {
                WiLog.w(LOGTAG, "listener is null und therefore ignored");
            } else {
                // Restores the caller's own client params, which doOperation replaced with the
                // future id before sending.
                wiEgenResult.setClientParams(listener.getOriginalClientParams());
                if (wiEgenResult instanceof WiEgenErrorResult) {
                    // Error replies are turned into an exception by the controller; every other
                    // result type completes the future normally.
                    listener.completeExceptionally(controller.toWiEgenAppException(((WiEgenErrorResult)wiEgenResult)));
                } else {
                    listener.complete(controller.toWiEgenAppResult(wiEgenResult));
                }
            }
        }
    }

    /**
     * Finds a future only when exactly one client parameter is present. A null array or one with
     * several entries yields null. For example, the array {"42"} parses to 42, and the
     * controller's listener 42 is removed and returned.
     */
    private WiEgenAppFuture getListener(String[] currentClientParams) {
        WiLog.d(LOGTAG, "getListener: clientParams = " + Arrays.toString(currentClientParams));
        WiEgenAppFuture listener = null;
        if (currentClientParams != null && currentClientParams.length == 1) {
            listener = controller.getAndRemoveListener(Integer.parseInt(currentClientParams[0]));
        }
        return listener;
    }

    /**
     * Sends the request now when the client is connected. Otherwise it queues the request and
     * starts a connection to the device stored in the settings. The returned future is completed
     * later by onResult, by stateChanged, or right away on failure.
     */
    private WiEgenAppFuture doOperation(Context context, IWiEgenParams params) {
        WiEgenAppFuture future = addNewListener(params.getClientParams());

        // Replaces the caller's client params with the future id as a string, for example id 42
        // becomes {"42"}. The reply echoes this value, and getListener uses it to find the future.
        params.setClientParams(new String[] {future.getId() + ""});

        WiLog.d(LOGTAG, "doOperation: params = " + WiConnegson.toDtoJson(params));

        BluetoothWiEgenAppOperation op = new BluetoothWiEgenAppOperation(future, params);

        // 3 = connected
        if (btClient.getState() == 3) {
            // Already connected, so the request is sent at once and never enters the queue.
            op.onConnected(btClient);
        } else {
            // Not connected, so the target device is read from the saved settings.
            BluetoothDevice bluetoothDevice = BluetoothSettings.getConnectAppDevice(context);
            if (bluetoothDevice == null) {
                // With no device configured, the future fails at once with code 10001; nothing is
                // queued and no connection is attempted.
                future.completeExceptionally(new WiEgenAppException(10001));
            } else {
                // Queued before connect is called, so the operation is already in the list when
                // stateChanged reports connected. Each request made while not connected calls
                // connect again.
                opList.add(op);
                btClient.connect(bluetoothDevice, true);
            }
        }

        // The same future is returned whether the request was sent, queued or has already failed.
        return future;
    }

    @Override
    public WiEgenAppFuture info(Context context, String[] clientParams) {
        // This and each request method below only wrap their arguments in a params object and
        // delegate to doOperation, so they share its sending, queueing and reply matching.
        InfoParams params = new InfoParams(clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture showVersion(Context context, String[] clientParams) {
        ShowVersionParams params = new ShowVersionParams(clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture hideVersion(Context context, String[] clientParams) {
        HideVersionParams params = new HideVersionParams(clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture initQueue(Context context, String queueId, String queueTitle, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // The queue id, title, printables, popup duration and close flag pass to the params in the
        // same order as this method's arguments.
        InitQueueParams params = new InitQueueParams(queueId, queueTitle, pList, popupDuration, closeAfterPopup, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture showQueue(Context context, String queueId, String[] clientParams) {
        ShowQueueParams params = new ShowQueueParams(queueId, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture finishQueue(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        FinishQueueParams params = new FinishQueueParams(queueId, pList, popupDuration, closeAfterPopup, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture cancelQueue(Context context, String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        CancelQueueParams params = new CancelQueueParams(queueId, popupDuration, closeAfterPopup, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture transmitProduct(Context context, String queueId, Product product, String[] clientParams) {
        TransmitProductParams params = new TransmitProductParams(queueId, product, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture getWeighingResult(Context context, String queueId, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // GetWeighingResultParams takes currencyCode before pList, the reverse of this method's
        // argument order.
        GetWeighingResultParams params = new GetWeighingResultParams(queueId, currencyCode, pList, popupDuration, closeAfterPopup, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture print(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        PrintParams params = new PrintParams(queueId, pList, popupDuration, closeAfterPopup, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture cancel(Context context, String queueId, int queueIndex, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // CancelParams also takes currencyCode before pList, after queueIndex, unlike this
        // method's argument order.
        CancelParams params = new CancelParams(queueId, queueIndex, currencyCode, pList, popupDuration, closeAfterPopup, clientParams);
        return doOperation(context, params);
    }

    @Override
    public WiEgenAppFuture tara(Context context, ArrayList<Printable> pList, String[] clientParams) {
        // Unlike the queue methods, this request carries no queue id, only the printables and
        // client params.
        TaraParams params = new TaraParams(pList, clientParams);
        return doOperation(context, params);
    }
    @Override
    public WiEgenAppFuture printReceipt(Context context, ReceiptPrint receiptPrint, String[] clientParams) {
        // The print object is passed through unchanged inside the params; the flow afterwards is
        // the same doOperation path as above.
        return doOperation(context, new ReceiptPrintParams(receiptPrint, clientParams));
    }

    @Override
    public WiEgenAppFuture printZbon(Context context, ZbonPrint zbonPrint, String[] clientParams) {
        return doOperation(context, new ZbonPrintParams(zbonPrint, clientParams));
    }

    @Override
    public WiEgenAppFuture printPaymentProviderReceipt(Context context, PaymentProviderReceiptPrint paymentProviderReceiptPrint, String[] clientParams) {
        return doOperation(context, new PaymentProviderReceiptPrintParams(paymentProviderReceiptPrint, clientParams));
    }

    @Override
    public WiEgenAppFuture showTypePlate(Context context, String[] clientParams) {
        // Carries only the client params, which doOperation replaces with the future id before
        // sending.
        return doOperation(context, new ShowTypePlateParams(clientParams));
    }
}
