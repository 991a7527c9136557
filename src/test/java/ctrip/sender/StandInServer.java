package ctrip.sender;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.ResponseModel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the app-server stand-in on a free port and points the app at it the way the console screen does
 * (test server address saved as system params); await waits for the response of a sender call.
 */
public class StandInServer {
    private AppServer server;

    public StandInServer start() throws Exception {
        server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        int port = server.start(0);
        OtherDBUtil.updateSystemParamValueByName("127.0.0.1", OtherDBUtil.SERVERIPPARAMNAME);
        OtherDBUtil.updateSystemParamValueByName(String.valueOf(port), OtherDBUtil.SERVERPORTPARAMNAME);
        CtripConfig.SERVER_IP_TEST = "127.0.0.1";
        CtripConfig.PORT_TEST = port;
        KeepAliveManager.getInstance().closeAll();
        return this;
    }

    public void stop() throws Exception {
        server.stop();
        KeepAliveManager.getInstance().closeAll();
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
