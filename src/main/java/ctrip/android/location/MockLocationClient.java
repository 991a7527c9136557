/*
 * Location client that reports a fixed coordinate instead of a real position. It sends that
 * coordinate through the same success path as a real fix: it builds an Android Location, records
 * it and starts a reverse address lookup.
 */
package ctrip.android.location;

import android.content.Context;
import android.location.Location;

class MockLocationClient extends CTBaseLocationClient {
  private CTCoordinate2D coordinate;

  public MockLocationClient(Context ctx, CTCoordinate2D coor) {
    super(ctx, coor.provider);
    this.coordinate = coor;
  }


  @Override
  public void startLocating() {
    if (null != coordinate) {
      // Reports 200 ms after the call, and only when the provider is internal_mock or sys_mock;
      // any other provider gets no result from this client.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          LocationLogger.log("CTMockLocationClient startLocating provider:" + mProvider);
          if ("internal_mock".equals(mProvider) || "sys_mock".equals(mProvider)) {
            reportLocateSuccess(coordinate);
          }

        }
      }, 200);
    }


  }

  @Override
  public void stopLocating() {
    LocationLogger.log("CTMockLocationClient stopLocating");
    // 停止定位后取消所有msg定时器
    cleanAllTimeoutMsg();
    setLocationStatus(LocationStatus.FINISHED);
  }

  protected void reportLocateSuccess(CTCoordinate2D coor) {
    // 定位成功后清除超时定时器
    cleanCoordinateTimeout();
    LocationLogger.log("BaseLocationClient processGpsLocation coor:" + coor);
    Location newLocation = new Location(mProvider);
    newLocation.setAccuracy((float) coor.accuracy);
    newLocation.setLatitude(coor.latitude);
    newLocation.setLongitude(coor.longitude);
    logLocationInfo(newLocation);
    // The coordinate is delivered first, then the reverse lookup starts from the same latitude and
    // longitude.
    this.onLocationCoordinate(newLocation);
    asyncReverseAddress(newLocation.getLatitude(),
        newLocation.getLongitude());
  }
}
