/*
 * Shows the merchant's hourly-rent bikes in a list, fetched from /merchant/livebike/list whenever
 * the fragment resumes or becomes visible. The result is cached under "BikeListData" so that a
 * failed request can still show the last saved list. Tapping a row opens BikeHourEditActivity for
 * that bike, and the footer button opens it in add mode after a confirm dialog. A row's QR area
 * pops up a dialog with a QR bitmap made from the bike's qrcode string and sized by the screen
 * width that onCreateView records.
 */
package cn.com.selvedex.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.BikeHourEditActivity;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.RemoteImage;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.BikeListResponse;
import cn.com.selvedex.app.net.QrCodeResponse;
import cn.com.selvedex.app.util.CommentUtils;
import cn.com.selvedex.app.zxing_tools.BitmapUtil;

import com.google.zxing.WriterException;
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

public class HourRentFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView bike_listView;
	View footerView;
	public BikeListViewAdapter bikeListViewAdapter;
	/**
	 * Replaced as a whole on each successful fetch or cache fallback, and then wrapped in a new
	 * adapter.
	 */
	List<Bike> data;
	private User user;
	/**
	 * Width of the default display in pixels. popUpQrCode passes it as the QR bitmap size, so it
	 * stays 0 until onCreateView has run.
	 */
	private int mScreenWidth;
	private String uri;
	/**
	 * Shared by the row thumbnails and the QR dialog: bike_image is shown for an empty or failed
	 * URI, corners get radius 8, and images are cached in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bike_image).showImageOnFail(R.drawable.bike_image)
			.displayer(new RoundedBitmapDisplayer(8)).cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		user = Application.getInstance().getUser(User.class);
		View view = View.inflate(context, R.layout.fragment_dayrent, null);
		bike_listView = (ListView) view.findViewById(R.id.bike_listView);
		footerView = View.inflate(context, R.layout.bike_list_foot, null);
		footerView.findViewById(R.id.addBikeInfo).setOnClickListener(this);
		// The footer is added before any adapter is set. It is added without a data object, so
		// getItemAtPosition returns null for it in onItemClick.
		bike_listView.addFooterView(footerView);
		bike_listView.setOnItemClickListener(this);
		// The footer's click handler checks GlobalData's store list, and this call is made when
		// the view is built.
		GlobalData.getInstance().loadStoreList(null);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// onResume also fetches the list, so a resume while the page is visible can start two
		// requests.
		if (isVisibleToUser) {
			getBikeListInfo();
			Log.i("devtag", "可见");
		}
	}

	class BikeListViewAdapter extends SimpleBaseAdapter<Bike> {

		public BikeListViewAdapter(Context context, List<Bike> data) {
			super(context, data, R.layout.bike_hour_list_item);
		}

		@Override
		public void reuseItemView(int position, View convertView, ViewHolder holder) {
			final Bike bike = data.get(position);

			//车辆图片
			final ImageView imageView = (ImageView) holder.getView(R.id.bike_image);
			List<RemoteImage> imageList = bike.getImages();
			// If the list is missing or empty, or the first image has no thumb, the placeholder is
			// set. Rows are reused, so this is needed to clear an image left from an earlier bike.
			if (imageList != null && imageList.size() > 0) {
				RemoteImage image = imageList.get(0);
				if (image.getThumb() == null) {
					imageView.setImageResource(R.drawable.bike_image);
				} else {
					imageLoader.displayImage(image.getThumb(), imageView, options);
				}
			} else {
				imageView.setImageResource(R.drawable.bike_image);
			}

			//品牌车型
			TextView brand_name = (TextView) holder.getView(R.id.brand_store_name);
			//店铺名称
			TextView store_name = (TextView) holder.getView(R.id.first_icon_text).findViewById(R.id.info_text);
			((TextView) holder.getView(R.id.first_icon_text).findViewById(R.id.info_icon)).setBackgroundResource(R.drawable.ic_home_red);
			//车辆收费
			TextView rent_per = (TextView) holder.getView(R.id.second_icon_text).findViewById(R.id.info_text);
			((TextView) holder.getView(R.id.second_icon_text).findViewById(R.id.info_icon)).setBackgroundResource(R.drawable.ic_money);

			ArrayList<RemoteImage> images = (ArrayList<RemoteImage>) bike.getImages();
			if (images != null && images.size() != 0) {
				imageLoader.displayImage(images.get(0).getThumb(), imageView, options);
			}
			// Brand "其它" shows only the series. Otherwise brand and series are joined with no
			// separator, e.g. "Giant" + "ATX" gives "GiantATX".
			if (bike.getBrand_name().trim().equals("其它")) {
				brand_name.setText(bike.getSeries());
			} else {
				brand_name.setText(bike.getBrand_name() + bike.getSeries());
			}
			// The hint shows only while the store name text is empty, for example when
			// getStore_name() returns an empty string.
			store_name.setHint("店铺名未知");
			store_name.setHintTextColor(getResources().getColor(R.color.text_white));
			store_name.setTextColor(getResources().getColor(R.color.text_white));
			store_name.setText(bike.getStore_name());


			// With 5 per hour and 30 per day, this reads "5元/时 , 30元/天 ".
			rent_per.setText(bike.getRent_per_hour() + "元/时 , " + bike.getRent_per_day() + "元/天 ");
			rent_per.setTextColor(getResources().getColor(R.color.text_white));
			RelativeLayout rentInstant = (RelativeLayout) holder.getView(R.id.rent_instant);
			// The padding is 5dp on the left, top and right and 0 at the bottom, reset on each
			// bind because the view may be reused.
			rentInstant.setPadding(CommentUtils.dip2px(context, 5), CommentUtils.dip2px(context, 5), CommentUtils.dip2px(context, 5), 0);
			TextView tv = (TextView) rentInstant.getChildAt(0);
			tv.setText("");
			tv.setTag(position);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.qrcode_store);
			rentInstant.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the dialog with whatever qrcode the bike already holds, without the
					// request that loadQrCodeData makes.
					popUpQrCode(bike);
				}
			});
		}
	}

	public void getBikeListInfo() {
		if (data != null && data.size() == 0) {
		}
		RequestParams params = new RequestParams();
		HttpClient.get("/merchant/livebike/list", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On failure the last list saved by either fetch method is read back, so it may be
				// one store's list from PullRefreshData.
				data = readParcelableList("BikeListData", Bike.class);
				bike_listView.setAdapter(new BikeListViewAdapter(getActivity(), data));
				showToast(R.string.network_or_server_error);
				hiddenLoadingView();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BikeListResponse bikeListResponse = JSONParser.fromJson(responseString, BikeListResponse.class);

				// When the response is not a success, the list stays as it was, but the loading
				// view is still hidden.
				if (bikeListResponse.isSuccess(context)) {

					data = bikeListResponse.getData();
					if (data.isEmpty()) {
						//空页面
					}

					bikeListViewAdapter = new BikeListViewAdapter(getActivity(), data);
					bike_listView.setAdapter(bikeListViewAdapter);
					// Only a successful response overwrites the cache that onFailure reads.
					writeParcelableList("BikeListData", data);

				}
				hiddenLoadingView();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bike bike = (Bike) parent.getItemAtPosition(position);
		// This is null for the footer row, so tapping the footer does nothing here and onClick
		// handles it instead.
		if (bike != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), BikeHourEditActivity.class);
			// The "bike" extra sends the existing bike to be edited. The footer flow sends
			// "addBike" instead.
			intent.putExtra("bike", bike);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.addBikeInfo:
				// With no stores in GlobalData, a toast asks the user to add store information
				// first, and the add flow is blocked.
				if (GlobalData.getInstance().getStoreList().size() == 0) {
					showToast("请先新增车店信息");
				} else {
					CommentUtils commentUtils = new CommentUtils() {
						@Override
						public void confirmListener() {
							Intent intent = new Intent(getActivity(), BikeHourEditActivity.class);
							intent.putExtra("addBike", true);
							startActivity(intent);
						}

						@Override
						public void cancelListener() {

						}
					};
					// A new bike is added only after the user confirms this dialog, and cancel
					// does nothing.
					commentUtils.commenDialog2(context, "亲，现在只需按款进行添加车辆!", "确定");
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When BikeHourEditActivity finishes, this fragment resumes, so a fresh request is made
		// after each edit or add.
		getBikeListInfo();
	}

	/**
	 * Posts the bike type id. The dialog opens only on success, with the new code as the bike's, and
	 * a failure just shows a toast.
	 */
	public void loadQrCodeData(final Bike bike) {
		RequestParams params = new RequestParams();
		params.put("bike_type_id", bike.getBike_type_id());
		HttpClient.post("/merchant/livebike/createqrcode", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				QrCodeResponse response = JSONParser.fromJson(responseString, QrCodeResponse.class);
				if (response.isSuccess(context)) {
					// The returned string is also kept in the uri field, and setQrcode puts it on
					// the bike that popUpQrCode encodes.
					uri = response.getData();
					bike.setQrcode(uri);
					popUpQrCode(bike);
				}
			}
		});
	}

	public void PullRefreshData(Long store_id) {
		if (data != null && data.size() == 0) {
		}
		RequestParams params = new RequestParams();
		// Same endpoint as getBikeListInfo, but limited to one store id.
		params.put("store_id", store_id);
		HttpClient.get("/merchant/livebike/list", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Unlike getBikeListInfo, this failure path neither falls back to the cache nor
				// hides the loading view.
				CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int i, Header[] headers, String responseString) {
				BikeListResponse bikeListResponse = JSONParser.fromJson(responseString, BikeListResponse.class);
				if (bikeListResponse.isSuccess(getActivity())) {
					data = bikeListResponse.getData();
					if (data.isEmpty()) {
						//空页面
					}
					// The bikeListViewAdapter field is not updated here, so it still points to the
					// adapter from the last getBikeListInfo success.
					bike_listView.setAdapter(new BikeListViewAdapter(getActivity(), data));
					// This shares the cache key with getBikeListInfo, so the cache holds whichever
					// list, filtered or not, succeeded last.
					writeParcelableList("BikeListData", data);
				}
			}
		});
	}

	public void popUpQrCode(Bike bike) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_showqrcode_hour, null);
		ImageView img = (ImageView) view.findViewById(R.id.qr_code_img);
		builder.setView(view);
		TextView tv_bike_type = (TextView) view.findViewById(R.id.tv_bike_type);
		tv_bike_type.setText(bike.getBrand_name() + bike.getSeries());
		TextView tv_bike_rent_price = (TextView) view.findViewById(R.id.tv_bike_rent_price);
		tv_bike_rent_price.setText(bike.getRent_per_hour() + "元/时 ， " + bike.getRent_per_day() + "元/天");
		// getImages() may be null here, as in the adapter: then no thumbnail is shown.
		if (bike.getImages() != null && bike.getImages().size() != 0) {
			imageLoader.displayImage(bike.getImages().get(0).getThumb(), (ImageView) view.findViewById(R.id.iv_bike_thumb), options);
		}
		final AlertDialog alertDialog = builder.create();

		try {
			// If encoding throws WriterException or returns null, the image keeps its layout
			// default and the dialog still opens.
			Bitmap bitmap = BitmapUtil.createQRCode(bike.getQrcode(), mScreenWidth);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		alertDialog.show();
	}

}
