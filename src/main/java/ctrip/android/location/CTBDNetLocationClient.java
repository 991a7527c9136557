/*
 * Location client that passes its requests to the shared Baidu manager and tags itself "baidu_net"
 * for the base class. Stopping clears its own timeouts and marks it finished.
 */
package ctrip.android.location;

import android.content.Context;

public class CTBDNetLocationClient extends CTBaseLocationClient {

    public CTBDNetLocationClient(Context context) {
        super(context, "baidu_net");
    }

    @Override
    public void startLocating() {
        LocationLogger.log("CTBDNetLocationClient startLocating request");
        CTBDLocationManager.getInstance(mContext).startLocating(this);
    }

    @Override
    public void stopLocating() {
        LocationLogger.log("CTBDNetLocationClient stopLocating");
        stopLocationManager();
        cleanAllTimeoutMsg();
        setLocationStatus(LocationStatus.FINISHED);
    }

    /**
     * The manager calls this on each result it delivers; it only cancels this client's coordinate
     * timeout.
     */
    public void stopLocationManager() {
        LocationLogger.log("CTBDNetLocationClient stopLocationManager");
        cleanCoordinateTimeout();
    }

}
