package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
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
import com.tormetra.android.pos.connect.wiegen.dto.result.CancelQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.CancelResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.FinishQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.GetWeighingResultResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.HideVersionResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.InfoResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.InitQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.PaymentProviderReceiptPrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.PrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ReceiptPrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ShowQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ShowTypePlateResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ShowVersionResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.StateResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TaraResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TransmitProductResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.ZbonPrintResult;

import java.util.concurrent.CompletableFuture;

/**
 * Simple to use functionality to interact with wiegen.
 */
public interface IWiEgenConnect {

    /**
     * Accesses general information of the wiegen app and device being connected to.
     */
    CompletableFuture<StateResult> getState(ConnectContextWrapper context);

    /**
     * Accesses information regarding device and wiegen app.
     */
    CompletableFuture<InfoResult> info(ConnectContextWrapper context, InfoParams params);

    /**
     * Shows wiegen app version information.
     */
    CompletableFuture<ShowVersionResult> showVersion(ConnectContextWrapper context, ShowVersionParams params);

    /**
     * Hides since recently shown wiegen app version information.
     */
    CompletableFuture<HideVersionResult> hideVersion(ConnectContextWrapper context, HideVersionParams params);

    /**
     * Shows specified queue.
     */
    CompletableFuture<ShowQueueResult> show(ConnectContextWrapper context, ShowQueueParams params);

    /**
     * Creates queue with given title and queue identifier.
     */
    CompletableFuture<InitQueueResult> init(ConnectContextWrapper context, InitQueueParams params);

    /**
     * Transmits product to the queue identified by specified queue identifier.
     */
    CompletableFuture<TransmitProductResult> transmit(ConnectContextWrapper context, TransmitProductParams params);

    /**
     * Single print action as part of a queue identified by specified queue identifier.
     */
    CompletableFuture<PrintResult> print(ConnectContextWrapper context, PrintParams params);

    /**
     * Gets weighing result for queue identified by specified queue identifier.
     */
    CompletableFuture<GetWeighingResultResult> getWeighingResult(ConnectContextWrapper context, GetWeighingResultParams params);

    /**
     * Finishes queue identified by specified queue identifier.
     */
    CompletableFuture<FinishQueueResult> finish(ConnectContextWrapper context, FinishQueueParams params);

    /**
     * Cancels complete queue identified by specified queue identifier.
     */
    CompletableFuture<CancelQueueResult> cancelQueue(ConnectContextWrapper context, CancelQueueParams params);

    /**
     * Cancels weighing with given queue index at queue identified by specified queue identifier.
     */
    CompletableFuture<CancelResult> cancel(ConnectContextWrapper context, CancelParams params);

    /**
     * Tara weighing state of scale.
     */
    CompletableFuture<TaraResult> tara(ConnectContextWrapper context, TaraParams params);

    /**
     * Lets wiegen app show the type plate.
     */
    CompletableFuture<ShowTypePlateResult> showTypePlate(ConnectContextWrapper context, ShowTypePlateParams params);

    /**
     * Prints receipt given.
     */
    CompletableFuture<ReceiptPrintResult> printReceipt(ConnectContextWrapper context, ReceiptPrintParams params);

    /**
     * Prints Z-Bon given.
     */
    CompletableFuture<ZbonPrintResult> printZbon(ConnectContextWrapper context, ZbonPrintParams params);

    /**
     * Prints payment provider receipt given.
     */
    CompletableFuture<PaymentProviderReceiptPrintResult> printPaymentProviderReceipt(ConnectContextWrapper context, PaymentProviderReceiptPrintParams params);

    /**
     * Accesses controller used to interact with wiegen.
     */
    WiEgenAppController getController();

    /**
     * Whether the wiegen app is available locally on this device.
     */
    boolean isLocalConnect(ConnectContextWrapper context);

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
