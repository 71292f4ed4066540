/*
 * Implements the wiegen operations as asynchronous pipelines over the controller held in wac. Each
 * public operation builds its result object on the caller's thread from the params' client
 * parameters, wraps it in a completed future and continues with thenComposeAsync. In that step it
 * validates the params where it calls validate(), connects through wac, often fetches device info
 * (mostly to require an attached scale), calls the matching controller method and fills the
 * result. Once that inner chain starts, every outcome passes through onDone or
 * onDoneExceptionally, which disconnect first. The queueIds list ties init to transmit and print,
 * which accept only ids that init registered.
 */
package com.tormetra.android.wiegen.connect;

import android.content.Context;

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
import com.tormetra.android.wiegen.dto.Info;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

public class DefaultWiEgenConnect implements IWiEgenConnect {

    /**
     * Created lazily by getInstance: the first call builds the instance and later calls return the
     * same one, so queueIds is shared by every caller that goes through getInstance.
     */
    private static DefaultWiEgenConnect INSTANCE;

    /**
     * Set once in the constructor through getController; every connect, disconnect and operation
     * call in this class goes through it.
     */
    private final WiEgenAppController wac;

    /**
     * Queue ids added by a successful init; transmit and print fail with code 5002 for any id not
     * found here. Entries are only ever added and never removed, so finish and cancelQueue leave
     * them in place, and initialising the same id twice stores it twice.
     */
    private List<String> queueIds = new ArrayList<String>();

    private DefaultWiEgenConnect() {
        this.wac = getController();
    }

    public static DefaultWiEgenConnect getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DefaultWiEgenConnect();
        return INSTANCE;
    }

    /**
     * Called by the constructor to fill wac; outside callers get WiEgenAppController.getInstance()
     * directly rather than the stored field.
     */
    @Override
    public WiEgenAppController getController() {
        return WiEgenAppController.getInstance();
    }

    /**
     * True when wac reports the wiegen app as installed for this context; getState records this
     * before it connects.
     */
    @Override
    public boolean isLocalConnect(Context context) {
        return wac.isInstalled(context);
    }

    /**
     * Takes no params, so nothing is validated. The localConnect flag is set before wac.connect,
     * then the Info from getWiegenInfo is stored and the pipeline disconnects through onDone.
     */
    @Override
    public CompletableFuture<StateResult> getState(Context context) {
        // Composing asynchronously from an already completed future moves connect and the
        // controller calls off the caller's thread onto CompletableFuture's default async
        // executor; only the StateResult itself is created on the calling thread.
        return CompletableFuture.completedFuture(new StateResult())
                .thenComposeAsync(s -> {
                    s.setLocalConnect(isLocalConnect(context));
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                s.setWiegenInfo(info);
                                return onDone(context, s);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<InfoResult> info(Context context, InfoParams params) {
        // params.getClientParams() is evaluated on the caller's thread, so a null params throws
        // NullPointerException from this method itself instead of failing the returned future; the
        // same holds for every operation here that takes params.
        return CompletableFuture.completedFuture(new InfoResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                r.setInfo(info);
                                return onDone(context, r);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ShowVersionResult> showVersion(Context context, ShowVersionParams params) {
        return CompletableFuture.completedFuture(new ShowVersionResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    wac.connect(context);
                    // No validation and no info lookup: the controller's result is discarded, and
                    // the unchanged ShowVersionResult completes once wac has disconnected.
                    return wac.showVersion(context, params.getClientParams())
                            .thenCompose(war -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<HideVersionResult> hideVersion(Context context, HideVersionParams params) {
        return CompletableFuture.completedFuture(new HideVersionResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    wac.connect(context);
                    return wac.hideVersion(context, params.getClientParams())
                            .thenCompose(war -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ShowQueueResult> show(Context context, ShowQueueParams params) {
        return CompletableFuture.completedFuture(new ShowQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // validate() runs before wac.connect and outside the exceptionally handler, so
                    // invalid params fail the returned future without connecting and without any
                    // disconnect call; every other operation that validates uses the same order.
                    params.validate();
                    wac.connect(context);
                    return wac.showQueue(context, params.getQueueId(), params.getClientParams())
                            .thenCompose(war -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<InitQueueResult> init(Context context, InitQueueParams params) {
        return CompletableFuture.completedFuture(new InitQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                // The scale must be attached before a queue is opened. Otherwise
                                // the chain fails with WiEgenAppException code 10000, which
                                // onDoneExceptionally passes on after disconnecting.
                                if (!info.isScaleAttached())
                                    throw createScaleNotAttachedException();
                                String queueId = params.getQueueId();
                                return wac.initQueue(context, queueId, params.getQueueTitle(), params.getHeaderPrintables(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                        .thenCompose(war -> {
                                            // The id is registered only after the controller call
                                            // succeeds, so after a failed init, transmit and print
                                            // keep rejecting that id.
                                            queueIds.add(queueId);
                                            return onDone(context, r);
                                        });
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<TransmitProductResult> transmit(Context context, TransmitProductParams params) {
        return CompletableFuture.completedFuture(new TransmitProductResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                if (!info.isScaleAttached())
                                    throw createScaleNotAttachedException();
                                String queueId = params.getQueueId();
                                // Rejects with code 5002 any id that init has not registered in
                                // this instance, before the controller is called. The scale check
                                // runs first, so with no scale attached an unknown id reports
                                // 10000, not 5002.
                                if (!queueIds.contains(queueId))
                                    throw createInvalidQueueIdException();
                                return wac.transmitProduct(context, params.getQueueId(), params.getProduct(), params.getClientParams())
                                        .thenCompose(war -> onDone(context, r));
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<PrintResult> print(Context context, PrintParams params) {
        return CompletableFuture.completedFuture(new PrintResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                if (!info.isScaleAttached())
                                    throw createScaleNotAttachedException();
                                String queueId = params.getQueueId();
                                if (!queueIds.contains(queueId))
                                    throw createInvalidQueueIdException();
                                return wac.print(context, queueId, params.getPrintables(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                        .thenCompose(war -> {
                                            // The queue id comes from the params and the index
                                            // from the controller's result; getWeighingResult
                                            // instead copies both from the controller.
                                            r.setQueueId(queueId);
                                            r.setQueueIndex(war.getQueueIndex());
                                            return onDone(context, r);
                                        });
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<GetWeighingResultResult> getWeighingResult(Context context, GetWeighingResultParams params) {
        return CompletableFuture.completedFuture(new GetWeighingResultResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                if (!info.isScaleAttached())
                                    throw createScaleNotAttachedException();
                                // Unlike print, there is no queue-id check: once the scale is
                                // attached, any id goes straight to the controller.
                                return wac.getWeighingResult(context, params.getQueueId(), params.getTemplatePrintables(), params.getCurrencyCode(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                        .thenCompose(war -> {
                                            r.setPrice(war.getPrice());
                                            r.setQueueId(war.getQueueId());
                                            // A missing index becomes 0. For example, a controller
                                            // result with queueIndex null yields a result with
                                            // queueIndex 0, indistinguishable from an index of 0.
                                            r.setQueueIndex(Optional.ofNullable(war.getQueueIndex()).orElse(0));

                                            return onDone(context, r);
                                        });
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<FinishQueueResult> finish(Context context, FinishQueueParams params) {
        return CompletableFuture.completedFuture(new FinishQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                // finish fetches info, so it fails if that lookup fails, but it
                                // checks neither the scale nor queueIds; the queue id and weighing
                                // results in the result are taken from the controller's reply.
                                return wac.finishQueue(context, params.getQueueId(), params.getFooterPrintables(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                        .thenCompose(war -> {
                                            r.setQueueId(war.getQueueId());
                                            r.setWeighingResults(war.getWeighingResults());
                                            return onDone(context, r);
                                        });
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<CancelQueueResult> cancelQueue(Context context, CancelQueueParams params) {
        return CompletableFuture.completedFuture(new CancelQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    // Goes to the controller without an info lookup or queue-id check, and leaves
                    // the id in queueIds, so transmit and print still accept it afterwards.
                    return wac.cancelQueue(context, params.getQueueId(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                            .thenCompose(war -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<CancelResult> cancel(Context context, CancelParams params) {
        return CompletableFuture.completedFuture(new CancelResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                // As in finish, the info lookup must succeed but does not gate
                                // this call; the queue index from params is passed through
                                // unchanged.
                                return wac.cancel(context, params.getQueueId(), params.getQueueIndex(), params.getTemplatePrintables(), params.getCurrencyCode(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                        .thenCompose(war -> onDone(context, r));
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<TaraResult> tara(Context context, TaraParams params) {
        return CompletableFuture.completedFuture(new TaraResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    return getWiegenInfo(context)
                            .thenCompose(info -> {
                                if (!info.isScaleAttached())
                                    throw createScaleNotAttachedException();
                                return wac.tara(context, params.getPrintables(), params.getClientParams())
                                        .thenCompose(war -> {
                                            // A null tara from the controller is reported as 0.0.
                                            r.setTara(Optional.ofNullable(war.getTara()).orElse(0.0));
                                            return onDone(context, r);
                                        });
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ReceiptPrintResult> printReceipt(Context context, ReceiptPrintParams params) {
        return CompletableFuture.completedFuture(new ReceiptPrintResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    // Receipt printing needs no attached scale and no registered queue: after
                    // validation it goes straight to the controller.
                    return wac.printReceipt(context, params.getReceiptPrint(), params.getClientParams())
                            .thenCompose(wiegenResult -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ZbonPrintResult> printZbon(Context context, ZbonPrintParams params) {
        return CompletableFuture.completedFuture(new ZbonPrintResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    params.validate();
                    wac.connect(context);
                    // Same shape as printReceipt; none of the controller's reply is copied into
                    // the result.
                    return wac.printZbon(context, params.getZbonPrint(), params.getClientParams())
                            .thenCompose(zbonPrintWiegenResult -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ShowTypePlateResult> showTypePlate(Context context, ShowTypePlateParams params) {
        return CompletableFuture.completedFuture(new ShowTypePlateResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    wac.connect(context);
                    // As with showVersion, nothing is validated and the result completes unchanged
                    // after disconnecting.
                    return wac.showTypePlate(context, params.getClientParams())
                            .thenCompose(war -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public WiEgenError getError(Throwable t) {
        // The conversion is left entirely to the controller; failures from these pipelines reach
        // callers wrapped in CompletionException.
        return wac.getError(t);
    }

    @Override
    public int getPrinterStateMessageResourceId(int printerState) {
        return wac.getPrinterStateMessageResourceId(printerState);
    }

    /**
     * Calls wac.info with null client params on the async executor and maps the reply to the Info
     * it contains. If the info call fails, this future fails too, and in the callers that failure
     * reaches onDoneExceptionally.
     */
    private CompletableFuture<Info> getWiegenInfo(Context context) {
        return CompletableFuture.completedFuture(null)
                .thenComposeAsync(v -> wac.info(context, null))
                .thenComposeAsync(r -> CompletableFuture.completedFuture(r.getInfo()));
    }

    /**
     * Disconnects before completing, so the connection is already closed when a caller's
     * continuation sees the result; the result object is returned unchanged.
     */
    private <T extends IResult> CompletableFuture<T> onDone(Context context, T result) {
        wac.disconnect(context);
        return CompletableFuture.completedFuture(result);
    }

    /**
     * Declared to return T so it can serve as the exceptionally handler of any typed chain, but it
     * never returns. After disconnecting, it rethrows t as it is when t is already a
     * CompletionException, which avoids a second wrapper, and wraps it otherwise, so the returned
     * future stays exceptional.
     */
    private <T extends IResult> T onDoneExceptionally(Context context, Throwable t) throws CompletionException {
        wac.disconnect(context);
        if (t instanceof CompletionException)
            throw (CompletionException) t;
        else
            throw new CompletionException(t);
    }

    /**
     * Wrapped in CompletionException so that throwing it from a thenCompose lambda completes the
     * stage with this exact exception, which onDoneExceptionally then rethrows unchanged.
     */
    private CompletionException createScaleNotAttachedException() {
        return new CompletionException(new WiEgenAppException(10000, "scale is not attached", null));
    }

    /**
     * Code 5002, raised by transmit and print for ids that are absent from queueIds.
     */
    private CompletionException createInvalidQueueIdException() {
        return new CompletionException(new WiEgenAppException(5002, "invalid queue id", null));
    }
}
