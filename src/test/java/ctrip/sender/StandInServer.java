package ctrip.sender;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.ResponseModel;

import org.junit.rules.ExternalResource;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the app-server stand-in on a free port and points the app at it the way the console screen does
 * (test server address saved as system params); as a @Rule around each test. await waits for the response
 * of a sender call.
 */
public class StandInServer extends ExternalResource {
    private AppServer server;

    public StandInServer start() throws Exception {
        server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        pointAt(server.start(0));
        KeepAliveManager.getInstance().closeAll();
        return this;
    }

    public void stop() throws Exception {
        server.stop();
        KeepAliveManager.getInstance().closeAll();
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the test-server setting the console screen saves: 127.0.0.1 and port */
    public static void pointAt(int port) {
        OtherDBUtil.updateSystemParamValueByName("127.0.0.1", OtherDBUtil.SERVERIPPARAMNAME);
        OtherDBUtil.updateSystemParamValueByName(String.valueOf(port), OtherDBUtil.SERVERPORTPARAMNAME);
        CtripConfig.SERVER_IP_TEST = "127.0.0.1";
        CtripConfig.PORT_TEST = port;
    }

    public static ResponseModel await(SenderResultModel resultModel) throws InterruptedException {
        assertTrue(resultModel.getErrorInfo(), resultModel.isCanSender());
        for (int i = 0; i < 1000; i++) {
            ResponseModel responseModel = BusinessController.getResponseModel(resultModel.getToken());
            if (responseModel != null) {
                return responseModel;
            }
            Thread.sleep(20);
        }
        fail("no response for " + resultModel.getToken());
        return null;
    }
}
