package com.tormetra.android.wiegen.connect;

import android.content.Context;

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
import com.tormetra.android.wiegen.connect.dto.result.CancelQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.CancelResult;
import com.tormetra.android.wiegen.connect.dto.result.FinishQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.GetWeighingResultResult;
import com.tormetra.android.wiegen.connect.dto.result.HideVersionResult;
import com.tormetra.android.wiegen.connect.dto.result.InfoResult;
import com.tormetra.android.wiegen.connect.dto.result.InitQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.PrintResult;
import com.tormetra.android.wiegen.connect.dto.result.ReceiptPrintResult;
import com.tormetra.android.wiegen.connect.dto.result.ShowQueueResult;
import com.tormetra.android.wiegen.connect.dto.result.ShowTypePlateResult;
import com.tormetra.android.wiegen.connect.dto.result.ShowVersionResult;
import com.tormetra.android.wiegen.connect.dto.result.StateResult;
import com.tormetra.android.wiegen.connect.dto.result.TaraResult;
import com.tormetra.android.wiegen.connect.dto.result.TransmitProductResult;
import com.tormetra.android.wiegen.connect.dto.result.ZbonPrintResult;

import java.util.concurrent.CompletableFuture;

/**
 * Simple to use functionality to interact with wiegen.
 */
public interface IWiEgenConnect {

    /**
     * Accesses general information of the wiegen app and device being connected to.
     */
    CompletableFuture<StateResult> getState(Context context);

    /**
     * Accesses information regarding device and wiegen app.
     */
    CompletableFuture<InfoResult> info(Context context, InfoParams params);

    /**
     * Shows wiegen app version information.
     */
    CompletableFuture<ShowVersionResult> showVersion(Context context, ShowVersionParams params);

    /**
     * Hides since recently shown wiegen app version information.
     */
    CompletableFuture<HideVersionResult> hideVersion(Context context, HideVersionParams params);

    /**
     * Shows specified queue.
     */
    CompletableFuture<ShowQueueResult> show(Context context, ShowQueueParams params);

    /**
     * Creates queue with given title and queue identifier.
     */
    CompletableFuture<InitQueueResult> init(Context context, InitQueueParams params);

    /**
     * Transmits product to the queue identified by specified queue identifier.
     */
    CompletableFuture<TransmitProductResult> transmit(Context context, TransmitProductParams params);

    /**
     * Single print action as part of a queue identified by specified queue identifier.
     */
    CompletableFuture<PrintResult> print(Context context, PrintParams params);

    /**
     * Gets weighing result for queue identified by specified queue identifier.
     */
    CompletableFuture<GetWeighingResultResult> getWeighingResult(Context context, GetWeighingResultParams params);

    /**
     * Finishes queue identified by specified queue identifier.
     */
    CompletableFuture<FinishQueueResult> finish(Context context, FinishQueueParams params);

    /**
     * Cancels complete queue identified by specified queue identifier.
     */
    CompletableFuture<CancelQueueResult> cancelQueue(Context context, CancelQueueParams params);

    /**
     * Cancels weighing with given queue index at queue identified by specified queue identifier.
     */
    CompletableFuture<CancelResult> cancel(Context context, CancelParams params);

    /**
     * Tara weighing state of scale.
     */
    CompletableFuture<TaraResult> tara(Context context, TaraParams params);

    /**
     * Lets wiegen app show the type plate.
     */
    CompletableFuture<ShowTypePlateResult> showTypePlate(Context context, ShowTypePlateParams params);

    /**
     * Prints receipt given.
     */
    CompletableFuture<ReceiptPrintResult> printReceipt(Context context, ReceiptPrintParams params);

    /**
     * Prints Z-Bon given.
     */
    CompletableFuture<ZbonPrintResult> printZbon(Context context, ZbonPrintParams params);

    /**
     * Accesses controller used to interact with wiegen.
     */
    WiEgenAppController getController();

    /**
     * Whether the wiegen app is available locally on this device.
     */
    boolean isLocalConnect(Context context);

    /**
     * Converts throwable to error.
     */
    WiEgenError getError(Throwable t);

    /**
     * Gets resource id of specified printer state for message output for user.
     *
     * @param state printer state code
     * @return string resource id of the message
     */
    int getPrinterStateMessageResourceId(int state);
}
