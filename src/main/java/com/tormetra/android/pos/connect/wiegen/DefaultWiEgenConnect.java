/*
 * Turns the controller's per-request futures into typed result futures for the weighing app
 * connection. Each public operation starts from a completed future that holds a new result object
 * carrying the client params. It then continues on another thread, validates the params where the
 * operation has them, binds the service with wac.connect, and for most operations loads Info first
 * to check that a scale is attached. Next it calls the matching controller method, copies fields
 * from the controller's reply into the result, and ends in onDone or onDoneExceptionally, both of
 * which call wac.disconnect. The instance is a singleton, and its queueIds list ties calls
 * together: transmit and print only accept queue ids that an earlier successful init added.
 */
package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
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
import com.tormetra.android.wiegen.dto.Info;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

public class DefaultWiEgenConnect implements IWiEgenConnect {

    /**
     * Controller that every operation goes through, fetched once in the constructor through
     * getController.
     */
    private final WiEgenAppController wac;
    /**
     * Queue ids added by init after the controller has accepted the queue; transmit and print
     * reject ids not in this list. This class only adds to it, and an id that is initialised twice
     * appears twice, which contains ignores.
     */
    private List<String> queueIds = new ArrayList<>();
    /**
     * Lazily created by getInstance; after the first call every caller shares the same controller
     * reference and queueIds list.
     */
    private static DefaultWiEgenConnect INSTANCE;

    private DefaultWiEgenConnect() {
        wac = getController();
    }

    /**
     * Gets the singelton instance of this class.
     */
    public static DefaultWiEgenConnect getInstance() {
        // Created on the first call; later calls return the same object, so queue ids recorded by
        // one caller are visible to all.
        if (INSTANCE == null) {
            INSTANCE = new DefaultWiEgenConnect();
        }
        return INSTANCE;
    }

    /**
     * Gets the app controller.
     */
    @Override
    public WiEgenAppController getController() {
        return WiEgenAppController.getInstance();
    }

    /**
     * getState calls this to fill the localConnect flag of its result.
     */
    @Override
    public boolean isLocalConnect(ConnectContextWrapper context) {
        // Checks if a local connect is possible, e.g. if the connected app is installed on this device.
        return wac.isInstalled(context);
    }

    @Override
    public CompletableFuture<StateResult> getState(ConnectContextWrapper context) {
        // Builds a StateResult in two steps: the local-connect flag is set before binding, then
        // the Info loaded from the bound service is attached. A failure while loading Info goes
        // through onDoneExceptionally, so the returned future fails instead of completing with a
        // partial result.
        return CompletableFuture
                .completedFuture(new StateResult())
                .thenComposeAsync(s -> {
                    // Runs on the async thread, so the install check does not block the caller.
                    boolean localConnect = isLocalConnect(context);
                    s.setLocalConnect(localConnect);

                    // Bind the service
                    wac.connect(context);

                    // Load the wiegen info and add it to the result,
                    return getWiegenInfo(context).thenCompose(i -> {
                        s.setWiegenInfo(i);
                        // onDone unbinds the service before handing back the filled result.
                        return onDone(context, s);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<InfoResult> info(ConnectContextWrapper context, InfoParams params) {
        // Same shape as getState, but it starts from an InfoResult that carries the caller's
        // client params and only stores the loaded Info.
        return CompletableFuture
                .completedFuture(new InfoResult(params.getClientParams()))
                .thenComposeAsync(r -> {

                    // Bind the service
                    wac.connect(context);

                    // Request the wiegen info,
                    return getWiegenInfo(context).thenCompose(i -> {
                        r.setInfo(i);
                        return onDone(context, r);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ShowVersionResult> showVersion(ConnectContextWrapper context, ShowVersionParams params) {
        // The controller's reply is not read here; the result only carries the client params that
        // were passed in at the start.
        return CompletableFuture
                .completedFuture(new ShowVersionResult(params.getClientParams()))
                .thenComposeAsync(r -> {

            // Bind the service
            wac.connect(context);

            // Request the WiEgen App,
            return wac.showVersion(context, params.getClientParams()).thenCompose(war -> {
                return onDone(context, r);
            }).exceptionally(t -> onDoneExceptionally(context, t));
        });
    }

    @Override
    public CompletableFuture<HideVersionResult> hideVersion(ConnectContextWrapper context, HideVersionParams params) {
        // Mirror of showVersion: it binds, calls the controller, ignores its reply and unbinds.
        return CompletableFuture
                .completedFuture(new HideVersionResult(params.getClientParams()))
                .thenComposeAsync(r -> {

                    // Bind the service
                    wac.connect(context);

                    // Request the WiEgen App,
                    return wac.hideVersion(context, params.getClientParams()).thenCompose(war -> {
                        return onDone(context, r);
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ShowQueueResult> show(ConnectContextWrapper context, ShowQueueParams params) {
        // Validation runs before connect, so if validate throws, the future fails without the
        // service being bound. The queue id is passed straight to the controller and is not
        // checked against queueIds.
        return CompletableFuture
                .completedFuture(new ShowQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    // Request the WiEgen App,
                    return wac
                            .showQueue(context, params.getQueueId(), params.getClientParams())
                            .thenCompose(war -> {
                                // Handle the result,
                                return onDone(context, r);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<InitQueueResult> init(ConnectContextWrapper context, InitQueueParams params) {
        // Order matters here: validate, bind, check the scale through Info, then ask the
        // controller to create the queue. The id is recorded only once the controller succeeds, so
        // a failed init does not make the id usable for transmit or print.
        return CompletableFuture
                .completedFuture(new InitQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    // Check if there is a scale attached,
                    return getWiegenInfo(context).thenCompose(i -> {
                        // Throwing a CompletionException here fails the composed stage;
                        // exceptionally then routes it through onDoneExceptionally, which unbinds
                        // and rethrows it unwrapped by a second layer.
                        if (!i.isScaleAttached()) {
                            throw createScaleNotAttachedException();
                        }

                        String queueId = params.getQueueId();

                        // Request the WiEgen App,
                        return wac
                                .initQueue(
                                        context,
                                        queueId,
                                        params.getQueueTitle(),
                                        params.getHeaderPrintables(),
                                        params.getPopupDuration(),
                                        params.getCloseAfterPopup(),
                                        params.getClientParams())
                                .thenCompose(war -> {
                                    // From this point transmit and print will accept this queue
                                    // id.
                                    this.queueIds.add(queueId);
                                    // Handle the result,
                                    return onDone(context, r);
                                });
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<TransmitProductResult> transmit(ConnectContextWrapper context, TransmitProductParams params) {
        // Two guards run in this order before the controller is called: scale attached (code
        // 10000), then known queue id (code 5002). So an unknown id on a device without a scale
        // fails with 10000.
        return CompletableFuture
                .completedFuture(new TransmitProductResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    return getWiegenInfo(context).thenCompose(i -> {
                        if (!i.isScaleAttached()) {
                            throw createScaleNotAttachedException();
                        }

                        String queueId = params.getQueueId();

                        // Only ids added by a successful init in this instance pass; a queue
                        // created by any other route is rejected with the invalid-queue-id error.
                        if (!this.queueIds.contains(queueId)) {
                            throw createInvalidQueueIdException();
                        }

                        // Request the WiEgen App,
                        return wac
                                .transmitProduct(context, params.getQueueId(), params.getProduct(), params.getClientParams())
                                .thenCompose(war -> {
                                    // Handle the result,
                                    return onDone(context, r);
                                });
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<PrintResult> print(ConnectContextWrapper context, PrintParams params) {
        // Uses the same guards as transmit. The result takes its queue id from the params and its
        // queue index from the controller's reply.
        return CompletableFuture
                .completedFuture(new PrintResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    return getWiegenInfo(context).thenCompose(i -> {
                        if (!i.isScaleAttached()) {
                            throw createScaleNotAttachedException();
                        }

                        String queueId = params.getQueueId();

                        if (!this.queueIds.contains(queueId)) {
                            throw createInvalidQueueIdException();
                        }

                        // Request the WiEgen App,
                        return wac
                                .print(context, queueId, params.getPrintables(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                .thenCompose(war -> {
                                    // Handle the result,
                                    r.setQueueId(queueId);
                                    // The index comes from the controller's reply and is not taken
                                    // from the params.
                                    r.setQueueIndex(war.getQueueIndex());
                                    return onDone(context, r);
                                });
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<GetWeighingResultResult> getWeighingResult(ConnectContextWrapper context, GetWeighingResultParams params) {
        // Checks for a scale but not for a known queue id. It copies the price, the queue id and
        // the queue index from the controller's reply into the result.
        return CompletableFuture
                .completedFuture(new GetWeighingResultResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    return getWiegenInfo(context).thenCompose(i -> {
                        if (!i.isScaleAttached()) {
                            throw createScaleNotAttachedException();
                        }

                        // Request the WiEgen App,
                        return wac
                                .getWeighingResult(context, params.getQueueId(), params.getTemplatePrintables(), params.getCurrencyCode(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                .thenCompose(war -> {
                                    // Handle the result,
                                    r.setPrice(war.getPrice());
                                    // The queue id is the one the controller reports, not the one
                                    // in the params.
                                    r.setQueueId(war.getQueueId());
                                    Integer queueIndex = war.getQueueIndex();
                                    // A missing index is stored as 0. For example, a reply whose
                                    // getQueueIndex() is null gives a result with queue index 0,
                                    // and an index of 4 stays 4.
                                    r.setQueueIndex(queueIndex != null ? queueIndex : 0);
                                    return onDone(context, r);
                                });
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<FinishQueueResult> finish(ConnectContextWrapper context, FinishQueueParams params) {
        // Loads Info before closing the queue but does not check for a scale, so a queue can be
        // finished even when no scale is attached. The queue id and the weighing results both come
        // from the controller's reply.
        return CompletableFuture
                .completedFuture(new FinishQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    return getWiegenInfo(context).thenCompose(i -> {
                        return wac
                                .finishQueue(context, params.getQueueId(), params.getFooterPrintables(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                .thenCompose(war -> {
                                    // Handle the result,
                                    r.setQueueId(war.getQueueId());
                                    r.setWeighingResults(war.getWeighingResults());
                                    return onDone(context, r);
                                });
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<CancelQueueResult> cancelQueue(ConnectContextWrapper context, CancelQueueParams params) {
        // The only queue operation here that skips the Info call, so it needs just the bound
        // service and the controller's answer.
        return CompletableFuture
                .completedFuture(new CancelQueueResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    return wac
                            .cancelQueue(context, params.getQueueId(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                            .thenCompose(war -> onDone(context, r))
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<CancelResult> cancel(ConnectContextWrapper context, CancelParams params) {
        // Passes the caller's queue index through to the controller; no scale or queue-id guard is
        // applied.
        return CompletableFuture
                .completedFuture(new CancelResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    return getWiegenInfo(context).thenCompose(i -> {
                        // Request the WiEgen App,
                        return wac
                                .cancel(context, params.getQueueId(), params.getQueueIndex(), params.getTemplatePrintables(), params.getCurrencyCode(), params.getPopupDuration(), params.getCloseAfterPopup(), params.getClientParams())
                                .thenCompose(war -> {
                                    // Handle the result,
                                    return onDone(context, r);
                                });
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<TaraResult> tara(ConnectContextWrapper context, TaraParams params) {
        // Requires an attached scale, then stores the tare value that the controller returns.
        return CompletableFuture
                .completedFuture(new TaraResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    return getWiegenInfo(context).thenCompose(i -> {
                        if (!i.isScaleAttached()) {
                            throw createScaleNotAttachedException();
                        }

                        // Request the WiEgen App,
                        return wac
                                .tara(context, params.getPrintables(), params.getClientParams())
                                .thenCompose(war -> {
                                    // Handle the result,
                                    Double tara = war.getTara();
                                    // A missing tare is stored as 0. For example, a null getTara()
                                    // gives 0.0, and 1.25 stays 1.25.
                                    r.setTara(tara != null ? tara : 0);
                                    return onDone(context, r);
                                });
                    }).exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ReceiptPrintResult> printReceipt(ConnectContextWrapper context, ReceiptPrintParams params) {
        // The receipt is passed to the controller as it is; the result only carries the client
        // params.
        return CompletableFuture
                .completedFuture(new ReceiptPrintResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    // Request the WiEgen App,
                    return wac
                            .printReceipt(context, params.getReceiptPrint(), params.getClientParams())
                            .thenCompose(wiegenResult -> {
                                return onDone(context, r);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ZbonPrintResult> printZbon(ConnectContextWrapper context, ZbonPrintParams params) {
        // Same flow as printReceipt, but with a Z-bon payload.
        return CompletableFuture
                .completedFuture(new ZbonPrintResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    // Request the WiEgen App,
                    return wac
                            .printZbon(context, params.getZbonPrint(), params.getClientParams())
                            .thenCompose(war -> {
                                return onDone(context, r);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<PaymentProviderReceiptPrintResult> printPaymentProviderReceipt(ConnectContextWrapper context, PaymentProviderReceiptPrintParams params) {
        // Same flow as printReceipt, but with a payment-provider receipt payload.
        return CompletableFuture
                .completedFuture(new PaymentProviderReceiptPrintResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Validate the params,
                    params.validate();

                    // Bind the service
                    wac.connect(context);

                    // Request the WiEgen App,
                    return wac
                            .printPaymentProviderReceipt(context, params.getPaymentProviderReceiptPrint(), params.getClientParams())
                            .thenCompose(war -> {
                                return onDone(context, r);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public CompletableFuture<ShowTypePlateResult> showTypePlate(ConnectContextWrapper context, ShowTypePlateParams params) {
        // The only request-style operation here without a validate call, because its params only
        // hold client params.
        return CompletableFuture
                .completedFuture(new ShowTypePlateResult(params.getClientParams()))
                .thenComposeAsync(r -> {
                    // Bind the service
                    wac.connect(context);

                    // Request the WiEgen App,
                    return wac
                            .showTypePlate(context, params.getClientParams())
                            .thenCompose(war -> {
                                return onDone(context, r);
                            })
                            .exceptionally(t -> onDoneExceptionally(context, t));
                });
    }

    @Override
    public WiEgenError getError(Throwable t) {
        // Maps a failure from any returned future to a WiEgenError through the controller.
        return wac.getError(t);
    }

    @Override
    public int getPrinterStateMessageResourceId(int printerStateCode){
        // Delegates the printer-state-code lookup to the controller.
        return wac.getPrinterStateMessageResourceId(printerStateCode);
    }

    /**
     * Executes a WiEgen App info call.
     */
    private CompletableFuture<Info> getWiegenInfo(ConnectContextWrapper context) {
        // Does not bind or unbind the service itself; callers must call wac.connect first and
        // finish through onDone or onDoneExceptionally. It passes null as client params and
        // unwraps the Info from the controller's reply on a further async step.
        return CompletableFuture.completedFuture(null)
                .thenComposeAsync(r -> wac.info(context, null))
                .thenComposeAsync(r -> CompletableFuture.completedFuture(r.getInfo()));
    }

    /**
     * Handles the result of the controller call.
     */
    private <T extends IWiEgenResult> CompletableFuture<T> onDone(ConnectContextWrapper context, T result) {
        // Unbind the service
        wac.disconnect(context);

        // Unbinding happens before the future completes, so anything chained on the returned
        // future runs with the service already released.
        return CompletableFuture.completedFuture(result);
    }

    /**
     * Handles a possible controller exception.
     */
    private <T extends IWiEgenResult> T onDoneExceptionally(ConnectContextWrapper context, Throwable t) throws CompletionException {
        // Unbind the service
        wac.disconnect(context);

        // Keeps exactly one CompletionException layer. Errors built by
        // createScaleNotAttachedException arrive already wrapped and are rethrown as they are,
        // while any other throwable is wrapped once.
        if (t instanceof CompletionException) {
            throw (CompletionException)t;
        } else {
            throw new CompletionException(t);
        }
    }

    private CompletionException createScaleNotAttachedException() {
        // Already wrapped, so it can be thrown from inside a thenCompose lambda and still pass
        // unchanged through onDoneExceptionally.
        return new CompletionException(new WiEgenAppException(10000, "scale is not attached", null));
    }

    private CompletionException createInvalidQueueIdException() {
        return new CompletionException(new WiEgenAppException(5002, "invalid queue id", null));
    }
}
