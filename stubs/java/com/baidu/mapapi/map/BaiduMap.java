/* Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map model: markers, status, info window and listeners kept as plain objects. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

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
  private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
  private InfoWindow infoWindow;
  private OnMarkerClickListener markerClickListener;
  private OnMarkerDragListener markerDragListener;

  BaiduMap() {
  }

  public void setMapStatus(MapStatusUpdate update) {
    mapStatus = new MapStatus(update.target != null ? update.target : mapStatus.target,
        update.zoom != null ? update.zoom : mapStatus.zoom);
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
    this.infoWindow = infoWindow;
  }

  public void hideInfoWindow() {
    infoWindow = null;
  }

  public InfoWindow getInfoWindow() {
    return infoWindow;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    markerClickListener = listener;
  }

  public OnMarkerClickListener getOnMarkerClickListener() {
    return markerClickListener;
  }

  public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    markerDragListener = listener;
  }

  public OnMarkerDragListener getOnMarkerDragListener() {
    return markerDragListener;
  }

  /** Removes every overlay and the info window. */
  public void clear() {
    markers.clear();
    infoWindow = null;
  }
}
