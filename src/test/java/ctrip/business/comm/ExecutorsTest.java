/*
 * Checks two error paths of Executors.doService, where the call returns a response entity rather
 * than throwing. The source rule starts a local app server and swaps the config source for one
 * pointing every address at it. Before and after each test, kept-alive connections are closed so
 * none can carry a reply into another test. One test sends an unhandled service code; the other
 * points the port at a socket that accepts connections but never answers.
 */
package ctrip.business.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.CustomerInvoiceSearchRequest;
import ctrip.business.other.CustomerInvoiceSearchResponse;
import ctrip.foundation.FoundationContextHolder;

/**
 * Error paths of Executors.doService against the stand-in (the round trip itself is in
 * ctrip.business.util.SenderRoundTripTest). The config source stands for the app's
 * (CtripSDKManager), so the environment can be switched: user "U1", addresses at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExecutorsTest {

    /** A service the stand-in does not know. */
    public static class UnknownRequest extends CtripBusinessBean {
        /**
         * The single serialized field: index 0, serialized as Dynamic with server type "String".
         */
        @SerializeField(index = 0, type = SerializeType.Dynamic, serverType = "String")
        public String text = "x";

        public UnknownRequest() {
            // Sets the service code the request is sent under. The first test expects this exact
            // code to appear in the error text.
            realServiceCode = "95999901";
        }
    }

    /**
     * A new rule instance runs per test. It starts the server on a free port before the test and
     * restores the app's config source and stops the server after it.
     */
    @Rule
    public final StandInConfigSource source = new StandInConfigSource();

    @Before
    public void setUp() throws Exception {
        // doService and the connection layer read the context from this holder, so it is set
        // before any request.
        FoundationContextHolder.context = RuntimeEnvironment.getApplication();
        // no kept-alive connection of an earlier test may answer for this one
        KeepAliveManager.getInstance().getConnectionPool().closeAll();
    }

    @After
    public void tearDown() throws Exception {
        // Closing again after the test keeps connections opened here from serving the next test.
        KeepAliveManager.getInstance().getConnectionPool().closeAll();
    }

    /**
     * Makes a request entity from BusinessRequestEntity.getInstance(), attaches the bean and runs
     * doService on the calling thread. Errors come back inside the response.
     */
    private static BusinessResponseEntity send(CtripBusinessBean bean, Class<?> responseClass) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(bean);
        return Executors.doService(entity, responseClass);
    }

    @Test
    public void serverErrorTextComesBackAs10001() {
        BusinessResponseEntity response = send(new UnknownRequest(), CustomerInvoiceSearchResponse.class);
        // Response state "1" with error code 10001 is the expected result when the server returns
        // an error text for the unhandled service.
        assertEquals("1", response.getResponseState());
        assertEquals(10001, response.getErrorCode());
        assertTrue(response.getErrorInfo(), response.getErrorInfo().contains("95999901"));
    }

    @Test
    public void silentServerTimesOutWith90003() throws Exception {
        // Port 0 lets the system pick a free port. Every "Port" call on the config source then
        // returns it, so requests reach this socket instead of the app server.
        final ServerSocket silent = new ServerSocket(0);
        source.port = silent.getLocalPort();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Accepts connections forever and never writes to them. Closing the socket
                        // in the finally block makes accept throw, which ends the thread.
                        silent.accept();
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }).start();
        // outside the test environment the per-service read timeout applies
        source.env = CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL;
        // Sets 300 as the per-service timeout for key "95004601". The finally block removes it so
        // the static map does not carry the value into other tests.
        NetworkConfig.serviceTimeoutMap.put("95004601", 300);
        try {
            BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
            entity.setRequestBean(new CustomerInvoiceSearchRequest());
            // keep-alive read times out, the short-connection retry times out again
            BusinessResponseEntity response = Executors.doService(entity, CustomerInvoiceSearchResponse.class);
            assertEquals("1", response.getResponseState());
            // Both reads time out, so the response must have state "1" and error code 90003.
            assertEquals(90003, response.getErrorCode());
        } finally {
            NetworkConfig.serviceTimeoutMap.remove("95004601");
            silent.close();
        }
    }
}
