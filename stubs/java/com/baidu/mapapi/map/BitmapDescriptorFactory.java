// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import android.view.View;

/** Makes BitmapDescriptors; needs no SDK initialisation. */
public class BitmapDescriptorFactory {
  public static BitmapDescriptor fromResource(int resourceId) {
    return new BitmapDescriptor();
  }

  public static BitmapDescriptor fromView(View view) {
    return new BitmapDescriptor();
  }
}
