/* Stand-in for the Baidu Location SDK (com.baidu.location): the location device. start() reports one fix, taken from the
 * system property "selvedex.location" ("lat,lng", bd09ll; default 39.982665,116.333283), to each
 * registered listener on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
  private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
  private LocationClientOption option;

  public LocationClient(Context context) {
  }

  public void registerLocationListener(BDLocationListener listener) {
    listeners.add(listener);
  }

  public void setLocOption(LocationClientOption option) {
    this.option = option;
  }

  public void start() {
    String[] parts = System.getProperty("selvedex.location", "39.982665,116.333283").split(",");
    final BDLocation fix = new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
          listener.onReceiveLocation(fix);
        }
      }
    });
  }
}
