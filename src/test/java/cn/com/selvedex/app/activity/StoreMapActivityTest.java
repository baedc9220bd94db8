/*
 * Checks StoreMapActivity's coordinate handling on the Baidu map. Points come in as a Store extra
 * or a "lat,lng" coordinate string. Each marker is compared with the same pair converted to BD-09
 * by the SDK's CoordinateConverter. A dragged marker's position must come back through
 * CoorConverter as a "lat,lng" string with RESULT_OK. map() builds the activity and returns the
 * BaiduMap behind its MapView.
 */
package cn.com.selvedex.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Store;
import cn.com.selvedex.app.util.CoorConverter;
import totem.util.JSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StoreMapActivity on the Baidu map stand-in: coordinates come in and go out as GCJ-02. */
@RunWith(RobolectricTestRunner.class)
public class StoreMapActivityTest {
  private static BaiduMap map(Intent intent) {
    StoreMapActivity a = Robolectric.buildActivity(StoreMapActivity.class, intent).setup().get();
    return ((MapView) a.findViewById(R.id.map)).getMap();
  }

  /**
   * CoordType.COMMON marks the input as GCJ-02, so the result is the BD-09 point where the map
   * should draw that pair.
   */
  private static LatLng bd09(double lat, double lng) {
    return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(lat, lng)).convert();
  }

  /**
   * A tolerance of 1e-9 degrees is far below any visible offset, so the activity must use this
   * same conversion, not a nearby one.
   */
  private static void assertAt(LatLng expected, LatLng actual) {
    assertEquals(expected.latitude, actual.latitude, 1e-9);
    assertEquals(expected.longitude, actual.longitude, 1e-9);
  }

  @Test
  public void storeIsMarkedAndCentred() {
    Store store = JSONParser.fromJson("{\"store_id\":201,\"name\":\"五道口骑行驿站\",\"latitude\":39.9925,\"longitude\":116.3376}", Store.class);
    BaiduMap map = map(new Intent().putExtra("store", store));
    // One store gives exactly one marker, and the map centre is set to that marker's position.
    assertEquals(1, map.getMarkers().size());
    assertAt(bd09(39.9925, 116.3376), map.getMarkers().get(0).getPosition());
    assertAt(map.getMarkers().get(0).getPosition(), map.getMapStatus().target);
  }

  @Test
  public void draggedMarkerGivesTheNewCoordinateToTheRightButton() {
    Intent intent = new Intent().putExtra("coordinate", "39.99,116.34");
    StoreMapActivity a = Robolectric.buildActivity(StoreMapActivity.class, intent).setup().get();
    BaiduMap map = ((MapView) a.findViewById(R.id.map)).getMap();
    Marker marker = map.getMarkers().get(0);
    // With a coordinate extra, the marker can be dragged.
    assertTrue(marker.isDraggable());
    assertAt(bd09(39.99, 116.34), marker.getPosition());
    LatLng dropped = bd09(40.0, 116.35); // where GCJ-02 40.0,116.35 is drawn
    // The drag is simulated by moving the marker and calling the registered drag-end listener by
    // hand.
    marker.setPosition(dropped);
    map.getOnMarkerDragListener().onMarkerDragEnd(marker);
    // navi_right finishes the screen with RESULT_OK and the coordinate extra.
    a.findViewById(R.id.navi_right).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    String back = shadowOf(a).getResultIntent().getStringExtra("coordinate");
    LatLng gcj = CoorConverter.gcj02FromBd09(dropped.latitude, dropped.longitude);
    // The expected string is plain Double concatenation, so the activity must not round or format
    // the numbers.
    assertEquals(gcj.latitude + "," + gcj.longitude, back);
    // there and back: the returned GCJ-02 point is the one drawn
    assertEquals(40.0, Double.parseDouble(back.split(",")[0]), 1e-5);
    // Converting to BD-09 and back is approximate, hence 1e-5 here instead of 1e-9.
    assertEquals(116.35, Double.parseDouble(back.split(",")[1]), 1e-5);
  }

  @Test
  public void zeroPartGivesTheDefaultPointAndMalformedDrawsNothing() {
    // A zero latitude falls back to the default point 39.982665,116.333283, even though 116.5 is a
    // usable longitude.
    assertAt(bd09(39.982665, 116.333283), map(new Intent().putExtra("coordinate", "0,116.5")).getMarkers().get(0).getPosition());
    // A string with only one part places no marker.
    assertEquals(0, map(new Intent().putExtra("coordinate", "39.99")).getMarkers().size());
  }
}
