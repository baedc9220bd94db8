/* Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map's centre (target) and zoom level. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
  public final LatLng target;
  public final float zoom;

  MapStatus(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
