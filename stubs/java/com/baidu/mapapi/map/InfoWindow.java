// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A popup shown above a point of the map (the stand-in map draws none). */
public class InfoWindow {
  public interface OnInfoWindowClickListener {
    void onInfoWindowClick();
  }

  public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
      OnInfoWindowClickListener listener) {
  }
}
