/*
 * Sends one request end to end against a local AppServer and watches what a screen receives. setUp
 * starts the server on a free port, saves its address as system parameters and runs
 * InitDBUtil.initDB. send issues the request through Sender and hooks a Screen to a
 * CtripViewDataHandler for the request's token. It then asks ThreadPool for the response and
 * polls, idling the main looper, until the screen has an outcome.
 */
package ctrip.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.os.Message;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.base.logical.component.controler.CtripViewDataHandler;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.CustomerInvoiceSearchRequest;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.util.InitDBUtil;

/**
 * A request the way screens send one: Sender -> SenderTask on ThreadPool -> BusinessController ->
 * CtripBusiness -> "common" bus -> BusinessOther -> Executors -> stand-in, and the result back
 * through DataReadThread and CtripViewDataHandler to the screen's BaseServerInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderRoundTripTest {

    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private AppServer server;

    /** What a screen receives. */
    private static final class Screen implements BaseServerInterface {
        /**
         * Set by the latest callback and null until one arrives; send polls on it.
         */
        String outcome;
        ResponseModel model;

        public void bussinessStar(SenderResultModel senderResult) {
        }

        public void bussinessSuccess(String businessCode, ResponseModel responseModel, boolean bValidate) {
            outcome = "success";
            model = responseModel;
        }

        public void bussinessFail(String businessCode, ResponseModel responseModel, boolean bValidate) {
            outcome = "fail";
            model = responseModel;
        }

        /**
         * Cancel sets only outcome, so model keeps whatever it held before.
         */
        public void bussinessCancel(String businessCode, ResponseModel controlParam) {
            outcome = "cancel";
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        // Port 0 lets the server pick a free port, which start returns.
        int port = server.start(0);
        // what the console screen saves, read at the next start
        OtherDBUtil.updateSystemParamValueByName("127.0.0.1", OtherDBUtil.SERVERIPPARAMNAME);
        OtherDBUtil.updateSystemParamValueByName(String.valueOf(port), OtherDBUtil.SERVERPORTPARAMNAME);
        // Runs after both params are written and has to report success.
        assertTrue(InitDBUtil.initDB());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private Screen send(final SenderTask[] taskHolder, BusinessRequestEntity... entities) throws Exception {
        // The token of this result model keys both the handler and the ThreadPool lookup below.
        SenderResultModel resultModel = Sender.createSenderResult("InvoiceTest", 1);
        // The callback stores the task in taskHolder[0] on success and on failure, so the caller
        // can inspect it after send returns.
        Sender.senderService(resultModel, new SenderCallBack() {
            public boolean senderSuccess(SenderTask task, int index) {
                taskHolder[0] = task;
                return true;
            }

            public boolean senderFail(SenderTask task, int index) {
                taskHolder[0] = task;
                return false;
            }
        }, entities);
        Screen screen = new Screen();
        ArrayList<BaseServerInterface> screens = new ArrayList<BaseServerInterface>();
        screens.add(screen);
        CtripViewDataHandler handler = new CtripViewDataHandler(resultModel.getToken());
        handler.setServerInterfaceList(screens);
        ThreadPool.getInstance().getResponseModel(resultModel.getToken(), handler, Message.obtain());
        // Up to 300 rounds of 50 ms, about 15 seconds. Each round idles the main looper so
        // messages the handler gets there are processed. With no outcome by then, screen is
        // returned with outcome null and the caller's asserts fail.
        for (int i = 0; i < 300 && screen.outcome == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    private static BusinessRequestEntity entity(ctrip.business.CtripBusinessBean bean) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(bean);
        return entity;
    }

    @Test
    public void stoppedServerReachesTheScreenAsNetworkError() throws Exception {
        // Stopped before sending, so the request cannot connect.
        server.stop();
        SenderTask[] task = new SenderTask[1];
        Screen screen = send(task, entity(new CustomerInvoiceSearchRequest()));
        assertEquals("fail", screen.outcome);
        // The failure arrives through bussinessFail, with error code 90002 in the response model.
        assertEquals(90002, screen.model.getErrorCode());
    }
}
