/*
 * Runs DefaultWiEgenConnect with the test answering for the WiEgen app. Each call starts a service
 * intent, and answer polls for it and checks its action and target. It then broadcasts
 * SCALE_ACTION_DONE with the request's CLIENT_PARAMS and the given extras, and idles the main
 * looper so the broadcast arrives and the call's future completes. Init, transmit, print, weighing
 * result, finish and tara first send ACTION_INFO, so a test answers that check before the call's
 * own request, in the order sent. Receipt prints land in the SunmiPrinterService record.
 */
package com.tormetra.android.pos.connect.wiegen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InfoParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.GetWeighingResultParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PaymentProviderReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.PrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ReceiptPrintParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowTypePlateParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.ShowQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TransmitProductParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.FinishQueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.GetWeighingResultResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.InfoResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.PaymentProviderReceiptPrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.PrintResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.StateResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TaraResult;
import com.tormetra.android.print.pojo.PaymentProviderReceipt;
import com.tormetra.android.print.pojo.PaymentProviderReceiptLine;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.wiegen.connect.R;
import com.tormetra.android.wiegen.dto.Info;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.dto.WeighingResult;
import com.tormetra.android.wiegen.print.PrintablesBuilder;
import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Plays the WiEgen app: reads the intent started for its ScaleService and answers with the
 * SCALE_ACTION_DONE broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class WiEgenConnectTest {

    /**
     * Each action name is appended to this prefix, in requests and in the done broadcast alike.
     */
    private static final String ACTION = "com.tormetra.android.wiegen.";

    /**
     * The connect is a singleton shared across tests, and each test uses its own queue id.
     */
    private final DefaultWiEgenConnect connect = DefaultWiEgenConnect.getInstance();
    private Application app;
    private ConnectContextWrapper context;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh wrapper around the Robolectric application, and requests and
        // broadcasts go through this application.
        context = new ConnectContextWrapper(app);
    }

    private void installWiEgenApp() {
        PackageInfo wiegen = new PackageInfo();
        wiegen.packageName = "com.tormetra.android.wiegen";
        // Registers the WiEgen package so the connect uses the local app. Without it, info fails
        // with 10001, the code whose message is the Bluetooth no-device one.
        shadowOf(app.getPackageManager()).installPackage(wiegen);
    }

    /** Waits for the next request to the ScaleService, checks its action and answers it. */
    private Intent answer(String action, boolean success, Consumer<Intent> extras) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, because the request may be started after the call
        // returns.
        Intent request = null;
        for (int i = 0; i < 1000 && request == null; i++) {
            request = shadowOf(app).getNextStartedService();
            if (request == null) Thread.sleep(10);
        }
        assertNotNull("no request reached the WiEgen app", request);
        assertEquals(ACTION + action, request.getAction());
        assertEquals("com.tormetra.android.wiegen.app.ScaleService", request.getComponent().getClassName());
        Intent done = new Intent(ACTION + "SCALE_ACTION_DONE");
        // The reply echoes the request's CLIENT_PARAMS, and the info test shows they come back on
        // the result.
        done.putExtra("CLIENT_PARAMS", request.getStringArrayExtra("CLIENT_PARAMS"));
        done.putExtra("SCALE_ACTION_SUCCESS", success);
        // The caller adds the result extras, such as a tara or a queue index, before the broadcast
        // is sent.
        extras.accept(done);
        app.sendBroadcast(done);
        // Runs the main looper so the connect's receiver gets the broadcast before answer returns.
        ShadowLooper.idleMainLooper();
        return request;
    }

    private void answerScaleAttached() throws InterruptedException {
        // Answers the ACTION_INFO check that comes before the scale calls, with Info(true).
        answer("ACTION_INFO", true, i -> i.putExtra("SCALE_ACTION_INFO", new Info(true)));
    }

    private static <T> T get(CompletableFuture<T> f) throws Exception {
        // The 10-second limit turns a call that never completes into a failed test instead of a
        // hang.
        return f.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void infoReturnsTheInfoTheAppSent() throws Exception {
        installWiEgenApp();
        // The client params pos-1 go out with the request and come back unchanged on the result.
        CompletableFuture<InfoResult> f = connect.info(context, new InfoParams(new String[]{"pos-1"}));
        answer("ACTION_INFO", true, i -> i.putExtra("SCALE_ACTION_INFO", new Info(true)));

        InfoResult result = get(f);
        assertEquals(new Info(true), result.getInfo());
        assertArrayEquals(new String[]{"pos-1"}, result.getClientParams());
    }

    @Test
    public void aQueueRunsFromInitToFinishWithItsWeighingResults() throws Exception {
        installWiEgenApp();
        CompletableFuture<?> init = connect.init(context, new InitQueueParams("q1", "Table 1", null));
        answerScaleAttached();
        // The queue title given to init travels as QUEUE_TITLE.
        assertEquals("Table 1", answer("ACTION_INIT_QUEUE", true, i -> {}).getStringExtra("QUEUE_TITLE"));
        get(init);

        Product apples = new Product("Apples", null, 2.49, null);
        CompletableFuture<?> transmit = connect.transmit(context, new TransmitProductParams("q1", apples, null));
        answerScaleAttached();
        Intent weigh = answer("ACTION_WEIGH", true, i -> {});
        // transmit sends the product as the PRODUCT parcelable, equal to the one passed in.
        assertEquals(apples, weigh.getParcelableExtra("PRODUCT"));
        get(transmit);

        PrintablesBuilder b = new PrintablesBuilder(app, 384, Alignment.LEFT_ALIGN, 0, 0, false, 24);
        b.text("Apples");
        CompletableFuture<PrintResult> print = connect.print(context, new PrintParams("q1", b.getPrintables()));
        answerScaleAttached();
        // The queue index the app reports, 1, becomes the PrintResult's queue index.
        answer("ACTION_ADD_TO_QUEUE", true, i -> i.putExtra("QUEUE_INDEX", 1));
        assertEquals(1, get(print).getQueueIndex());

        CompletableFuture<GetWeighingResultResult> weighing = connect.getWeighingResult(context,
                new GetWeighingResultParams("q1", "EUR", b.getPrintables()));
        answerScaleAttached();
        answer("ACTION_GET_WEIGHING_RESULT", true, i -> i.putExtra("QUEUE_ID", "q1")
                .putExtra("QUEUE_INDEX", 1).putExtra("SCALE_ACTION_RESULT_PRICE", 1.27));
        // The price 1.27 that the app sends as SCALE_ACTION_RESULT_PRICE becomes the weighing
        // result's price.
        assertEquals(1.27, get(weighing).getPrice(), 0);

        ArrayList<WeighingResult> weighings = new ArrayList<>();
        weighings.add(new WeighingResult(1, 0.512, 1.27));
        CompletableFuture<FinishQueueResult> finish = connect.finish(context, new FinishQueueParams("q1", null));
        answerScaleAttached();
        answer("ACTION_FINISH_QUEUE", true, i -> {
            i.putExtra("QUEUE_ID", "q1");
            i.putParcelableArrayListExtra("SCALE_ACTION_RESULTS", weighings);
        });
        FinishQueueResult result = get(finish);
        assertEquals("q1", result.getQueueId());
        // The result carries the queue id and the exact list the app sent in SCALE_ACTION_RESULTS.
        assertEquals(weighings, result.getWeighingResults());
    }

    @Test
    public void printIntoAQueueThatInitDidNotOpenFailsWith5002() throws Exception {
        installWiEgenApp();
        ArrayList<Printable> texts = new ArrayList<>();
        texts.add(new PrintText(Alignment.LEFT_ALIGN, "Pears", 24));
        // The queue never-opened was never passed to init, so after the info check the call fails
        // with 5002.
        CompletableFuture<?> f = connect.print(context, new PrintParams("never-opened", texts));
        answerScaleAttached();
        try {
            get(f);
            fail();
        } catch (ExecutionException e) {
            assertEquals(5002, ((WiEgenAppException) e.getCause()).getErrorCode());
        }
        // No ACTION_ADD_TO_QUEUE request follows the info check, and the failed call leaves no
        // receiver registered.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue("the failed call left its receiver registered", shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void getStateReportsTheLocalAppAndItsInfo() throws Exception {
        installWiEgenApp();
        CompletableFuture<StateResult> f = connect.getState(context);
        answer("ACTION_INFO", true, i -> i.putExtra("SCALE_ACTION_INFO", new Info(false)));
        StateResult state = get(f);
        // getState is answered by a single info request. Info(false) passes through unchanged, and
        // the state reports the local connection.
        assertTrue(state.isLocalConnect());
        assertEquals(new Info(false), state.getWiegenInfo());
    }

    @Test
    public void showTypePlateOpensTheAdminAppsTypePlate() throws Exception {
        installWiEgenApp();
        // No answer is needed here, because the type plate is an activity started from the wrapped
        // activity, not a service request.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        get(connect.showTypePlate(new ConnectContextWrapper(activity), new ShowTypePlateParams(null)));
        assertEquals("com.tormetra.android.wiegen.admin.app.TypePlateActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void taraReturnsTheTara() throws Exception {
        installWiEgenApp();
        PrintablesBuilder b = new PrintablesBuilder(app, 384, Alignment.LEFT_ALIGN, 0, 0, false, 24);
        b.text("Tara");
        CompletableFuture<TaraResult> f = connect.tara(context, new TaraParams(b.getPrintables(), null));
        answerScaleAttached();
        // The tara of 0.125 that the app returns becomes the TaraResult's tara.
        answer("ACTION_TARA", true, i -> i.putExtra("SCALE_ACTION_RESULT_TARA", 0.125));
        assertEquals(0.125, get(f).getTara(), 0);
    }

    @Test
    public void anErrorAnswerFailsWithItsCodeAndMessages() throws Exception {
        installWiEgenApp();
        CompletableFuture<?> f = connect.show(context, new ShowQueueParams("q9", null));
        // show is answered without an info check. A false success flag with code 5002 fails the
        // future with a WiEgenAppException.
        answer("ACTION_SHOW_QUEUE", false, i -> i.putExtra("SCALE_ACTION_ERROR_CODE", 5002));
        try {
            get(f);
            fail();
        } catch (ExecutionException e) {
            assertEquals(5002, ((WiEgenAppException) e.getCause()).getErrorCode());
            // getError maps 5002 to a single queue-id message, with no prefix or hint.
            WiEgenError error = connect.getError(e.getCause());
            assertEquals(5002, error.getErrorCode());
            assertArrayEquals(new int[]{R.string.scale_error_message_5002_queue_id_invalid}, error.getMessageResourceIds());
        }
    }

    @Test
    public void initWithAnEmptyQueueIdIsRefusedBeforeAnythingIsSent() throws Exception {
        installWiEgenApp();
        try {
            get(connect.init(context, new InitQueueParams("", "Table 1", null)));
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void overBluetoothWithoutAConnectAppDeviceFailsWith10001() throws Exception {
        // Without the WiEgen package and with no connect-app device saved, info fails with 10001.
        try {
            get(connect.info(context, new InfoParams(null)));
            fail();
        } catch (ExecutionException e) {
            assertEquals(10001, ((WiEgenAppException) e.getCause()).getErrorCode());
        }
    }

    @Test
    public void printReceiptReachesTheSunmiPrinter() throws Exception {
        installWiEgenApp();
        // SunmiPrinterService keeps what it was sent in recorded(). Clearing it first means only
        // this test's output is checked.
        SunmiPrinterService.recorded().clear();
        ReceiptitemPrint item = new ReceiptitemPrint();
        item.setItemName("Apples");
        item.setItemQuantity(1);
        item.setItemPrice(2.49);
        ReceiptPrint receipt = new ReceiptPrint();
        receipt.setProductorderTypeId(1L);
        receipt.setReceiptitemPrints(Collections.singletonList(item));

        get(connect.printReceipt(context, new ReceiptPrintParams(receipt, null)));
        // The receipt's item name shows up in the recorded printer output.
        assertTrue(String.join("\n", SunmiPrinterService.recorded()).contains("Apples"));
    }

    @Test
    public void executeLocalAnswersAPaymentProviderReceiptPrint() throws Exception {
        SunmiPrinterService.recorded().clear();
        PaymentProviderReceiptLine line = new PaymentProviderReceiptLine();
        line.setText("Terminal 4711");
        PaymentProviderReceipt ppr = new PaymentProviderReceipt();
        ppr.addLine(line);
        PaymentProviderReceiptPrint print = new PaymentProviderReceiptPrint();
        print.setPaymentProviderReceipt(ppr);

        // executeLocal is called on the controller directly with the application and no WiEgen
        // package installed. The receipt is printed locally, and the result keeps the client
        // params 42.
        IWiEgenResult result = get(WiEgenAppController.getInstance()
                .executeLocal(app, new PaymentProviderReceiptPrintParams(print, new String[]{"42"})));
        assertTrue(result instanceof PaymentProviderReceiptPrintResult);
        assertArrayEquals(new String[]{"42"}, result.getClientParams());
        assertTrue(String.join("\n", SunmiPrinterService.recorded()), SunmiPrinterService.recorded().contains("printText Terminal 4711"));
    }
}
