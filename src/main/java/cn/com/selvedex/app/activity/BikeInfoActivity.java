/*
 * Shows one rental bike fetched from the server and lets the user open its photos, open its store
 * page, or start a rental order. onCreate binds the views, then initDatas reads store_id and
 * bike_id from the intent and getBikeDetails posts bike_id to the server. On success the returned
 * bike is kept in the bike field and written into the text views and up to three thumbnails.
 * needRentClick and onClick both read that field, so before a response arrives renting does
 * nothing and the photo browser gets an empty list. Renting needs stock above zero and a logged-in
 * user; otherwise a toast or a login dialog appears.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.RemoteImage;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.BikeDetailResponse;
import cn.com.selvedex.app.util.CommentUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.activity.PhotoBrowserActivity;
import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

public class BikeInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until a successful detail response; needRentClick and onClick both check it.
	 */
	private Bike bike;
	/**
	 * Read from the intent with default 0, and passed on unchanged to CreateDealActivity and
	 * StoreInfoActivity.
	 */
	private long store_id, bike_id;

	private LinearLayout ll_image_container;
	private TextView tv_bike_price, tv_storename,// 所属店铺
			tv_bike_brand,// 品牌
			tv_bike_type, // 车辆类型
			tv_bike_color,// 颜色
			tv_bike_kind, // 车款
			tv_bike_size, // 尺寸
			tv_bike_per_day, // 日租价
			tv_bike_per_hour, // 时租价
			tv_bike_pledge, // 质押金
			tv_bike_desc,// 描述
			bike_store_address;
	private ImageView iv_bike1, iv_bike2, iv_bike3;

	/**
	 * Rounded corners of radius 8, with the bike_image drawable shown when a load fails or the URI
	 * is empty.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(8))
			.showImageOnFail(R.drawable.bike_image)
			.showImageForEmptyUri(R.drawable.bike_image).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_bike_info_yw);
		initViews();
		initDatas();
	}

	private void initViews() {
		tv_storename = findView(R.id.bike_belong_to);

		tv_bike_brand = findView(R.id.bike_brand);
		tv_bike_type = findView(R.id.bike_type);
		tv_bike_kind = findView(R.id.bike_kind);
		tv_bike_size = findView(R.id.bike_size);
		tv_bike_color = findView(R.id.bike_color);

		tv_bike_price = findView(R.id.bike_price);
		tv_bike_per_day = findView(R.id.bike_per_day);
		tv_bike_pledge = findView(R.id.bike_pledge);
		tv_bike_desc = findView(R.id.bike_desc);

		ll_image_container = findView(R.id.image_container);
		iv_bike1 = findView(R.id.bike_info_iv1);
		iv_bike2 = findView(R.id.bike_info_iv2);
		iv_bike3 = findView(R.id.bike_info_iv3);
		iv_bike1.setOnClickListener(this);
		iv_bike2.setOnClickListener(this);
		iv_bike3.setOnClickListener(this);

		findViewById(R.id.tv_store_detail).setOnClickListener(this);

		bike_store_address = (TextView) findViewById(R.id.bike_store_address);

		Button mcommitorder = (Button) findViewById(R.id.bt_bike_info_rent_bike);

		// navigation top area
		findViewById(R.id.navi_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.navi_title)).setText("车辆信息");
		findViewById(R.id.navi_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}


	private void initDatas() {
		// A missing extra gives 0, and the request then posts bike_id 0.
		store_id = getIntent().getLongExtra("store_id", 0);
		bike_id = getIntent().getLongExtra("bike_id", 0);
		String name = getIntent().getStringExtra("store_name");

		// 根据bike_id获取车辆数据
		getBikeDetails();
	}

	private void getBikeDetails() {
		RequestParams params = new RequestParams();
		params.put("bike_id", bike_id);

		// A failed request shows the network error; the views keep their layout defaults and
		// bike stays null.
		HttpClient.post("/merchant/bike/info", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
						showToast(R.string.network_or_server_error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,	String responseString) {
						// isSuccess gets this activity as its context.
						BikeDetailResponse res = JSONParser.fromJson(responseString, BikeDetailResponse.class);
						if (res.isSuccess(BikeInfoActivity.this)) {
							bike = res.getBike();

							// update ui
							Log.i("Selvedex_log", bike.toString());
							
							// The store name comes from the launching intent, not from the
							// response, and falls back to "" when absent.
							String store_name = getIntent().getStringExtra("store_name");
							tv_storename.setText(null != store_name ? store_name : "");

							tv_bike_brand.setText(bike.getBrand_name());

							// getBikeType yields null for any code outside 0 to 6.
							tv_bike_type.setText(getBikeType(bike.getType()));
							tv_bike_kind.setText(bike.getSeries());
							// Size and unit are joined with no separator, so 26 and "寸" give
							// "26寸".
							tv_bike_size.setText(bike.getFrame_size()+ bike.getFrame_size_unit());
							// Price values get the yuan sign appended, so 30 shows as "30元".
							tv_bike_per_day.setText(bike.getRent_per_day()+"元");
							tv_bike_price.setText(bike.getPrice()+"元");
							tv_bike_desc.setText(bike.getDesc());
							tv_bike_color.setText(bike.getColor());
							tv_bike_pledge.setText(bike.getDeposit()+"元");
							bike_store_address.setText(bike.getAddress());						
							List<RemoteImage> images = bike.getImages();
							LoadImage(images);
						}
					}
				});
	}

	/**
	 * Maps the bike type code to its category label: 0 to 6 in the order of the cases, with 6
	 * meaning other; any other code returns null.
	 */
	private String getBikeType(int type) {
		String strType = null;
		switch (type) {
		case 0:
			strType = "山地车";
			break;
		case 1:
			strType = "公路车";
			break;
		case 2:
			strType = "折叠车";
			break;
		case 3:
			strType = "双人车";
			break;
		case 4:
			strType = "儿童车";
			break;
		case 5:
			strType = "旅行车";
			break;
		case 6:
			strType = "其它";
			break;
	    default:
	    	break;
		}
		return strType;
	}

	/**
	 * Shows thumbnails for at most three images and hides the unused slots. An empty list hides
	 * the whole container; a list longer than three shows its first three.
	 */
	private void LoadImage(List<RemoteImage> images) {
		int size = images.size();
		if (size == 0) {
			ll_image_container.setVisibility(View.GONE);
		} else if(size == 1){
			imageLoader.displayImage(images.get(0).getThumb(), iv_bike1, options);
			iv_bike2.setVisibility(View.GONE);
			iv_bike3.setVisibility(View.GONE);
		}else if (size == 2){
			imageLoader.displayImage(images.get(0).getThumb(), iv_bike1, options);
			imageLoader.displayImage(images.get(1).getThumb(), iv_bike2, options);
			iv_bike3.setVisibility(View.GONE);
		}else if(size >= 3){
			imageLoader.displayImage(images.get(0).getThumb(), iv_bike1, options);
			imageLoader.displayImage(images.get(1).getThumb(), iv_bike2, options);
			imageLoader.displayImage(images.get(2).getThumb(), iv_bike3, options);
		}
	}

	/**
	 * Does nothing while bike is null. With stock above zero and a logged-in user it opens
	 * CreateDealActivity with the same store and bike ids; with no stock it shows a toast;
	 * otherwise it asks the user to log in.
	 */
	public void needRentClick(View view){
		
		if (bike != null) {
			if(bike.getStock()>0)
			{
				if (isLogin()) {
					Intent intent = new Intent(BikeInfoActivity.this,
							CreateDealActivity.class);
					intent.putExtra("store_id", store_id);
					intent.putExtra("bike_id", bike_id);
					startActivity(intent);
				} else {
					loginConfirm();
				}
			}
			else{
				showToast("暂无车辆可出租");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Starts aimed at the photo browser; the store-detail case retargets the same intent with
		// setClass, so that intent carries no photo extras.
		Intent intent = new Intent(this, PhotoBrowserActivity.class);

		ArrayList<String> photos = new ArrayList<String>();
		// bike details may not have been loaded yet
		if (bike != null) {
			// Collects the full image URLs, not the thumbnails, for every image, so the browser
			// can page past the three shown slots.
			for (int i = 0; i < bike.getImages().size(); i++) {
				photos.add(bike.getImages().get(i).getUrl());
			}
		}

		switch (v.getId()) {
		case R.id.bike_info_iv1:
			intent.putExtra("photos", photos);
			// Each slot's index matches the image it shows, because LoadImage fills the slots with
			// images 0, 1 and 2 in order.
			intent.putExtra("current_item", 0);
			break;
		case R.id.bike_info_iv2:
			intent.putExtra("photos", photos);
			intent.putExtra("current_item", 1);
			break;
		case R.id.bike_info_iv3:
			intent.putExtra("photos", photos);
			intent.putExtra("current_item", 2);
			break;
		case R.id.tv_store_detail:
			intent.setClass(this, StoreInfoActivity.class);
			intent.putExtra("s_id", store_id);
			break;
		// initViews registers this listener on only the three thumbnails and the store-detail
		// view, so those views never reach this branch.
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Counts as logged in only when a User is stored and its isLogin returns true.
	 */
	private boolean isLogin() {
		User user = Application.getInstance().getUser(User.class);
		return user != null && user.isLogin();
	}

	public void loginConfirm() {
		// The flag is forwarded to LoginActivity. When it is false, this activity finishes after
		// login starts, so the user does not come back to it.
		final boolean back_current_page = getIntent().getBooleanExtra(
				"back_current_page", false);
		// The dialog shows the login hint with confirm and later buttons; cancel does nothing and
		// leaves this page open.
		new CommentUtils() {
			@Override
			public void confirmListener() {
				startActivity(new Intent(BikeInfoActivity.this.context, LoginActivity.class)
						.putExtra("back_current_page",
								back_current_page));
				if (!back_current_page)
					finish();
			}

			@Override
			public void cancelListener() {
			}
		}.commenDialog(context, getString(R.string.app_login_hint),
				getString(R.string.instant_login),
				getString(R.string.think_later));
	}
}
