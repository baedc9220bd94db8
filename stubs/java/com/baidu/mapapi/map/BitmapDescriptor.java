/* Stand-in for the Baidu Map SDK (com.baidu.mapapi): a marker or info-window image: a drawable resource id or a view. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
  private final int resourceId;
  private final View view;
  private boolean recycled;

  BitmapDescriptor(int resourceId, View view) {
    this.resourceId = resourceId;
    this.view = view;
  }

  public int getResourceId() {
    return resourceId;
  }

  public View getView() {
    return view;
  }

  public boolean isRecycled() {
    return recycled;
  }

  public void recycle() {
    recycled = true;
  }
}
