// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The map view; draws a plain background and holds a BaiduMap. */
public class MapView extends FrameLayout {
  private final BaiduMap map = new BaiduMap();

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xE0));
  }

  public BaiduMap getMap() {
    return map;
  }

  public void onPause() {
  }

  public void onResume() {
  }

  public void onDestroy() {
  }
}
