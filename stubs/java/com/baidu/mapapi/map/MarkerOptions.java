// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The options of a marker overlay (icon and z-index are not kept). */
public class MarkerOptions extends OverlayOptions {
  LatLng position;
  boolean draggable;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    return this;
  }

  public MarkerOptions zIndex(int zIndex) {
    return this;
  }

  public MarkerOptions draggable(boolean draggable) {
    this.draggable = draggable;
    return this;
  }
}
