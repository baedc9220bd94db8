/* Stand-in for the Baidu Map SDK (com.baidu.mapapi): a marker on the map; setPosition is what a user's drag does. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
  private LatLng position;
  private final BitmapDescriptor icon;
  private final int zIndex;
  private final boolean draggable;

  Marker(MarkerOptions options) {
    position = options.position;
    icon = options.icon;
    zIndex = options.zIndex;
    draggable = options.draggable;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng position) {
    this.position = position;
  }

  public BitmapDescriptor getIcon() {
    return icon;
  }

  public int getZIndex() {
    return zIndex;
  }

  public boolean isDraggable() {
    return draggable;
  }
}
