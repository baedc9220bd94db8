// Stands in for the Baidu Location SDK (com.baidu.location), written from its callers in the app.
package com.baidu.location;

/** One location fix. */
public class BDLocation {
  private final double latitude;
  private final double longitude;

  BDLocation(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
