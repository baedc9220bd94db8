/*
 * Lets the user search a list of orders for those whose user phone number contains the typed text,
 * shows the matches in a pull-to-refresh list, and opens an order's detail screen on tap. The
 * first search filters the OrderListResponse passed in as the extra "response". Returning from the
 * detail screen re-fetches the list from "/liveorder/list", replaces response and reapplies the
 * last search text. The search handler, the refresh callback and the adapter's row binding all
 * share orderList_serch. A refresh relies on the phonee value and the list left by an earlier
 * search.
 */
package cn.com.selvedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.R;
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

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;
import totem.widget.SimpleBaseAdapter;

/**
 * 按照手机号码进行搜索有无未完成订单
 */
public class SearchOrderlistActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Replaced by response.getData() at each search and refresh, so the initial empty list is
	 * never filtered.
	 */
	private ArrayList<OrderList>  orderLists_store=new ArrayList<OrderList>();
	/**
	 * Starts as the caller's extra and is overwritten by each refresh's parse result, so later
	 * searches filter the refreshed data.
	 */
	private OrderListResponse response;
	private PullToRefreshListView search_listView;
	private ImageView iv_no_order;
	private TextView tv_put_phone_titi;
	/**
	 * Rows currently listed: rebuilt by each search, cleared and refilled by each refresh, and
	 * read by position in reuseItemView.
	 */
	ArrayList<OrderList> orderList_serch;
	private SimpOrderListAdapter orderlist_adapter;
	private EditText navi_search_text;
	/**
	 * Trimmed text of the last non-empty search; the refresh callback filters with it again.
	 */
	private String phonee;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_orderlist_hour);
		// Can be null when the caller passes no such extra; a search then only shows the "no
		// orders" toast.
		response = getIntent().getParcelableExtra("response");
		initView();
		initData();
	}
	private void initData() {
	}

	private void initView() {
		// The keyboard is hidden before finishing so it does not stay over the previous screen.
		findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenKeyboard();
				finish();
			}
		});
		// The right navigation button starts the search in onClick.
		findViewById(R.id.bike_list_navi_right).setOnClickListener(this);
		navi_search_text= (EditText) findViewById(R.id.navi_search_text);
		search_listView = (PullToRefreshListView) findViewById(R.id.search_listView);
		search_listView.setOnItemClickListener(this);
		iv_no_order= (ImageView) findViewById(R.id.iv_no_order);
		tv_put_phone_titi= (TextView) findViewById(R.id.tv_put_phone_titi);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bike_list_navi_right:
				hiddenKeyboard();
				// Trimming means input of only spaces, e.g. "  ", becomes "" and gets the prompt
				// toast, leaving the list as it was.
				phonee = navi_search_text.getText().toString().trim();
				if (phonee.isEmpty()){
					CommentUtils.showToast("请输入用户手机号码,查询未完成订单", Toast.LENGTH_SHORT);
				}else {
					orderList_serch = new ArrayList<OrderList>();
					if (response!=null){
						orderLists_store=response.getData();
						for (int i = 0; i <orderLists_store.size() ; i++) {
							// Substring match, so "1380" matches "13800001111"; the contains check
							// skips a row already added, as judged by OrderList's equals.
							if (orderLists_store.get(i).getUser_tele().contains(phonee)&&!orderList_serch.contains(orderLists_store.get(i))){
								orderList_serch.add(orderLists_store.get(i));
							}
						}
					// The hint text and empty-state image are shown only when nothing matched.
					if (orderList_serch.size()!=0){
						tv_put_phone_titi.setVisibility(View.GONE);
						iv_no_order.setVisibility(View.GONE);
					}else{
						tv_put_phone_titi.setVisibility(View.VISIBLE);
						iv_no_order.setVisibility(View.VISIBLE);
						CommentUtils.showToast("暂无未完成订单，请核对手机号码", Toast.LENGTH_SHORT);
					}
						// Each search builds a new adapter over orderList_serch. reuseItemView
						// reads that field directly, so the adapter's copy and the field must
						// hold the same rows.
						orderlist_adapter = new SimpOrderListAdapter(context,orderList_serch);
						search_listView.setAdapter(orderlist_adapter);
					}else{
						CommentUtils.showToast("暂无未完成订单，请核对手机号码", Toast.LENGTH_SHORT);
					}
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row object is passed whole as the extra "orderList".
		OrderList orderList= (OrderList) parent.getItemAtPosition(position);
		Intent intent=new Intent(SearchOrderlistActivity.this,RentOrderHourAcivity.class);
		intent.putExtra("orderList",orderList);
		// The same request code is checked in onActivityResult to trigger the refresh; it fits
		// in 16 bits, as FragmentActivity requires.
		startActivityForResult(intent,10002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//如果从订单详情或者订单列表返回条件搜索页调接口
			if(requestCode==10002){
				RequestParams params=new RequestParams();
				// Fixed query: one page of at most 100 rows starting from last_id 0, so a search
				// after refresh covers at most 100 orders.
				params.put("page_size", 100);
				params.put("last_id", 0);
				params.put("user_type",1);
				params.put("order_status", 8);
				HttpClient.post("/liveorder/list", params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg, Throwable throwable) {
						// On failure, response and the listed rows are left unchanged.
						showToast(R.string.network_or_server_error);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						// Cleared and refilled in place; a new adapter then shows it, as the
						// adapter keeps its own copy. Unlike the search button, this refilter
						// has no duplicate check.
						orderList_serch.clear();
						// response is replaced even when parsing fails or the call is
						// unsuccessful; a null result makes a later search show only the "no
						// orders" toast.
						response = JSONParser.fromJson(json, OrderListResponse.class);
						if (response!=null && response.isSuccess(context)) {
							orderLists_store =response.getData();
								if (response!=null) {
									orderLists_store = response.getData();
									for (int i = 0; i < orderLists_store.size(); i++) {
										// Matches with phonee as stored, with no duplicate check.
										if (orderLists_store.get(i).getUser_tele().contains(phonee)) {
											orderList_serch.add(orderLists_store.get(i));
										}
									}
								}
						}
						// Runs whatever the outcome, so an unsuccessful reply leaves an empty list
						// after the clear above.
						orderlist_adapter = new SimpOrderListAdapter(context,orderList_serch);
						search_listView.setAdapter(orderlist_adapter);
					}
				});
			}

	}

	/**
	 * Binds one OrderList to an item_orderlist_hour row, filling the image, amount, brand, phone,
	 * hourly price and status icon.
	 */
	class SimpOrderListAdapter extends SimpleBaseAdapter<OrderList> {
	
		public SimpOrderListAdapter(Context context, List<OrderList> data) {
			super(context, data, R.layout.item_orderlist_hour);
		}
	
		@Override
		public void reuseItemView(int position,View convertView, ViewHolder holder) {
			// Reads orderList_serch rather than the adapter's own copy, which is why the two must
			// hold the same rows.
			OrderList orderList = orderList_serch.get(position);
			//车辆图片
			String bikeImageUrl ="";
			RemoteImage bikeImage = orderList.getBikeImage();
			// A missing image or thumb leaves the URL empty, which options turns into the
			// bike_image placeholder.
			if (bikeImage!=null && bikeImage.getThumb()!=null) {
				bikeImageUrl = bikeImage.getThumb();
			}
			ImageView imageView = (ImageView) holder.getView(R.id.bike_image);
			imageLoader.displayImage(bikeImageUrl, imageView,options);
			//数量
			TextView tv_orderlist_hout_amount = (TextView) holder.getView(R.id.tv_orderlist_hout_amount);
			// An amount of 3 is shown as "3辆".
			tv_orderlist_hout_amount.setText(orderList.getAmount() + "辆");
			//品牌店铺
			TextView brand_name = (TextView) holder.getView(R.id.brand_store_name);
	
			//第2个图标信息
			View second_icon_text = holder.getView(R.id.second_icon_text);
			View phone_icon = second_icon_text.findViewById(R.id.info_icon);
			phone_icon.setBackgroundResource(R.drawable.phone);
			TextView store_tele =(TextView) second_icon_text.findViewById(R.id.info_text);
			store_tele.setText(orderList.getUser_tele());
	
			//第3个图标信息
			View third_icon_text = holder.getView(R.id.third_icon_text);
			TextView countView = (TextView) third_icon_text.findViewById(R.id.info_text);
			View findthirdView = third_icon_text.findViewById(R.id.info_icon);
			findthirdView.setBackgroundResource(R.drawable.ic_money);
	
			// Trimming applies only to the comparison: a brand of "其它" shows just the series,
			// otherwise brand and series are joined with no separator, e.g. "A" and "X1" give
			// "AX1".
			if(orderList.getBrand_name().trim().equals("其它")) {
				brand_name.setText(orderList.getBrand_series());
			}else{
				brand_name.setText(orderList.getBrand_name()+orderList.getBrand_series());
			}
			
			// The total price is shown with an hourly unit, e.g. 5 becomes "5元/时".
			countView.setText(orderList.getTotal_price()+"元/时"); 
	
			ImageView stateView = (ImageView) holder.getView(R.id.state);
			int state = orderList.getStatus();
			
			// The status code and the state image view are handed to OrderUtil.transformStatus,
			// which sets what the view shows.
			OrderUtil.transformStatus(state, stateView);
		}
	
	}
	/**
	 * Rounded corners of radius 8, with bike_image shown for an empty or failed URL; set at
	 * construction, so it is ready before any row is bound.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.bike_image)
	.showImageOnFail(R.drawable.bike_image)
	.displayer(new RoundedBitmapDisplayer(8))
	.cacheInMemory(true) //开启图片在内存中的缓存
	.cacheOnDisc(true)//开启图片在硬盘中的缓存
	.build();
}
