/*
 * Shows the user's orders for one status filter in a pull-to-refresh list, ten at a time, and
 * opens an order's detail screen on tap. initDatas stores the filter position in currentPosition,
 * posts the first page to /order/list with last_id 0, and replaces orderLists_store and the
 * adapter. loadMore reuses currentPosition and sends the id of the last stored order as last_id to
 * append the next page. Both paths drop status-102 orders through manageOrderList, and load-more
 * is switched on only after a full raw page of 10. Pulling to refresh moves the parent
 * MyOrderListFragment's spinner back to its first entry and reloads filter 0.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseFragment;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;
import totem.widget.SimpleBaseAdapter;

/**
 * 显示订单列表
 */
public class DayListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView myorder_listView;
	private SimpOrderListAdapter orderlist_adapter;
	/**
	 * Orders currently shown. The adapter reads rows from here by position, and loadMore takes its
	 * last_id from the last element, so initDatas must fill this list before any paging.
	 */
	private ArrayList<OrderList> orderLists_store = new ArrayList<OrderList>();

	/**
	 * Shared image settings: the bike placeholder stands in for empty or failed URLs, corners are
	 * rounded with radius 8, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.bike_image)
			.showImageOnFail(R.drawable.bike_image)
			.displayer(new RoundedBitmapDisplayer(8))
			.cacheInMemory(true).cacheOnDisc(true).build();
	/**
	 * Filter position from the last initDatas call, reused by loadMore so that later pages keep
	 * the same order_status.
	 */
	private int currentPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(context, R.layout.fragment_orderlist, null);
		myorder_listView = (PullToRefreshListView) view.findViewById(R.id.myorder_listView);
		myorder_listView.setOnItemClickListener(this);
		myorder_listView.setCanRefresh(true);
		// Load-more stays off until a first page of 10 arrives.
		myorder_listView.setCanLoadMore(false);
		myorder_listView
				.setPullToRefreshListener(new PullToRefreshListView.PullToRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh always reloads filter 0, so the parent fragment's spinner is
						// moved back to its first entry to match.
						MyOrderListFragment myOrderListFragment = (MyOrderListFragment) getParentFragment();
						myOrderListFragment.order_list_spinner_store.setSelection(0);
						initDatas(0);
					}

					@Override
					public void onLoadMore() {
						loadMore();

					}
				});

		initDatas(0);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row item is an OrderList; only its order id and a from_order_list flag are passed
		// to the detail screen.
		OrderList orderList = (OrderList) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), RentOrderDetialActivity.class);
		intent.putExtra("order_id", orderList.getOrder_id());
		intent.putExtra("from_order_list", true);
		startActivity(intent);
	}

	/**
	 * 初始数据
	 * @param position
     */
	public void initDatas(int position) {
		// Positions 0 to 6 send order_status position + 1, so position 4 sends 5. Position 7 sends
		// 3, the same as position 2, and any other position sends no order_status.
		currentPosition = position;
		RequestParams params = new RequestParams();
		params.put("page_size", 10);
		// last_id 0 asks for the first page; user_type is fixed at 1.
		params.put("last_id", 0);
		params.put("user_type", 1);
		switch (position) {
		case 0:
			params.put("order_status", 1);
			break;
		case 1:
			params.put("order_status", 2);
			break;
		case 2:
			params.put("order_status", 3);
			break;
		case 3:
			params.put("order_status", 4);
			break;
		case 4:
			params.put("order_status", 5);
			break;
		case 5:
			params.put("order_status", 6);
			break;
		case 6:
			params.put("order_status", 7);
			break;
		case 7:
			params.put("order_status", 3);
			break;
		}
		Log.i("Selvedex_log", "order list params:" + params.toString());
		HttpClient.post("/order/list", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On any failure the pull indicator ends, paging stops and the list already shown
				// stays in place.
				myorder_listView.refreshComplete(null);
				myorder_listView.setCanLoadMore(false);
				showToast(R.string.network_or_server_error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				myorder_listView.refreshComplete(null);
				OrderListResponse response = JSONParser.fromJson(responseString,
						OrderListResponse.class);
				if (response.isSuccess(context)) {
					// The whole list and a new adapter replace the previous ones, so a refresh
					// never mixes old and new pages.
					orderLists_store = response.getData();
					orderLists_store = manageOrderList(orderLists_store);
					orderlist_adapter = new SimpOrderListAdapter(context,orderLists_store);
					myorder_listView.setAdapter(orderlist_adapter);
					
					// A page of exactly 10 from the server, counted before status-102 orders are
					// dropped, is taken to mean more orders may follow; a shorter page ends paging.
					if (orderLists_store != null && !orderLists_store.isEmpty() && response.getData().size() == 10) {
						myorder_listView.setCanLoadMore(true);
					} else {
						myorder_listView.setCanLoadMore(false);
					}
				}
			}
		});
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// Cursor paging: the server gets the id of the last order kept in orderLists_store.
		// Status-102 orders were already dropped, so this is the last visible order, not always
		// the last one received.
		long last_id = orderLists_store.get(orderLists_store.size() - 1).getOrder_id();
		RequestParams params = new RequestParams();
		params.put("page_size", 10);
		params.put("last_id", last_id);
		params.put("user_type", 1);
		// Same position-to-status mapping as initDatas, driven by the stored currentPosition.
		switch (currentPosition) {
		case 0:
			params.put("order_status", 1);
			break;
		case 1:
			params.put("order_status", 2);
			break;
		case 2:
			params.put("order_status", 3);
			break;
		case 3:
			params.put("order_status", 4);
			break;
		case 4:
			params.put("order_status", 5);
			break;
		case 5:
			params.put("order_status", 6);
			break;
		case 6:
			params.put("order_status", 7);
			break;
		case 7:
			params.put("order_status", 3);
			break;
		}
		Log.i("Selvedex_log", "order list params load more:" + params.toString());
		HttpClient.post("/order/list", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				myorder_listView.loadMoreComplete();
				myorder_listView.setCanLoadMore(false);
				showToast(R.string.network_or_server_error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				myorder_listView.loadMoreComplete();
				OrderListResponse response = JSONParser.fromJson(responseString,
						OrderListResponse.class);
				if (response.isSuccess(context)) {
					ArrayList<OrderList> orderlists = response.getData();
					// An empty raw page ends paging and leaves the list untouched.
					if (orderlists.isEmpty()) {
						myorder_listView.setCanLoadMore(false);

					} else {
						// Filtered rows go into both orderLists_store and the adapter, so the list
						// that reuseItemView reads by position grows together with the adapter's
						// own data.
						orderlists = manageOrderList(orderlists);
						orderLists_store.addAll(orderlists);
						orderlist_adapter.addAll(orderlists);
						orderlist_adapter.notifyDataSetChanged();
						// As in initDatas, the raw page size decides: 10 received with 3 filtered
						// out still keeps load-more on.
						if (response.getData().size() == 10) {
							myorder_listView.setCanLoadMore(true);
						} else {
							myorder_listView.setCanLoadMore(false);
						}
					}
				}
			}
		});
	}

	// Drops orders with status 102; shows a hint and returns null when there are no orders
	private ArrayList<OrderList> manageOrderList(ArrayList<OrderList> orders) {
	    // A page of 10 with two status-102 orders returns a new list of 8; the input list itself
	    // is not modified.
	    if(orders != null && orders.size() > 0) {
			ArrayList<OrderList> finials = new ArrayList<OrderList>();
			for(OrderList tmp : orders) {
				if(tmp.getStatus() != 102) {
					finials.add(tmp);
				}
			}
			return finials;
		}else{
	        CommentUtils.showToast(this.getString(R.string.no_order_message_list),Toast.LENGTH_SHORT);
        }
        return null;
	}

	class SimpOrderListAdapter extends SimpleBaseAdapter<OrderList> {
		public SimpOrderListAdapter(Context context,List<OrderList> data) {
            super(context, data, R.layout.item_orderlist);
		}

		@Override
		public void reuseItemView(int position,View convertView, ViewHolder holder) {
			// Rows are looked up by position in orderLists_store, not in the list passed to the
			// constructor.
			OrderList orderList = orderLists_store.get(position);
			// Without a thumbnail the URL stays empty, so the empty-URI placeholder from options
			// is shown.
			String imageUrl = "";
			RemoteImage remoteImage = orderList.getBikeImage();
			if (remoteImage != null && remoteImage.getThumb() != null) {
				imageUrl = remoteImage.getThumb();
			}

			ImageView icon = (ImageView) holder.getView(R.id.bike_image);
			imageLoader.displayImage(imageUrl, icon, options);

			TextView brand_name = (TextView)holder.getView(R.id.brand_store_name);
			TextView store_name = (TextView)holder.getView(R.id.second_icon_text).findViewById(R.id.info_text);
			View store_icon = holder.getView(R.id.second_icon_text).findViewById(R.id.info_icon);
			store_icon.setBackgroundResource(R.drawable.ic_home_red);
			TextView countView = (TextView)holder.getView(R.id.third_icon_text).findViewById(R.id.info_text);
			View third_icon = holder.getView(R.id.third_icon_text).findViewById(R.id.info_icon);
			third_icon.setBackgroundResource(R.drawable.ic_money);
			// A brand of 其它 shows only the series; otherwise brand and series are joined with no
			// separator.
			if(orderList.getBrand_name().trim().equals("其它")){
				brand_name.setText(orderList.getBrand_series());
			}else {
				brand_name.setText(orderList.getBrand_name() + orderList.getBrand_series());
			}
			store_name.setText(orderList.getStore_name());
			// The hint is shown when the store name is empty.
			store_name.setHint("店铺名未知");
			store_name.setText(orderList.getStore_name());
			// The total price gets a 元 suffix, so 35 is shown as 35元.
			countView.setText(orderList.getTotal_price() + "元");
			ImageView stateView = (ImageView)holder.getView(R.id.state);
			int state = orderList.getStatus();

			// OrderUtil.transformStatus sets the status image on stateView from the numeric
			// status.
			OrderUtil.transformStatus(state,stateView);
		}
	}
}
