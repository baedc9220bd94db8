// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

/** A marker or info-window image. */
public class BitmapDescriptor {
  BitmapDescriptor() {
  }

  public void recycle() {
  }
}
