// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Makes MapStatusUpdates. */
public class MapStatusUpdateFactory {
  public static MapStatusUpdate zoomTo(float zoom) {
    return new MapStatusUpdate(null);
  }

  public static MapStatusUpdate newLatLng(LatLng target) {
    return new MapStatusUpdate(target);
  }
}
