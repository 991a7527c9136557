package ctrip.business.comm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.rules.ExternalResource;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;

/**
 * As a @Rule: starts the app-server stand-in on a free port and, for the test, stands for the app's config
 * source (CtripSDKManager) so the environment can be switched: user "U1", logged out, every address at the
 * stand-in (env and port can be changed by the test).
 */
public class StandInConfigSource extends ExternalResource implements InvocationHandler {
    public AppServer server;
    public int port;
    public CommConfig.EnvTypeEnum env = CommConfig.EnvTypeEnum.ENV_TYPE_TEST;
    private CommConfig.ICommConfigSource appSource;

    @Override
    protected void before() throws Throwable {
        server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        port = server.start(0);
        appSource = CommConfig.getInstance().getCommConfigSource();
        CommConfig.getInstance().setCommConfigSource((CommConfig.ICommConfigSource) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CommConfig.ICommConfigSource.class}, this));
    }

    @Override
    protected void after() {
        CommConfig.getInstance().setCommConfigSource(appSource);
        try {
            server.stop();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("getCurrentEnvType")) {
            return env;
        } else if (name.endsWith("IP")) {
            return "127.0.0.1";
        } else if (name.endsWith("Port")) {
            return port;
        } else if (name.equals("getUserID")) {
            return "U1";
        } else if (name.equals("getLoginTikcet")) {
            return null;
        } else if (method.getReturnType() == ArrayList.class) {
            return new ArrayList<String>();
        } else if (method.getReturnType() == boolean.class) {
            return true;
        } else if (method.getReturnType() == String.class) {
            return "";
        }
        return null;
    }
}
