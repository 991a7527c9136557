package com.google.android.gms.wearable;

import java.lang.reflect.Field;

/**
 * The data-layer relay for one test class: started in @BeforeClass (the Application, and its node, starts before
 * @Before), the nodes reach it through the port property. The app's host object, which an app started by an earlier
 * test has set already, is cleared at the start and after each test.
 */
public class TestRelay {
    private final Class<?> host;
    private final String field;
    private WearableRelay relay;

    public TestRelay(Class<?> host, String field) {
        this.host = host;
        this.field = field;
    }

    public void start() throws Exception {
        relay = new WearableRelay(0);
        System.setProperty(WearableNode.PORT_PROPERTY, String.valueOf(relay.getPort()));
        clearHost();
    }

    public void stop() {
        relay.close();
        System.clearProperty(WearableNode.PORT_PROPERTY);
    }

    public void clearHost() throws Exception {
        Field instance = host.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
