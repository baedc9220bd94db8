// Stands in for the Baidu Location SDK (com.baidu.location), written from its callers in the app.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location device. start() reports one fix, taken from the system property
 * "selvedex.location" ("lat,lng", bd09ll; default 39.982665,116.333283), to each registered
 * listener on the main thread.
 */
public class LocationClient {
  private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

  public LocationClient(Context context) {
  }

  public void registerLocationListener(BDLocationListener listener) {
    listeners.add(listener);
  }

  public void setLocOption(LocationClientOption option) {
  }

  public void start() {
    String[] parts = System.getProperty("selvedex.location", "39.982665,116.333283").split(",");
    final BDLocation fix = new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        for (BDLocationListener listener : listeners) {
          listener.onReceiveLocation(fix);
        }
      }
    });
  }

  /** The one fix is all start() gives, so there is nothing left to end. */
  public void stop() {
  }
}
