// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The map's centre (target). */
public class MapStatus {
  public final LatLng target;

  MapStatus(LatLng target) {
    this.target = target;
  }
}
