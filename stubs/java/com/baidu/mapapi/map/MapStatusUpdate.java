// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map's centre (null = unchanged; zoom is not kept). */
public class MapStatusUpdate {
  final LatLng target;

  MapStatusUpdate(LatLng target) {
    this.target = target;
  }
}
