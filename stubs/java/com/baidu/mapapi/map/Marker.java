// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker on the map; setPosition is what a user's drag does. */
public class Marker {
  private LatLng position;
  private final boolean draggable;

  Marker(MarkerOptions options) {
    position = options.position;
    draggable = options.draggable;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng position) {
    this.position = position;
  }

  public boolean isDraggable() {
    return draggable;
  }
}
