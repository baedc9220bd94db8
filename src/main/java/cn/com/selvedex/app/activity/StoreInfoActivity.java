/*
 * Shows the details of one store whose id comes from the extra "s_id", fetched once from
 * "/store/info" when the screen is created. initViews looks up and wires the views first, then the
 * asynchronous success callback fills them, keeps storeInfo, storeName and bikes, and only then
 * makes the bike-detail button clickable. That button opens StoreBikeDetailActivity with the whole
 * StoreInfo, or shows a toast when the store has no bikes. Tapping the phone number starts a call
 * to the displayed text, and a tapped bike row opens BikeInfoActivity.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.StoreInfo;
import cn.com.selvedex.app.net.StoreInfoResponse;
import cn.com.selvedex.app.util.CommentUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 店铺详情平面布局实现
 */
public class StoreInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private TextView store_info_brand, store_info_bike_count,
			store_info_bussiness_time;
	private Button btn_store_bikedetail;
	/**
	 * Defaults to 0 when the extra is missing, and that value is sent as is.
	 */
	private long store_id;
	private ArrayList<Bike> bikes;
	/**
	 * Null until a successful reply arrives; the bike-detail click reads it, which is why that
	 * button stays unclickable until then.
	 */
	private StoreInfo storeInfo;
	/**
	 * Passed to the bike info screen as "store_name".
	 */
	private String storeName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info_yw);
		// Views must be looked up before the request starts, since its callback writes into them.
		initViews();
		initDatas();
	}

	private void initDatas() {
		//传入的店铺id
		Intent intent = getIntent();
		store_id = intent.getLongExtra("s_id", 0);
		RequestParams params = new RequestParams();
		params.put("store_id", store_id);
		Log.i("Selvedex_log", "params:"+params.toString());
		HttpClient.post("/store/info", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable throwable) {
				// Failure is only logged: the views stay empty and the bike-detail button stays
				// unclickable.
				Log.i("Selvedex_log","Store info activity request store info failure!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String msg) {
					StoreInfoResponse response = JSONParser.fromJson(msg, StoreInfoResponse.class);
					// A parsed reply that is not a success fills nothing and leaves the button
					// unclickable.
					if (response.isSuccess(context)) {
						storeInfo = response.getStoreInfo();	
						Log.i("Selvedex_log", "Store info activity store="+storeInfo.toString());
						storeName=storeInfo.getName();
						stor_name.setText(storeInfo.getName());
						//省市相同时不重复显示省份
						if(storeInfo.getProvince().equals(storeInfo.getCity())) {
							store_loc.setText(storeInfo.getCity()+storeInfo.getDistrict()+storeInfo.getStreet());
						} else {
							store_loc.setText(storeInfo.getProvince()+storeInfo.getCity()+storeInfo.getDistrict()+storeInfo.getStreet());
						}
						store_loc.requestFocus();
						store_phone.setText(storeInfo.getTelephone());
						store_onwer.setText(storeInfo.getOwner_name());
						store_major.setText(storeInfo.getMain_business());
						store_info_brand.setText(storeInfo.getMain_brand());
						// An amount of 12 is shown as "12 辆".
						store_info_bike_count.setText(storeInfo.getAmount()+" 辆");
						store_info_bussiness_time.setText(storeInfo.getOpening_hour());
						// The logo thumb is loaded with options, which falls back to
						// home_avatar_default on an empty or failed URL.
						imageLoader.displayImage(storeInfo.getLogo().getThumb(), home_avatar, options);
						bikes = (ArrayList<Bike>) storeInfo.getBikes();
						// Enabled last, after storeInfo and bikes are set, so the click handler
						// always sees a loaded store.
						btn_store_bikedetail.setClickable(true);
				}			
			}		
		});
	}
	// 店铺地址
	private TextView store_loc;
	//店铺电话
	private TextView store_phone;
	// 店主
	private TextView store_onwer;
	// 主营项目
	private TextView store_major;
	// 店铺logo
	private ImageView home_avatar;
	// 店铺名称
	private TextView stor_name;

	/**
	 * Logo display settings: rounded corners of radius 8 plus memory and disk caching.
	 */
	DisplayImageOptions	options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(8))
			.showImageOnFail(R.drawable.home_avatar_default)
			.showImageForEmptyUri(R.drawable.home_avatar_default)
			.cacheInMemory(true) //开启图片在内存中的缓存
			.cacheOnDisc(true)//开启图片在硬盘中的缓存
			.build();	

	DisplayImageOptions	options2 = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(8))
			.showImageOnFail(R.drawable.bike_image)
			.showImageForEmptyUri(R.drawable.bike_image)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	private void initViews() {
		stor_name=(TextView) findView(R.id.store_info_name);
		store_loc = (TextView) findView(R.id.store_info_loc);
		store_phone=(TextView) findView(R.id.store_info_phone);
		// Dials the number currently shown in the view, trimmed and prefixed with "tel:".
		store_phone.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				startActivity(
						new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ ((TextView) v).getText().toString().trim())) 
						) ;
			}
		});
		store_onwer = (TextView) findView(R.id.store_info_manager);
		store_major = (TextView) findView(R.id.store_info_major);
		home_avatar = (ImageView) findView(R.id.store_info_avatar);
		store_info_brand = (TextView) this.findViewById(R.id.store_info_brand);
		store_info_bike_count = (TextView) this
				.findViewById(R.id.store_info_bike_count);
		store_info_bussiness_time = (TextView) this
				.findViewById(R.id.store_info_bussiness_time);
		btn_store_bikedetail = (Button) findViewById(R.id.btn_store_bikedetail);
		btn_store_bikedetail.setOnClickListener(this);
		// 店铺信息加载完成前不可点击
		btn_store_bikedetail.setClickable(false);
		// The right navigation button is hidden because this screen gives it no action.
		findViewById(R.id.navi_right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.navi_title)).setText("车店详情");
		findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		pageIndex=1;
	}
	private int pageIndex=1;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row is read as a Bike, and its own store id and bike id are forwarded together with
		// the name of the loaded store.
		Bike bike = (Bike) parent.getItemAtPosition(position);
		long store_id = bike.getStore_id();
		long bike_id = bike.getBike_id();
		Intent intent = new Intent(this, BikeInfoActivity.class);
		intent.putExtra("store_id", store_id);
		intent.putExtra("store_name", storeName);
		Log.i("Selvedex_log","store info item to bikeinfo："+storeName);
		intent.putExtra("bike_id", bike_id);
		startActivity(intent);
	}
	private void fitHeight(boolean b) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_store_bikedetail:			
			// Opens the bike detail screen only when the store lists at least one bike, passing
			// store_id and the full StoreInfo under "store_info"; an empty or null list gets a
			// toast.
			if (storeInfo.getBikes()!=null&&storeInfo.getBikes().size()!=0) {
				Intent intent =new Intent(StoreInfoActivity.this, StoreBikeDetailActivity.class);
				intent.putExtra("store_id", store_id);
				Bundle bundle =new Bundle();
				bundle.putParcelable("store_info", storeInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				CommentUtils.showToast("亲,此店车辆正在上架中...", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
		
	}
}
