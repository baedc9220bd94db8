/*
 * Shows one draggable marker on a Baidu map, either at a store's position from the extra "store"
 * or at a "lat,lng" string from the extra "coordinate", and centres the map on it at zoom 17.
 * Input coordinates are converted from the SDK's COMMON type to the map's own system. Dragging the
 * marker converts its position back with CoorConverter.gcj02FromBd09 and stores it in coordinate,
 * which onRightClick returns to the caller. The map view receives the activity's pause, resume and
 * destroy calls.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Store;
import cn.com.selvedex.app.util.CoorConverter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import totem.app.BaseActivity;

public class StoreMapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * Holds the marker most recently added by initOverlay.
	 */
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;

	/**
	 * Updated with the converted position when a drag ends.
	 */
	private LatLng position = null;
	/**
	 * One icon shared by every marker; recycled in onDestroy after the map view is destroyed.
	 */
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_store_map);
		
		initView();
		initData();
	}
	
	private void initView(){
		mMapView = (MapView) findView(R.id.map);
        mBaiduMap = mMapView.getMap();

        // Zoom is set once here; initOverlay only moves the centre, so the zoom level is kept.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);
	}
	Store store;
	String coordinate;
	
	private void initData(){
		// A store extra takes precedence; the coordinate string is parsed only when no store was
		// passed.
		store= getIntent().getParcelableExtra("store");
		coordinate = getIntent().getStringExtra("coordinate");
		TextView titleView = (TextView) findView(R.id.navi_title);
		if (store!=null) {
			titleView.setText("车店位置");
			initOverlay(store.getLatitude(),store.getLongitude(),true);
		} else {
			titleView.setText("当前位置");
			
			// Malformed input such as "39.9" with no comma throws inside the try below, so no
			// marker is added.
			String[] coorArray = coordinate.split(",");
			
			double latitude = 0;
			double longitude = 0;
			try {
				latitude = Double.parseDouble(coorArray[0]);
				longitude = Double.parseDouble(coorArray[1]);
				
				// If either value parses to exactly zero, both are replaced by fixed fallback
				// coordinates, e.g. "0,116.3" uses the fallback pair.
				if (latitude==0 || longitude==0){
					latitude = 39.982665;
					longitude = 116.333283;
				}
				
				initOverlay(latitude, longitude, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// The button is never added to a layout; it only serves as the image for the info
				// window through fromView.
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.baidu_map_popup);
				
				if (store!=null)
					button.setText(store.getName());
				else if (coordinate!=null)
					button.setText("当前位置");
				
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};
				LatLng ll = marker.getPosition();
				// The -47 y offset shifts the popup relative to the marker's point.
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	
	/**
	 * Sets RESULT_OK with the coordinate only when one exists; otherwise the screen finishes with
	 * no result set.
	 */
	public void onRightClick(View v) {
		Intent intent = new Intent();
		
		if (coordinate!=null) {
			intent.putExtra("coordinate", coordinate);
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}

	public void onBackClick(View v) {
		finish();
	}
	

	/**
	 * Converts the point, adds a marker with the shared icon and centres the map on it, then
	 * installs a drag listener that replaces any set by an earlier call.
	 */
	public void initOverlay(double latitude, double longitude, boolean draggable) {
		LatLng coorGcj = new LatLng(latitude, longitude);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(coorGcj);
		
		LatLng coorBD09 = converter.convert();
				
        OverlayOptions ooA = new MarkerOptions()
	    				.position(coorBD09)
	    				.icon(bitmapDescriptor)
	    				.zIndex(0)
	    				.draggable(draggable);
        mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
        
        // The box spans 0.05 degrees each way, so its centre is the point itself, e.g. (30, 120)
        // gives corners (29.95, 119.95) and (30.05, 120.05) with centre (30, 120).
        LatLng southwest = new LatLng(coorBD09.latitude-0.05, coorBD09.longitude-0.05);
        LatLng northeast = new LatLng(coorBD09.latitude+0.05, coorBD09.longitude+0.05);
        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(status);
        
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			
			public void onMarkerDragStart(Marker marker) {				
			}
			
			public void onMarkerDragEnd(Marker marker) {
				// 转换坐标系
				LatLng coor = CoorConverter.gcj02FromBd09(marker.getPosition().latitude, marker.getPosition().longitude);
				// Stored in the same "lat,lng" form as the incoming extra, so onRightClick returns
				// it to the caller.
				coordinate = coor.latitude+","+coor.longitude;
				position = coor;
				showToast("新位置："+coordinate, Toast.LENGTH_LONG);
			}
			
			public void onMarkerDrag(Marker marker) {				
			}
		});
        
	}

	@Override
	protected void onPause() {
		// The map view gets each lifecycle call along with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
		bitmapDescriptor.recycle();
	}
	
	public void clearOverlay(View view) {
		// Removes every overlay, including the marker.
		mBaiduMap.clear();
	}

	public void resetOverlay(View view) {
		clearOverlay(null);
		// initData re-reads both extras, so a dragged coordinate is replaced and the marker
		// returns to its starting place.
		initData();
	}
}
