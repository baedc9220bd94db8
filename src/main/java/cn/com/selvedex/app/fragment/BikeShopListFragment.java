/*
 * Shows a pull-to-refresh list of bike stores, fetched from the server ten per page for the
 * current city or scenic area, with an optional keyword filter. A load can start from five places:
 * view creation, pull-to-refresh, load-more, searchData and a location broadcast. Each sets
 * pageIndex and isRefresh before calling loadBikeStoreListData, and its response handler reads
 * those two fields to decide whether to replace the list or append to it. A Baidu LocationClient
 * is made and started with each view and stopped when the view goes; it fills localLatLang, which
 * the adapter uses to label each row's distance. Tapping a row opens StoreInfoActivity for that
 * store.
 */
package cn.com.selvedex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.StoreInfoActivity;
import cn.com.selvedex.app.model.CityInfo;
import cn.com.selvedex.app.model.Store;
import cn.com.selvedex.app.net.StoreListResponse;
import cn.com.selvedex.app.util.CommentUtils;
import cn.com.selvedex.app.util.NetworkUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseFragment;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;
import totem.widget.SimpleBaseAdapter;

public class BikeShopListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
  private BikeListViewAdapter adapter;
  private PullToRefreshListView listView;
  /**
   * Last position from MyLocationListener; null until the first fix, and while null each row hides
   * its distance label.
   */
  private LatLng localLatLang;
  private MyLocationBroadcastReceiver myLocationBroadcastReceiver;
  /**
   * Current rows: replaced on a refresh and extended on each successful load-more.
   */
  private List<Store> storeList = new ArrayList<Store>();
  /**
   * 1-based page sent as page_index; a load-more advances it and every full reload resets it to 1.
   */
  private int pageIndex = 1;
  /**
   * Keyword sent with each request: null on the first load, "" after a pull-to-refresh, otherwise
   * whatever searchData was given.
   */
  private String bikeShopListKeyword = null;
  /**
   * Read inside the response callbacks to choose between replacing and appending, so it must be
   * set before each request is sent.
   */
  private boolean isRefresh = true;
  /**
   * Last "lat,lng" string sent as center; it is only updated and sent when the current city info
   * has nonzero coordinates.
   */
  private String center = "";
  private String BIKE_FRAGMENT_LOCATION_DONE_ACTION = "cn.com.selvedex.app.bike.getLocation.success";
  private String ACTION = "cn.com.selvedex.app.splash.getLocation.success";
  public LocationClient mLocationClient = null;



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION);
    intentFilter.addAction(BIKE_FRAGMENT_LOCATION_DONE_ACTION);
    // Priority only affects ordered broadcasts; both actions lead to the same reload in
    // MyLocationBroadcastReceiver.
    intentFilter.setPriority(998);
    myLocationBroadcastReceiver = new MyLocationBroadcastReceiver();
    // Registered in onCreate and unregistered in onDestroy, so the receiver outlives each view the
    // fragment builds.
    getActivity().registerReceiver(myLocationBroadcastReceiver, intentFilter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // A fresh client is made for every view, matching the stop in onDestroyView.
    mLocationClient = new LocationClient(context);
    mLocationClient.registerLocationListener(new MyLocationListener());


    // Location starts only with a network connection; without one localLatLang stays null and
    // every row hides its distance.
    getLocationInfo();
    bikeShopListKeyword = null;

    View view = inflater.inflate(R.layout.fragment_bike_shop_list, null);

    initViews(view);


    // The first load runs at once with pageIndex 1 and isRefresh true, without waiting for a
    // location fix or broadcast.
    loadBikeStoreListData(bikeShopListKeyword);

    return view;
  }

  /**
   * Asks for GPS, an address and bd09ll coordinates; the fix arrives later through
   * MyLocationListener, not as a return value.
   */
  public void getLocationInfo() {

    if (NetworkUtils.isNetworkConnected(context)) {
      Log.i("Selvedex_log", "splash activity get Location");
      LocationClientOption option = new LocationClientOption();
      option.setOpenGps(true);
      option.setIsNeedAddress(true);
      option.setCoorType("bd09ll");
      mLocationClient.setLocOption(option);
      mLocationClient.start();


    }
  }


  private void initViews(View view) {
    listView = (PullToRefreshListView) view.findViewById(R.id.bike_listView);
    listView.setCanRefresh(true);
    // Load-more stays off until a refresh returns a page of exactly ten stores.
    listView.setCanLoadMore(false);
    listView.setOnItemClickListener(this);
    listView.setPullToRefreshListener(new PullToRefreshListView.PullToRefreshListener() {
      @Override
      public void onRefresh() {

        pageIndex = 1;
        isRefresh = true;
        // A pull-to-refresh clears any search keyword, so it always reloads the unfiltered list
        // from page 1.
        bikeShopListKeyword = "";
        listView.setCanLoadMore(false);
        loadBikeStoreListData("");
      }

      @Override
      public void onLoadMore() {

        // The page number is advanced before the request; onFailure takes it back.
        pageIndex++;
        isRefresh = false;
        loadBikeStoreListData(bikeShopListKeyword);
      }
    });

  }


  /**
   * Builds the request from the shared Application city info and sends it; the handler decides
   * what to do from isRefresh, so callers must set pageIndex and isRefresh first. The city code
   * falls back to the default city info when the current one has none.
   */
  private void loadBikeStoreListData(String keyword) {
    String city_code;

    if (Application.getCityInfo() != null && Application.getCityInfo().getBikeStoreCityCode() != null) {

      city_code = Application.getCityInfo().getBikeStoreCityCode();
    }
    else {
      city_code = Application.getDefaultCityInfo().getBikeStoreCityCode();
    }




    RequestParams params = new RequestParams();
    // center is sent only when both coordinates are nonzero; otherwise the field keeps its old
    // value but the request goes without it.
    if (Application.getCityInfo() != null && Application.getCityInfo().getLatitude() != 0 && Application.getCityInfo().getLongitude() != 0) {
      center = Application.getCityInfo().getLatitude() + "," + Application.getCityInfo().getLongitude();;
      params.put("center", center);
    }


    String url;

    CityInfo cityInfo = Application.getCityInfo();
    // A city searches by city_code on /store/list; anything else sends scenic_id to
    // /store/list_by_scenic_key and leaves city_code out.
    if (cityInfo.isCity()) {
      params.put("city_code", city_code);
      url = "/store/list";
    }
    else {
      url = "/store/list_by_scenic_key";
      params.put("scenic_id", cityInfo.getScenic_id());
    }


    params.put("keyword", keyword);

    //every page 10 record
    params.put("page_size", 10);
    // The page size of 10 is the number onSuccess compares each page against to decide whether
    // more pages may follow.
    params.put("page_index", pageIndex);
    Log.i("Selvedex_log", "BikeShopList Load data params=" + params.toString());
    HttpClient.get(url, params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A failed load-more gives its page number back, so the next one asks for the same page.
        if (isRefresh) {
          listView.refreshComplete(null);
        }
        else {
          pageIndex--;
          listView.loadMoreComplete();
        }
        CommentUtils.showToast(BikeShopListFragment.this.getString(R.string.network_or_server_error),
            Toast.LENGTH_LONG);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {

        StoreListResponse storeListResponse = JSONParser.fromJson(responseString, StoreListResponse.class);
        Log.i("StoreListResponse", "bike store list:" + storeListResponse.toString());
        if (storeListResponse.isSuccess(context)) {
          if (isRefresh) {
            // A refresh drops the old rows and builds a new adapter on the returned list.
            storeList = storeListResponse.getStoreList();
            if (storeList.size() == 0) {
              CommentUtils.showToast("亲，没有找到吆~~", Toast.LENGTH_SHORT);

            }
            listView.refreshComplete(null);
            adapter = new BikeListViewAdapter(Application.getInstance().getApplicationContext(), storeList);
            listView.setAdapter(adapter);
            if (storeList != null) {

              // The refreshed first page is also handed to writeListToJsonFile under the name
              // BikeShopListData.json.
              writeListToJsonFile(Application.getInstance().getApplicationContext(), "BikeShopListData.json",
                  storeList);
            }

            // A full page of 10 may have more behind it; for example, 7 stores turns load-more
            // off.
            if (storeList != null && storeList.size() == 10) {
              listView.setCanLoadMore(true);
            }
            else {
              listView.setCanLoadMore(false);
            }
          }
          else {
            List<Store> stores = storeListResponse.getStoreList();
            // An empty page ends paging, and pageIndex stays on that empty page's number.
            if (stores.isEmpty()) {
              listView.loadMoreComplete();
              listView.setCanLoadMore(false);
            }
            else {
              // New stores are appended to storeList and to the adapter, then the list is redrawn.
              storeList.addAll(stores);
              adapter.addAll(stores);
              adapter.notifyDataSetChanged();
              listView.loadMoreComplete();
              if (stores.size() == 10) {
                listView.setCanLoadMore(true);
              }
              else {
                listView.setCanLoadMore(false);
              }
            }
          }
        }
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The store's long id goes to StoreInfoActivity as the s_id extra.
    Store store = (Store) parent.getItemAtPosition(position);
    long s_id = store.getStore_id();

    Intent intent = new Intent();
    intent.setClass(getActivity(), StoreInfoActivity.class);
    intent.putExtra("s_id", s_id);
    startActivity(intent);
  }

  /**
   * The keyword is kept until a pull-to-refresh, so later load-more calls and broadcast-triggered
   * reloads keep the same filter.
   */
  public void searchData(String keyword) {
    Log.i("Selvedex_log", "BikeShopListFrament更新");
    pageIndex = 1;
    isRefresh = true;
    bikeShopListKeyword = keyword;
    loadBikeStoreListData(keyword);


  }


  @Override
  public void onStop() {
    super.onStop();
    Log.i("Selvedex_log", "on bike shop list stop");
    // Resetting here makes the next load after the fragment returns start at page 1 as a refresh.
    pageIndex = 1;
    isRefresh = true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log.i("Selvedex_log", "on bike shop list  destroy view");
    // The next view makes and starts its own client.
    mLocationClient.stop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.i("Selvedex_log", "on bike shop list  destroy");
    if (myLocationBroadcastReceiver != null) {
      // Pairs with the registration in onCreate.
      getActivity().unregisterReceiver(myLocationBroadcastReceiver);
    }
  }

  /**
   * Only stores the coordinates; rows use them the next time they are bound, and no reload is
   * triggered.
   */
  public class MyLocationListener implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
      if (bdLocation != null) {
        localLatLang = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
      }
    }
  }

  class MyLocationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.i("Selvedex_log", "on bike shop list fragment location receiver");
      // Reloading waits until a city code is known, and replaces the list from page 1.
      if (Application.getCityInfo().getCityCode() != null) {
        pageIndex = 1;
        isRefresh = true;
        loadBikeStoreListData(bikeShopListKeyword);
      }
    }
  }

  /**
   * Binds each store to a row with its name, address, tap-to-call phone, distance from
   * localLatLang and logo.
   */
  class BikeListViewAdapter extends SimpleBaseAdapter<Store> {

    public BikeListViewAdapter(Context context, List<Store> data) {
      super(context, data, R.layout.bike_list_item_n);
    }

    @Override
    public void reuseItemView(final int position, View convertView, ViewHolder holder) {
      Store store = getItem(position);

      Log.i("Selvedex_log", "bike store data:" + getCount());

      TextView storeName = holder.getView(R.id.brand_store_name);
      storeName.setText(store.getName());


      TextView storeAddress = (TextView) holder.getView(R.id.second_icon_text).findViewById(R.id.info_text);
      holder.getView(R.id.second_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.loc);
      storeAddress.setHint(R.string.street_address_unknown_currently);
      // The telephone set here is replaced by the address just below; the hint shows when that
      // text is empty.
      storeAddress.setText(store.getTelephone());
      storeAddress.setTextColor(getResources().getColor(R.color.text_light_gray));
      // When province and city are the same string the name is written once, so it is not doubled
      // before district and street.
      if (store.getProvince().equals(store.getCity())) {
        storeAddress.setText(store.getCity() + store.getDistrict() + store.getStreet());

      }
      else {
        storeAddress.setText(store.getProvince() + store.getCity() + store.getDistrict() + store.getStreet());
      }


      TextView storeTell = (TextView) holder.getView(R.id.third_icon_text).findViewById(R.id.info_text);
      holder.getView(R.id.third_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.phone);
      storeTell.setHint(R.string.phone_number_unknown_currently);
      storeTell.setText(store.getTelephone());
      storeTell.setTextColor(getResources().getColor(R.color.text_light_gray));
      storeTell.setFocusable(true);
      storeTell.setClickable(true);
      storeTell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          TextView view = (TextView) v;
          // ACTION_CALL places the call at once, using the number read back from the row's own
          // text.
          BikeShopListFragment.this.startActivity(
              new Intent(Intent.ACTION_CALL,
                  Uri.parse("tel:" + view.getText().toString().trim())));

        }
      });


      holder.getView(R.id.third_icon_text).findViewById(R.id.tv_distance_shop).setVisibility(View.VISIBLE);
      LatLng shopLatLng = new LatLng(store.getLatitude(), store.getLongitude());
      // The cast drops the fraction, so 299.9 m becomes 299 and gets the <300 m label.
      int distace_m = (int) DistanceUtil.getDistance(localLatLang, shopLatLng);//获取两点距离(/m)
      String distance = "";
      // Under 300 m, under 500 m and under 1 km get fixed labels. Over 100000 m, or no fix yet,
      // hides the label.
      // Everything else shows km cut to one decimal, for example 2345 m gives 23, which gives "2.3
      // km".
      if (localLatLang != null && distace_m < 300) {
        distance = "  <300 m  ";
      }
      else if (distace_m < 500 && distace_m >= 300) {
        distance = "  <500 m  ";
      }
      else if (distace_m >= 500 && distace_m < 1000) {
        distance = "  <1.0 km  ";
      }
      else if (distace_m > 100000 || localLatLang == null) {
        holder.getView(R.id.third_icon_text).findViewById(R.id.tv_distance_shop).setVisibility(View.GONE);
      }
      else {
        distance = " " + distace_m / 100 / 10.0 + " km ";
      }
      ((TextView) holder.getView(R.id.third_icon_text).findViewById(R.id.tv_distance_shop)).setText(distance);


      ImageView storeLogo = holder.getView(R.id.bike_image);
      //下载LOGO
      String logoUrl = null;
      if (store.getLogo() != null) {
        logoUrl = store.getLogo().getThumb();
      }
      // A null logoUrl makes the loader show the showImageForEmptyUri drawable from options.
      ImageLoader.getInstance().displayImage(logoUrl,
          storeLogo,
          options);

    }
  }

  /**
   * Shared by all rows: corners rounded with radius 8, bike_shop_image for a failed or empty URI,
   * and caching in memory and on disc.
   */
  DisplayImageOptions options = new DisplayImageOptions.Builder()
      .displayer(new RoundedBitmapDisplayer(8)) //圆角图片
      .showImageOnFail(R.drawable.bike_shop_image)
      .showImageForEmptyUri(R.drawable.bike_shop_image)
      .cacheInMemory(true)
      .cacheOnDisc(true)
      .build();
}
