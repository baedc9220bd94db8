/*
 * Shows hourly rental orders fetched from the server, with a floating search button that can be
 * dragged up and down. initDatas posts to /liveorder/list for up to 100 orders from last_id 0,
 * drops orders with status 102 through manageOrderList and builds a new SimpOrderListAdapter.
 * loadMore then pages 10 at a time, using the last order id in orderLists_store as the cursor and
 * the same filter index kept in currentPosition. The button's position is saved to the "config"
 * preferences when released and restored as margins in onResume, and the button pulses when the
 * fragment becomes visible to the user. Tapping a row opens RentOrderHourAcivity with that order,
 * and tapping the button opens SearchOrderlistActivity with the last response.
 */
package cn.com.selvedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.RentOrderHourAcivity;
import cn.com.selvedex.app.activity.SearchOrderlistActivity;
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

public class HourListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Last successful initDatas response, handed to the search screen; it stays null until the
     * first load succeeds.
     */
    private OrderListResponse response;
    private PullToRefreshListView myorder_listView;
    /**
     * Rows shown by the adapter; reuseItemView reads rows from here by position and loadMore takes
     * its paging cursor from the last element, so it must stay in step with what the list shows.
     */
    private ArrayList<OrderList> orderLists_store = new ArrayList<OrderList>();
    private SimpOrderListAdapter orderlist_adapter;
    /**
     * Row thumbnails fall back to the bike drawable when the URL is empty or fails, get corners
     * rounded by 8, and are cached in memory and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bike_image)
            .showImageOnFail(R.drawable.bike_image)
            .displayer(new RoundedBitmapDisplayer(8))
            .cacheInMemory(true).cacheOnDisc(true).build();
    /**
     * Filter index from the last initDatas call, reused by loadMore so later pages ask for the
     * same order_status.
     */
    private int currentPosition = 0;
    private RelativeLayout rl_orderlist_move;
    private ImageView iv_search_hour_orderlist;
    private int startx;
    /**
     * Raw Y of the previous touch event, so each ACTION_MOVE shifts the button by the distance
     * since the last event rather than since the press.
     */
    private int starty;
    private RelativeLayout.LayoutParams params;
    /**
     * Keeps lastx/lasty of the search button across sessions.
     */
    SharedPreferences sp = Application.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_orderlist_hour, null);
        rl_orderlist_move = (RelativeLayout) view.findViewById(R.id.rl_orderlist_move);
        iv_search_hour_orderlist = new ImageView(context);
        rl_orderlist_move.addView(iv_search_hour_orderlist);
        iv_search_hour_orderlist.setBackgroundResource(R.drawable.search_hour_orderlist);
        // The button was added with addView and no params, so the RelativeLayout generated
        // RelativeLayout.LayoutParams for it, which makes this cast hold; ALIGN_PARENT_RIGHT pins
        // it to the right edge.
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) iv_search_hour_orderlist.getLayoutParams();
        rlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_search_hour_orderlist.setLayoutParams(rlparams);
        iv_search_hour_orderlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchOrderlistActivity.class);
                // The response travels as an intent extra, so OrderListResponse must be
                // serializable through the intent.
                intent.putExtra("response", response);
                getActivity().startActivity(intent);
			}
		});
        // 搜索按钮可上下拖动，松手时记录位置
        iv_search_hour_orderlist.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_search_hour_orderlist.getLayoutParams();
				switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Each press starts as clickable; a move of more than 2 pixels later turns
                    // clicking off so a drag does not also open the search screen.
                    iv_search_hour_orderlist.setClickable(true);
                    starty = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getRawY();
                    int dy = y - starty;
                    int l = iv_search_hour_orderlist.getLeft();
                    int r = iv_search_hour_orderlist.getRight();
                    int t = iv_search_hour_orderlist.getTop();
                    int b = iv_search_hour_orderlist.getBottom();
                    int rlB = rl_orderlist_move.getBottom();
                    // The move is clamped inside rl_orderlist_move while keeping the button's
                    // height. Example: container bottom 800, button top 700 and bottom 760, dy +60
                    // gives newb 820, so newb becomes 800 and newt 740.
                    int newt = t+dy;
                    int newb = b + dy;
                    if(newt<0){
                        newt=0;
                        newb= b-t;
                    }
                    if(newb>rlB){
                        newb = rlB;
                        newt = rlB-(b-t);
                    }
                    // layout() moves the view directly without touching its LayoutParams; the
                    // saved top and left are applied as margins in onResume.
                    iv_search_hour_orderlist.layout(l, newt, r, newb);
                    startx = (int)event.getRawX();
                    starty = (int)event.getRawY();
                    if(Math.abs(dy)>2){
                        iv_search_hour_orderlist.setClickable(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                	// The final top and left are stored on release and written synchronously with
                	// commit().
                	int lasty = iv_search_hour_orderlist.getTop();
                	int lastx = iv_search_hour_orderlist.getLeft();
                	SharedPreferences.Editor editor = sp.edit();
                	editor.putInt("lasty", lasty);
                	editor.putInt("lastx", lastx);
                	editor.commit();
                    break;
                default:
                    break;
            }
				// Returning false leaves the event unconsumed, so the click listener still fires
				// on release when the button is still clickable.
				return false;
			}
		});
        myorder_listView = (PullToRefreshListView) view.findViewById(R.id.myorder_listView);
        myorder_listView.setOnItemClickListener(this);
        myorder_listView.setCanRefresh(true);
        // Load more stays off until initDatas receives a full page.
        myorder_listView.setCanLoadMore(false);
        myorder_listView.setPullToRefreshListener(new PullToRefreshListView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                // Assumes the parent is MyOrderListFragment; a refresh moves its spinner to entry
                // 7 and reloads with filter 7, which sends order_status 8.
                MyOrderListFragment myOrderListFragment = (MyOrderListFragment) getParentFragment();
                myOrderListFragment.order_list_spinner_store.setSelection(7);
                initDatas(7);
            }
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        return view;
    }
    
    /**
     * Scales the button to 1.3 times, pivoting at its bottom-right corner, over 500 ms, then back
     * to normal size in 500 ms. Each shrink's end restarts the grow while index is below 2, so
     * from index 0 the button pulses three times: grow, shrink (index 1), grow, shrink (index 2),
     * grow, shrink, stop.
     */
    private void animationEffect(){
    	AnimationSet am = new AnimationSet(true);
    	  
    	final ScaleAnimation sa = new ScaleAnimation(1.0f, 1.3f,
    	    		1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
    	   sa.setDuration(500);
    	   sa.setInterpolator(new AccelerateDecelerateInterpolator());
    	 
    	   final ScaleAnimation saSmall = new ScaleAnimation(1.3f, 1.0f, 1.3f,
    	    		 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
    	    saSmall.setDuration(500);
    	    sa.setInterpolator(new AccelerateDecelerateInterpolator());
    	    
    	   sa.setAnimationListener(new Animation.AnimationListener()
    	    {
    	     @Override
    	    public void onAnimationStart(Animation animation)
    	    {
    	    }
    	     
    	     @Override
    	    public void onAnimationRepeat(Animation animation)
    	    { }
    	     
    	     @Override
    	    public void onAnimationEnd(Animation animation)
    	     {
    	    	 // Chains the shrink to the end of the grow, because the two animations are
    	    	 // started one after the other rather than run as one set.
    	    	 iv_search_hour_orderlist.startAnimation(saSmall);
    	     }
    	    });
    	    saSmall.setAnimationListener(new Animation.AnimationListener()
    	    {
    	     @Override
    	    public void onAnimationStart(Animation animation)
    	    {
    	    }
    	     
    	     @Override
    	    public void onAnimationRepeat(Animation animation)
    	    { }
    	     
    	     @Override
    	    public void onAnimationEnd(Animation animation)
    	     {
    	    	 // index is only incremented here and never reset, so once it reaches 2 a later
    	    	 // call shows a single pulse.
    	    	 if(index < 2){
	     			iv_search_hour_orderlist.startAnimation(sa);
	     			index++;
    	    	 }else{
    	    		 Log.i("devlog", "动画执行结束");
    	    	 }
    	     }
    	     
    	    });
    	    
    	    iv_search_hour_orderlist.startAnimation(sa);
    }
    private int index = 0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Runs the pulse every time the fragment becomes visible to the user.
    	if(isVisibleToUser){
    		animationEffect();
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Restores the position saved on release as margins; with nothing saved both values are 0.
    	int x = sp.getInt("lastx", 0);
    	int y = sp.getInt("lasty", 0);
    	params = (RelativeLayout.LayoutParams) iv_search_hour_orderlist.getLayoutParams();
    	params.leftMargin=x;
    	params.topMargin=y;
    	iv_search_hour_orderlist.setLayoutParams(params);
    }


	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        OrderList orderList = (OrderList) parent.getItemAtPosition(position);

        Intent intent = new Intent(getActivity(),RentOrderHourAcivity.class);
        intent.putExtra("orderList", orderList);
        startActivity(intent);
    }

    /**
     * Full reload from the start. Position n from 0 to 7 sends order_status n+1, for example
     * position 7 sends 8; any other position sends no order_status.
     */
    public void initDatas(int position) {
        currentPosition = position;
        RequestParams params = new RequestParams();
        params.put("page_size",100);
        params.put("last_id", 0);
        params.put("user_type",1);
        switch (position){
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
                params.put("order_status", 8);
                break;
        }
        HttpClient.post("/liveorder/list", params, new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the refresh header is closed and paging is turned off until the next
                // successful reload.
                myorder_listView.refreshComplete(null);
                myorder_listView.setCanLoadMore(false);
                showToast(R.string.network_or_server_error);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                myorder_listView.refreshComplete(null);
                // Replaces the field, so the search screen always gets the latest successful
                // reload.
                response = JSONParser.fromJson(responseString,OrderListResponse.class);
                if(response.isSuccess(context)){
                    orderLists_store = response.getData();
                    // manageOrderList returns null when the server sent no orders, which the
                    // load-more check below allows for.
                    orderLists_store = manageOrderList(orderLists_store);
                    // A new adapter is built on each reload, so rows from earlier loads and
                    // earlier filters are dropped.
                    orderlist_adapter = new SimpOrderListAdapter(context, orderLists_store);
                    myorder_listView.setAdapter(orderlist_adapter);

                    // Load more is enabled only when the server filled the page of 100, counted
                    // before items with status 102 are removed.
                    if(null != orderLists_store && !orderLists_store.isEmpty() && response.getData().size() == 100){
                        myorder_listView.setCanLoadMore(true);
                    }else{
                        myorder_listView.setCanLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Appends the next page of 10 orders after the last loaded order id, for the filter held in
     * currentPosition.
     */
    public void loadMore() {
        // The last loaded order id is the paging cursor, so the list must not be empty here. Load
        // more is only enabled after a full page.
        long last_id = orderLists_store.get(orderLists_store.size() - 1).getOrder_id();
        RequestParams params = new RequestParams();
        // Later pages are 10 long, so the full-page check below compares with 10 instead of 100.
        params.put("page_size", 10);
        params.put("last_id", last_id);
        params.put("user_type",1);
        switch (currentPosition){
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
                params.put("order_status", 8);
                break;
        }
        Log.i("Selvedex_log", "order list params load more:" + params.toString());
        HttpClient.post("/liveorder/list", params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Closes the load-more footer and turns paging off; a pull-to-refresh turns it
                // back on after a full page.
                myorder_listView.loadMoreComplete();
                myorder_listView.setCanLoadMore(false);
                showToast(R.string.network_or_server_error);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                myorder_listView.loadMoreComplete();
                OrderListResponse response = JSONParser.fromJson(responseString,OrderListResponse.class);
                if(response.isSuccess(context)){
                    ArrayList<OrderList> arrayList = response.getData();
                    // An empty page ends paging; manageOrderList, and with it the no-orders toast,
                    // is only reached with a non-empty page.
                    if(arrayList.isEmpty()){
                        myorder_listView.setCanLoadMore(false);
                    }else{
                        arrayList = manageOrderList(arrayList);
                        // New rows go both into orderLists_store, which reuseItemView and the next
                        // cursor read, and into the adapter.
                        orderLists_store.addAll(arrayList);
                        orderlist_adapter.addAll(arrayList);
                        orderlist_adapter.notifyDataSetChanged();
                        // Compares the raw server count, so filtered rows do not end paging.
                        // Example: 10 returned with 2 of status 102 shows 8 rows and still allows
                        // another load.
                        if(response.getData().size() == 10){
                            myorder_listView.setCanLoadMore(true);
                        }else{
                            myorder_listView.setCanLoadMore(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
            switch (view.getId()){
            }
    }

    // 过滤掉状态为102的订单，列表为空时提示无订单
    private ArrayList<OrderList> manageOrderList(ArrayList<OrderList> orders){
        // Returns null for null or empty input; otherwise a new list in server order without
        // status 102, which is empty if every order had that status.
        ArrayList<OrderList> list =null;
        if(null != orders && orders.size() > 0){
            list = new ArrayList<OrderList>();
            for(OrderList tmp : orders){
                if(tmp.getStatus() != 102){
                    list.add(tmp);
                }
            }
        }else{
            CommentUtils.showToast(getString(R.string.no_order_message_list),Toast.LENGTH_SHORT);
        }
        return list;
    }

    /**
     * Binds each row of item_orderlist_hour to an order: thumbnail, bike count, brand, phone,
     * hourly price and a status image.
     */
    class SimpOrderListAdapter extends SimpleBaseAdapter<OrderList> {
        public SimpOrderListAdapter(Context context, List<OrderList> data) {
            super(context, data, R.layout.item_orderlist_hour);
        }

        @Override
        public void reuseItemView(int position, View convertView, ViewHolder holder) {
            // Reads the order from orderLists_store by position instead of from the adapter's own
            // data.
            OrderList orderList = orderLists_store.get(position);
            String bikeImageUrl = "";
            RemoteImage bikeImage = orderList.getBikeImage();
            if(null != bikeImage && null != bikeImage.getThumb()){
                bikeImageUrl = bikeImage.getThumb();
            }

            // 显示自行车图片,利用ImageLoader
            final ImageView imageView = (ImageView) holder.getView(R.id.bike_image);
            imageLoader.displayImage( bikeImageUrl, imageView, options);
            TextView tv_orderlist_hout_amount = (TextView) holder.getView(R.id.tv_orderlist_hout_amount);
            tv_orderlist_hout_amount.setText(orderList.getAmount()+"辆");
            // 品牌
            TextView brand_name = (TextView) holder.getView(R.id.brand_store_name);

            // second_icon_text and third_icon_text each hold their own info_icon and info_text, so
            // the children are looked up inside each block.
            holder.getView(R.id.second_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.phone);
            TextView store_tele = (TextView) holder.getView(R.id.second_icon_text).findViewById(R.id.info_text);
            store_tele.setText(orderList.getUser_tele());
            // 每小时价格
            TextView countView = (TextView) holder.getView(R.id.third_icon_text).findViewById(R.id.info_text);
            // The price text gets a fixed width of 60 dp, converted to pixels for this device.
            countView.setWidth(CommentUtils.dip2px(context,60));
            holder.getView(R.id.third_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.ic_money);
            // A brand named "其它" shows only the series; any other brand is shown with the series
            // appended. getBrand_name must not be null here.
            if (orderList.getBrand_name().trim().equals("其它")) {
                brand_name.setText(orderList.getBrand_series());
            } else {
                brand_name.setText(orderList.getBrand_name() + orderList.getBrand_series());
            }
            countView.setText(orderList.getTotal_price() + "元/时");
            ImageView stateView = (ImageView) holder.getView(R.id.state);
            int state = orderList.getStatus(); // 订单状态
            // OrderUtil.transformStatus sets the state image from the order's status code.
            OrderUtil.transformStatus(state, stateView);
        }
    }
}
