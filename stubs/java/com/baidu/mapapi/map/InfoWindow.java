/* Stand-in for the Baidu Map SDK (com.baidu.mapapi): a popup shown above a point of the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
  public interface OnInfoWindowClickListener {
    void onInfoWindowClick();
  }

  private final BitmapDescriptor bitmapDescriptor;
  private final LatLng position;
  private final int yOffset;
  private final OnInfoWindowClickListener listener;

  public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
    this.bitmapDescriptor = bitmapDescriptor;
    this.position = position;
    this.yOffset = yOffset;
    this.listener = listener;
  }

  public BitmapDescriptor getBitmapDescriptor() {
    return bitmapDescriptor;
  }

  public LatLng getPosition() {
    return position;
  }

  public int getYOffset() {
    return yOffset;
  }

  public OnInfoWindowClickListener getOnInfoWindowClickListener() {
    return listener;
  }
}
