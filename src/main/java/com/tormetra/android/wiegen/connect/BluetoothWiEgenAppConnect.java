/*
 * Sends WiEgen app commands over Bluetooth and turns the replies into completed futures. Each
 * public command wraps its arguments in a params DTO and passes it to doOperation. doOperation
 * registers a future with the controller, tags the params with that future's id, and then either
 * writes them at once or queues them in opList while the shared BluetoothService connects. The
 * listener btl flushes that queue when the state changes to 3, and it feeds each read packet
 * through DtoUtil.unmarshall into onResult. onResult finds the future by the id echoed in the
 * reply's client params and completes it normally or exceptionally.
 */
package com.tormetra.android.wiegen.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.wiegen.bluetooth.BluetoothSettings;
import com.tormetra.android.wiegen.bluetooth.Constants;
import com.tormetra.android.wiegen.connect.dto.DtoUtil;
import com.tormetra.android.wiegen.connect.dto.base.IDto;
import com.tormetra.android.wiegen.connect.dto.base.IParams;
import com.tormetra.android.wiegen.connect.dto.base.IResult;
import com.tormetra.android.wiegen.connect.dto.params.CancelParams;
import com.tormetra.android.wiegen.connect.dto.params.CancelQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.FinishQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.GetWeighingResultParams;
import com.tormetra.android.wiegen.connect.dto.params.HideVersionParams;
import com.tormetra.android.wiegen.connect.dto.params.InfoParams;
import com.tormetra.android.wiegen.connect.dto.params.InitQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.PrintParams;
import com.tormetra.android.wiegen.connect.dto.params.ReceiptPrintParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowQueueParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowTypePlateParams;
import com.tormetra.android.wiegen.connect.dto.params.ShowVersionParams;
import com.tormetra.android.wiegen.connect.dto.params.TaraParams;
import com.tormetra.android.wiegen.connect.dto.params.TransmitProductParams;
import com.tormetra.android.wiegen.connect.dto.params.ZbonPrintParams;
import com.tormetra.android.wiegen.connect.dto.result.ErrorResult;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.gson.WiEgson;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BluetoothWiEgenAppConnect extends WiEgenAppConnectBase {

    private final static String LOGTAG = BluetoothWiEgenAppConnect.class.getName();

    /**
     * Operations waiting for a connection, added only by doOperation and removed by btl once the
     * state reaches 3, in insertion order; entries stay here until that transition happens.
     */
    private List<BluetoothWiEgenAppOperation> opList = new ArrayList<>();

    /**
     * Shared service obtained from BluetoothService.getInstance; both sending and connection state
     * go through it.
     */
    private final BluetoothService bts;

    public BluetoothWiEgenAppConnect(Context context, WiEgenAppController controller) {
        super(context, controller);
        // btl is already set here because instance field initializers run after super returns and
        // before the rest of the constructor body.
        bts = BluetoothService.getInstance(context, false, btl);
    }

    /**
     * Callbacks from the Bluetooth service: a change to the connected state releases queued
     * operations, and incoming bytes are decoded into results.
     */
    private final BluetoothService.Listener btl = new BluetoothService.Listener() {

        @Override
        public void stateChanged(int oldState, int newState) {
            WiLog.d(LOGTAG, "stateChanged: "
                    + Constants.getStateLabel(oldState) + " -> "
                    + Constants.getStateLabel(newState)
            );
            // state 3: connected, send pending operations
            if(newState == 3) {
                // Each queued operation is written once before the list is cleared; an operation
                // whose write fails completes its own future with 10003 instead of stopping the
                // loop.
                for(BluetoothWiEgenAppOperation op : opList) {
                    op.onConnected(bts);
                }
                opList.clear();
            }
        }

        @Override
        public void onDataRead(byte[] data) {
            WiLog.i(LOGTAG, "read: data.length = "
                    + data.length
            );
            try {
                // A packet that cannot be decoded is only logged, so the future waiting for it is
                // not completed here.
                IDto dto = DtoUtil.unmarshall(data);
                onResult(dto);
            } catch(IOException e) {
                WiLog.e(LOGTAG, "read", e);
            }
        }

        @Override
        public void onDataWrite(byte[] data) {
            WiLog.i(LOGTAG, "write: data.length = "
                    + data.length
            );
        }
    };

    private void onResult(IDto result) {
        WiLog.i(LOGTAG, "onResult: result = "
                + WiEgson.toDtoJson(result)
        );
        // The reply carries back the id that doOperation wrote, e.g. {"42"}, which selects and
        // removes future 42 from the controller; a reply with no matching listener is logged and
        // dropped.
        WiEgenAppFuture f = getListener(result.getClientParams());
        if(f == null) {
            WiLog.w(LOGTAG, "listener is null und therefore ignored");
        } else {
            // The internal id is swapped back for the client params the caller originally passed,
            // so the caller sees its own params on the result.
            result.setClientParams(f.getOriginalClientParams());
            // An ErrorResult becomes a WiEgenAppException via the controller; every other DTO is
            // treated as an IResult.
            if(result instanceof ErrorResult) {
                f.completeExceptionally(
                        controller.toWiEgenAppException(
                                (ErrorResult) result
                        )
                );
            } else {
                f.complete(
                        controller.toWiEgenAppResult(
                                (IResult) result
                        )
                );
            }
        }
    }

    private WiEgenAppFuture getListener(String[] clientParams) {
        WiLog.d(LOGTAG, "getListener: clientParams = "
                + Arrays.toString(clientParams)
        );
        // Only a single-element array is taken as an id; null, empty or longer arrays yield null,
        // which onResult logs and ignores.
        if(clientParams==null || clientParams.length != 1) {
            return null;
        } else {
            return controller.getAndRemoveListener(
                    Integer.parseInt(clientParams[0])
            );
        }
    }

    private WiEgenAppFuture doOperation(Context context, IParams params) {
        // The future is registered with the controller before anything is sent, so a reply that
        // arrives quickly can already be matched.
        WiEgenAppFuture future = addNewListener(params.getClientParams());
        // The caller's client params are replaced by the future's id as a decimal string, e.g. id
        // 7 becomes {"7"}; onResult reverses this.
        params.setClientParams(new String[] { "" + future.getId() });
        WiLog.d(LOGTAG, "doOperation: params = "
                + WiEgson.toDtoJson(params)
        );
        BluetoothWiEgenAppOperation op = new BluetoothWiEgenAppOperation(future, params);
        // state 3: connected
        if(bts.getState() == 3) {
            // The write happens within this call, so a failure completes the future before it is
            // returned.
            op.onConnected(bts);
        } else {
            // Not connected: the configured device is read from BluetoothSettings on every call
            // that finds the service disconnected.
            BluetoothDevice device = BluetoothSettings.getWiegenConnectDevice(context);
            if(device==null) {
                // 10001: no device configured
                future.completeExceptionally(
                        new WiEgenAppException(10001)
                );
            } else {
                // Adding the operation before connect is called means a transition to 3 reported
                // during or after connect still finds it in the list.
                opList.add(op);
                bts.connect(device, true);
            }
        }
        // The returned future may already be completed (write failure or missing device) or still
        // pending on a reply.
        return future;
    }

    @Override
    public WiEgenAppFuture info(Context context, String[] clientParams) {
        // Each command below only builds its params DTO and delegates to doOperation, passing the
        // client params in unchanged so they can be swapped for the future id there.
        return doOperation(context, new InfoParams(clientParams));
    }

    @Override
    public WiEgenAppFuture showVersion(Context context, String[] clientParams) {
        return doOperation(context, new ShowVersionParams(clientParams));
    }

    @Override
    public WiEgenAppFuture hideVersion(Context context, String[] clientParams) {
        return doOperation(context, new HideVersionParams(clientParams));
    }

    @Override
    public WiEgenAppFuture initQueue(Context context, String queueId, String queueTitle, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return doOperation(context, new InitQueueParams(queueId, queueTitle, pList, popupDuration, closeAfterPopup, clientParams));
    }

    @Override
    public WiEgenAppFuture showQueue(Context context, String queueId, String[] clientParams) {
        return doOperation(context, new ShowQueueParams(queueId, clientParams));
    }

    @Override
    public WiEgenAppFuture finishQueue(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return doOperation(context, new FinishQueueParams(queueId, pList, popupDuration, closeAfterPopup, clientParams));
    }

    @Override
    public WiEgenAppFuture cancelQueue(Context context, String queueId, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        return doOperation(context, new CancelQueueParams(queueId, popupDuration, closeAfterPopup, clientParams));
    }

    @Override
    public WiEgenAppFuture transmitProduct(Context context, String queueId, Product product, String[] clientParams) {
        return doOperation(context, new TransmitProductParams(queueId, product, clientParams));
    }

    @Override
    public WiEgenAppFuture getWeighingResult(Context context, String queueId, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[]clientParams) {
        // Argument order differs from this method's signature: currencyCode comes before pList in
        // the params constructor.
        return doOperation(context, new GetWeighingResultParams(queueId, currencyCode, pList, popupDuration, closeAfterPopup, clientParams));
    }

    @Override
    public WiEgenAppFuture print(Context context, String queueId, ArrayList<Printable> pList, Long popupDuration, Boolean closeAfterPopup, String[]clientParams) {
        return doOperation(context, new PrintParams(queueId, pList, popupDuration, closeAfterPopup, clientParams));
    }

    @Override
    public WiEgenAppFuture cancel(Context context, String queueId, int queueIndex, ArrayList<Printable> pList, String currencyCode, Long popupDuration, Boolean closeAfterPopup, String[] clientParams) {
        // Here queueIndex and currencyCode come before pList in the params constructor, unlike the
        // method's own parameter order.
        return doOperation(context, new CancelParams(queueId, queueIndex, currencyCode, pList, popupDuration, closeAfterPopup, clientParams));
    }

    @Override
    public WiEgenAppFuture tara(Context context, ArrayList<Printable> pList, String[] clientParams) {
        return doOperation(context, new TaraParams(pList, clientParams));
    }

    @Override
    public WiEgenAppFuture printReceipt(Context context, ReceiptPrint receiptPrint, String[] clientParams) {
        return doOperation(context, new ReceiptPrintParams(receiptPrint, clientParams));
    }

    @Override
    public WiEgenAppFuture printZbon(Context context, ZbonPrint zbonPrint, String[] clientParams) {
        return doOperation(context, new ZbonPrintParams(zbonPrint, clientParams));
    }

    @Override
    public WiEgenAppFuture showTypePlate(Context context, String[] clientParams) {
        return doOperation(context, new ShowTypePlateParams(clientParams));
    }
}
