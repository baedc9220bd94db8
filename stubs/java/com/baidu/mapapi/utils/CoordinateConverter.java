// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Converts GCJ-02 ("COMMON") coordinates to Baidu's BD-09. */
public class CoordinateConverter {
  public enum CoordType { COMMON }

  private static final double X_PI = Math.PI * 3000.0 / 180.0;
  private LatLng source;

  public CoordinateConverter from(CoordType type) {
    return this;
  }

  public CoordinateConverter coord(LatLng point) {
    source = point;
    return this;
  }

  public LatLng convert() {
    double x = source.longitude, y = source.latitude;
    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
    return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
  }
}
