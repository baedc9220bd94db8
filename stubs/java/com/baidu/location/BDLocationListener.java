// Stands in for the Baidu Location SDK (com.baidu.location), written from its callers in the app.
package com.baidu.location;

/** Receives location fixes. */
public interface BDLocationListener {
  void onReceiveLocation(BDLocation location);
}
