/*
 * Shows the user's orders for one order_status in a pull-to-refresh list, fetched from /order/list
 * ten at a time. Paging uses a cursor: initData sends last_id 0 and replaces the list, while
 * loadMore sends the id of the last order held and appends to it. Both pass each page through
 * manageOrderList, which drops status-102 orders. Both use the server's unfiltered page size to
 * decide whether load-more stays on. Tapping a row opens RentOrderDetialActivity for that order.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.RentOrderDetialActivity;
import cn.com.selvedex.app.model.OrderList;
import cn.com.selvedex.app.model.RemoteImage;
import cn.com.selvedex.app.net.OrderListResponse;
import cn.com.selvedex.app.selvedex_util.OrderUtil;
import cn.com.selvedex.app.util.CommentUtils;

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

public class CompleteListFragmenty extends BaseFragment implements AdapterView.OnItemClickListener {
  private PullToRefreshListView listView;
  private SimpOrderListAdapter adapter;
  /**
   * Rows shown: initData replaces it (with null when the server returns no orders), loadMore
   * appends to it, and the adapter reads it by position.
   */
  private ArrayList<OrderList> orderLists = new ArrayList<>();
  /** The order_status filter asked for; UnderwayListFragment asks for unfinished orders. */
  protected int orderStatus = 7;




  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = getSuccessView();
    return view;
  }

  protected View getSuccessView() {
    View view = View.inflate(getActivity(), R.layout.fragment_orderlist, null);

    listView = (PullToRefreshListView) view.findViewById(R.id.myorder_listView);
    listView.setOnItemClickListener(this);
    listView.setCanRefresh(true);
    listView.setCanLoadMore(false);

    listView.setPullToRefreshListener(new PullToRefreshListView.PullToRefreshListener() {
      @Override
      public void onRefresh() {
        initData();
      }

      @Override
      public void onLoadMore() {
        loadMore();
      }
    });
    // The adapter starts on the empty list so the view shows something before initData returns.
    adapter = new SimpOrderListAdapter(getActivity(), orderLists);
    listView.setAdapter(adapter);
    // The first load starts as soon as the view is built; refreshes call the same method.
    initData();
    return view;
  }


  /**
   * Only logs visibility changes; loading does not depend on visibility.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser); 
    if (isVisibleToUser) 
    {
      Log.i("dev_log", isVisibleToUser + "=======可见_CompleteListFragmenty");
    } else 
    {
      Log.i("dev_log", isVisibleToUser + "=======不可见_CompleteListFragmenty");
    }
  }


  /**
   * Loads the first page with last_id 0 for both the first load and a pull-to-refresh. A failure
   * keeps the old rows and turns load-more off.
   */
  private void initData() {

    RequestParams params = new RequestParams();

    params.put("page_size", 10);
    params.put("last_id", 0);
    params.put("user_type", 1);
    //完成订单
    params.put("order_status", orderStatus);

    HttpClient.post("/order/list", params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        listView.refreshComplete(null);
        listView.setCanLoadMore(false);
        CommentUtils.showToast(CompleteListFragmenty.this.getString(R.string.network_or_server_error),
            Toast.LENGTH_SHORT);

      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        listView.refreshComplete(null);
        OrderListResponse response = JSONParser.fromJson(responseString, OrderListResponse.class);
        if (response.isSuccess(getActivity())) {

          // Filtering gives null when the server sent no orders, so the check below tests for null
          // before enabling load-more.
          orderLists = response.getData();
          orderLists = manageOrderList(orderLists);
          adapter = new SimpOrderListAdapter(getActivity(), orderLists);
          listView.setAdapter(adapter);
          // The count is taken before filtering, so a full page from the server that held any
          // status-102 order keeps paging.
          if (orderLists != null && !orderLists.isEmpty() && response.getData().size() == 10) {
            // Load-more is only enabled while orderLists is non-empty, which loadMore needs
            // because it reads the last element.
            listView.setCanLoadMore(true);
          }
          else {
            listView.setCanLoadMore(false);
          }


        }
      }
    });

  }


  DisplayImageOptions options = new DisplayImageOptions.Builder()
      .showImageForEmptyUri(R.drawable.bike_image)
      .showImageOnFail(R.drawable.bike_image)
      .displayer(new RoundedBitmapDisplayer(8))
      .cacheInMemory(true)
      .cacheOnDisc(true)
      .build();


  /**
   * Binds an order to a row with the bike thumbnail, brand and series, store name, price and a
   * status image.
   */
  class SimpOrderListAdapter extends SimpleBaseAdapter<OrderList> {
    public SimpOrderListAdapter(Context context, List<OrderList> data) {
      super(context, data, R.layout.item_orderlist);
    }

    @Override
    public void reuseItemView(int position, View convertView, ViewHolder holder) {


      // The row comes from the fragment's orderLists by position rather than from getItem;
      // loadMore appends each page to both lists.
      OrderList orderList = orderLists.get(position);

      RemoteImage bikeImage;
      // The URL stays empty when the order has no thumbnail, so the bike_image fallback in options
      // is shown.
      String bikeImageUrl = "";
      bikeImage = orderList.getBikeImage();
      if (bikeImage != null && bikeImage.getThumb() != null) {
        bikeImageUrl = bikeImage.getThumb();
      }
      ImageView imageView = holder.getView(R.id.bike_image);
      ImageLoader imageLoader = ImageLoader.getInstance();
      imageLoader.displayImage(bikeImageUrl, imageView, options);


      TextView brand_name = holder.getView(R.id.brand_store_name);
      TextView store_name = (TextView) holder.getView(R.id.second_icon_text).findViewById(R.id.info_text);
      holder.getView(R.id.second_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.ic_home_red);
      TextView countView = (TextView) holder.getView(R.id.third_icon_text).findViewById(R.id.info_text);
      holder.getView(R.id.third_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.ic_money);
      // When the trimmed brand name is "其它" only the series is shown; otherwise brand and series
      // are joined with no space.
      if (orderList.getBrand_name().trim().equals("其它")) {
        brand_name.setText(orderList.getBrand_series());
      }
      else {
        brand_name.setText(orderList.getBrand_name() + orderList.getBrand_series());
      }

      store_name.setText(orderList.getStore_name());
      // The hint shows when the store name is empty.
      store_name.setHint("店铺名未知");
      store_name.setText(orderList.getStore_name());
      // The total price is followed by the 元 unit.
      countView.setText(orderList.getTotal_price() + "元");


      ImageView stateView = holder.getView(R.id.state);
      int state = orderList.getStatus();
      // The status code and the state ImageView are passed to OrderUtil.transformStatus.
      OrderUtil.transformStatus(state, stateView);
    }
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    OrderList orderList = (OrderList) parent.getItemAtPosition(position);
    Intent intent = new Intent(getActivity(), RentOrderDetialActivity.class);
    // The detail screen gets the order id and a from_order_list flag set to true.
    intent.putExtra("order_id", orderList.getOrder_id());
    intent.putExtra("from_order_list", true);
    startActivity(intent);
  }

  // Drops orders with status 102; returns null for a null or empty input
  private ArrayList<OrderList> manageOrderList(ArrayList<OrderList> orders) {
    ArrayList<OrderList> orderList = null;
    if (orders != null && orders.size() > 0) {
      orderList = new ArrayList<>();
      for (OrderList tmp : orders) {
        if (tmp.getStatus() != 102) {
          orderList.add(tmp);
        }
      }
    }
    return orderList;
  }

  /**
   * Cursor paging: the last order held gives last_id, so rows ending in order 512 send 512.
   * orderLists must be non-null and non-empty, which holds whenever load-more was enabled.
   */
  public void loadMore() {
    long last_id = orderLists.get(orderLists.size() - 1).getOrder_id();
    RequestParams params = new RequestParams();

    params.put("page_size", 10);
    params.put("last_id", last_id);
    params.put("user_type", 1);
    params.put("order_status", orderStatus);

    HttpClient.post("/order/list", params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        listView.loadMoreComplete();
        // A failure turns load-more off; a later pull-to-refresh that gets a full page turns it
        // back on.
        listView.setCanLoadMore(false);
        CommentUtils.showToast(CompleteListFragmenty.this.getString(R.string.network_or_server_error),
            Toast.LENGTH_SHORT);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        listView.loadMoreComplete();
        OrderListResponse response = JSONParser.fromJson(responseString, OrderListResponse.class);
        if (response.isSuccess(getActivity())) {
          ArrayList<OrderList> orderArrayList = response.getData();
          // An empty page ends paging and leaves the rows as they are.
          if (orderArrayList.isEmpty()) {
            listView.setCanLoadMore(false);
          }
          else {
            // The page is non-empty here, so manageOrderList returns a list for addAll, though it
            // is empty if every order had status 102.
            orderArrayList = manageOrderList(orderArrayList);
            orderLists.addAll(orderArrayList);
            adapter.addAll(orderArrayList);
            adapter.notifyDataSetChanged();
            // Uses the server's page size, so a dropped order on this page does not end paging.
            if (response.getData().size() == 10) {
              listView.setCanLoadMore(true);
            }
            else {
              listView.setCanLoadMore(false);
            }
          }
        }
      }
    });

  }
}
