/*
 * Lists the merchant's bikes from /merchant/bike/list, with a footer button for adding a bike, and
 * keeps the last good result as a parcelable list cached under BikeListData. getBikeListInfo runs
 * when the view is created and again on every resume. On failure it shows the cached list; on
 * success it rebuilds the adapter and rewrites the cache. PullRefreshData fetches the same list
 * limited to one store_id and overwrites the same cache. Tapping a bike opens BikeHourEditActivity
 * with that bike, and the footer opens it in add mode only when GlobalData holds at least one
 * store.
 */
package cn.com.selvedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.BikeHourEditActivity;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.RemoteImage;
import cn.com.selvedex.app.net.BikeListResponse;
import cn.com.selvedex.app.util.CommentUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseFragment;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

/**
 * 日租
 */
public class DayRentFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView bike_listView;
	View footerView;
	/**
	 * Last bike list from the server or the cache; each fetch replaces it and never appends to it.
	 */
	List<Bike> data ;
	public BikeListViewAdapter bikeListViewAdapter;
	/**
	 * Bike placeholder for empty or failed URLs, corners rounded with radius 8, cached in memory
	 * and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.bike_image)
			.showImageOnFail(R.drawable.bike_image)
			.displayer(new RoundedBitmapDisplayer(8))
			.cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_dayrent, null);
		bike_listView = (ListView) view.findViewById(R.id.bike_listView);
		// The footer holds the add-bike button; because it is added as a list footer, its row
		// gives a null item in onItemClick.
		footerView = View.inflate(context, R.layout.bike_list_foot, null);
		footerView.findViewById(R.id.addBikeInfo).setOnClickListener(this);
		bike_listView.addFooterView(footerView);
		bike_listView.setOnItemClickListener(this);
		// Requests the store list that onClick checks before it allows a new bike.
		GlobalData.getInstance().loadStoreList(null);
		getBikeListInfo();
		return view;
	}

	public void getBikeListInfo(){
		if(data!=null&&data.size()==0){
		}
		RequestParams params = new RequestParams();
		HttpClient.get("/merchant/bike/list", params, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// 加载缓存数据
				data  = readParcelableList("BikeListData", Bike.class);
				// The adapter is built from the cached list just read. That list may be an older
				// result or a single-store result, because PullRefreshData writes the same key.
				bike_listView.setAdapter(new BikeListViewAdapter(getActivity(), data));
				showToast(R.string.network_or_server_error);
				hiddenLoadingView();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				BikeListResponse bikeListResponse = JSONParser.fromJson(responseString, BikeListResponse.class);
				if(bikeListResponse.isSuccess(context)){
					// An empty list is still shown and cached, so the cache also records a
					// merchant with no bikes.
					data = bikeListResponse.getData();
					if(data.isEmpty()){
						showToast("请添加车辆");
					}else{
						Log.i("bikeListResponse", data.toString());
					}
					bikeListViewAdapter =new BikeListViewAdapter(getActivity(),data);
					bike_listView.setAdapter(bikeListViewAdapter);

					writeParcelableList("BikeListData", data);
				}
				// The loading view is hidden whether or not the response reports success.
				hiddenLoadingView();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bike bike = (Bike)parent.getItemAtPosition(position);
		// The footer row has no data item, so a null here skips it.
		if(null!=bike){
			Intent intent = new Intent();
			intent.setClass(getActivity(), BikeHourEditActivity.class);
			intent.putExtra("bike", bike);
			startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addBikeInfo:
			// A new bike needs a store, so the add screen opens only when GlobalData holds at
			// least one store.
			if(GlobalData.getInstance().getStoreList().size() == 0){
				showToast("请先新增车店信息");
			}else{
				Intent intent = new Intent(getActivity(), BikeHourEditActivity.class);
				intent.putExtra("addBike", true);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including each return from BikeHourEditActivity after a bike is
		// edited or added.
		getBikeListInfo();
	}

	public void PullRefreshData(Long id) {
		if(data!=null&&data.size()==0){
		}
		RequestParams params = new RequestParams();
		// Same endpoint, limited by store_id. Unlike getBikeListInfo, a failure only shows a toast
		// and keeps the current list, and the loading view is not touched.
		params.put("store_id",id);
		HttpClient.get("/merchant/bike/list", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				BikeListResponse bikeListResponse = JSONParser.fromJson(responseString, BikeListResponse.class);
				if(bikeListResponse.isSuccess(getActivity())){
					data = bikeListResponse.getData();
					if(data.isEmpty()){
						CommentUtils.showToast("请添加车辆",Toast.LENGTH_SHORT);
					}
					bike_listView.setAdapter(new BikeListViewAdapter(getActivity(), data));
					// Overwrites the shared cache with the single-store result.
					writeParcelableList("BikeListData", data);
				}
			}
		});
	}
	
	class BikeListViewAdapter extends SimpleBaseAdapter<Bike> {
		
		public BikeListViewAdapter(Context context, List<Bike> data) {
			super(context,data,R.layout.bike_list_item_a);
		}

		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			Bike bike = data.get(position);
			ImageView imageView = (ImageView)holder.getView(R.id.bike_image);
			List<RemoteImage> images = bike.getImages();
			// Only the first image is used; a missing image list or a null thumbnail falls back to
			// the bike placeholder.
			if(images != null && images.size() > 0) {
				RemoteImage image = images.get(0);
				if(image.getThumb() ==null){
					imageView.setImageResource(R.drawable.bike_image);
				}else {
					imageLoader.displayImage(image.getThumb(), imageView, options);
				}
			}else{
				imageView.setImageResource(R.drawable.bike_image);
			}
			TextView brand_name = (TextView)holder.getView(R.id.brand_store_name);
			TextView store_name = (TextView)holder.getView(R.id.first_icon_text).findViewById(R.id.info_text);
			TextView store_icon = (TextView)holder.getView(R.id.first_icon_text).findViewById(R.id.info_icon);
			store_icon.setBackgroundResource(R.drawable.ic_home_red);
			TextView rent_per = (TextView)holder.getView(R.id.second_icon_text).findViewById(R.id.info_text);
			TextView rent_icon = (TextView)holder.getView(R.id.second_icon_text).findViewById(R.id.info_icon);
			rent_icon.setBackgroundResource(R.drawable.ic_money);

			ArrayList<RemoteImage> image = (ArrayList<RemoteImage>) bike.getImages();
			if(image != null && image.size() != 0){
				imageLoader.displayImage(image.get(0).getThumb(), imageView, options);
			}
			// A brand of 其它 shows only the series; otherwise brand and series are joined with no
			// separator.
			if(bike.getBrand_name().trim().equals("其它")){
				brand_name.setText(bike.getSeries());
			}else {
				brand_name.setText(bike.getBrand_name() + bike.getSeries());
			}
			// The hint is shown when the store name is empty; hint and text are both white.
			store_name.setHint("店铺名未知");
			store_name.setHintTextColor(getResources().getColor(R.color.text_white));
			store_name.setTextColor(getResources().getColor(R.color.text_white));
			store_name.setText(bike.getStore_name());

			// With stock 3 and a daily rent of 50 the line reads "3辆 / 日租 50元 ".
			rent_per.setText(bike.getStock()+"辆 / 日租 "+bike.getRent_per_day()+"元 ");
			rent_per.setTextColor(getResources().getColor(R.color.text_white));
			RelativeLayout layout = (RelativeLayout)holder.getView(R.id.rent_instant);
			// The rent_instant layout is hidden in every row of this list.
			layout.setVisibility(View.GONE);
		}
	}
}
