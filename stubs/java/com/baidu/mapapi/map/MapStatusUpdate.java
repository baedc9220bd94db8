/* Stand-in for the Baidu Map SDK (com.baidu.mapapi): a change of the map's centre or zoom (null part = unchanged). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
  final LatLng target;
  final Float zoom;

  MapStatusUpdate(LatLng target, Float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
