// Stands in for the Baidu Map SDK (com.baidu.mapapi), written from its callers in the app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map model: its markers, its centre and the marker drag listener, kept as plain objects. */
public class BaiduMap {
  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnMarkerDragListener {
    void onMarkerDrag(Marker marker);

    void onMarkerDragEnd(Marker marker);

    void onMarkerDragStart(Marker marker);
  }

  private final List<Marker> markers = new ArrayList<Marker>();
  private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404));
  private OnMarkerDragListener markerDragListener;

  BaiduMap() {
  }

  public void setMapStatus(MapStatusUpdate update) {
    if (update.target != null) {
      mapStatus = new MapStatus(update.target);
    }
  }

  public MapStatus getMapStatus() {
    return mapStatus;
  }

  public Marker addOverlay(OverlayOptions options) {
    Marker marker = new Marker((MarkerOptions) options);
    markers.add(marker);
    return marker;
  }

  public List<Marker> getMarkers() {
    return markers;
  }

  public void showInfoWindow(InfoWindow infoWindow) {
  }

  public void hideInfoWindow() {
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
  }

  public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    markerDragListener = listener;
  }

  public OnMarkerDragListener getOnMarkerDragListener() {
    return markerDragListener;
  }

  /** Removes every overlay. */
  public void clear() {
    markers.clear();
  }
}
