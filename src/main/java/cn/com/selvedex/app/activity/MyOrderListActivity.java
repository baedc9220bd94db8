/*
 * Lists the user's rental orders, filtered by the order state chosen in a spinner, using POST
 * requests to "/order/list". Reopening the screen, pulling to refresh and picking a spinner item
 * all call initDatas, which fetches the first page and replaces both the list and its adapter.
 * loadMore fetches the next page from the order_id of the last row shown and appends it. Orders
 * with status 102 are removed from every page, and tapping a row opens RentOrderDetialActivity for
 * that order.
 */
package cn.com.selvedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.OrderList;
import cn.com.selvedex.app.model.OrderStateExplain;
import cn.com.selvedex.app.model.RemoteImage;
import cn.com.selvedex.app.net.OrderListResponse;
import cn.com.selvedex.app.selvedex_util.OrderUtil;
import cn.com.selvedex.app.util.CommentUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;
import totem.widget.SimpleBaseAdapter;
import totem.widget.SpinnerAdapter;

public class MyOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayList<OrderList> orderLists = new ArrayList<>();
    private int pageSize = 10;
    private SimpOrderListAdapter adapter;
    public PullToRefreshListView listView;
    private Spinner spinner;
    private int user_type;

    /**
     * Row thumbnails get 8-pixel rounded corners and fall back to bike_image when the URL is empty
     * or loading fails; images are cached in memory and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bike_image)
            .showImageOnFail(R.drawable.bike_image)
            .displayer(new RoundedBitmapDisplayer(8))
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_myorder_list);
        // initViews must run here, before onResume calls initDatas, because initDatas reads the
        // spinner's selected item and updates listView.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is fetched again on every resume, so the list is current again after
        // returning from the order detail screen.
        initDatas();
    }

    private void initViews() {
        ((TextView) findView(R.id.navi_title)).setText("租车订单");
        findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spinner = (Spinner) findView(R.id.order_list_spinner);
        initSpinner();
        listView = (PullToRefreshListView) findView(R.id.myorder_listView);
        listView.setOnItemClickListener(this);
        listView.setCanRefresh(true);
        // Load more stays off until initDatas gets a full first page, so loadMore never runs
        // against an empty list.
        listView.setCanLoadMore(false);
        listView.setPullToRefreshListener(new PullToRefreshListView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                initDatas();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // reuseItemView reads the orderLists field by position, so the adapter and that field must
        // hold the same rows; initDatas replaces both together.
        adapter = new SimpOrderListAdapter(this, orderLists);
        listView.setAdapter(adapter);
    }

    private void initSpinner() {
        // The order of labels matters: initDatas and loadMore send order_status equal to a label's
        // position plus one, so "全    部" at position 0 sends 1 and "已完成" at position 6 sends 7.
        List<OrderStateExplain> state = new LinkedList<OrderStateExplain>();
        state.add(new OrderStateExplain("全    部"));//state 1
        state.add(new OrderStateExplain("待支付"));//state 2
        state.add(new OrderStateExplain("待提车"));//state 3
        state.add(new OrderStateExplain("待还车"));//state 4
        state.add(new OrderStateExplain("待退款"));//state 5
        state.add(new OrderStateExplain("已逾期"));//state 6
        state.add(new OrderStateExplain("已完成"));//state 7
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_item_white, state);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        // Each selection reloads the list from the first page with the new state filter.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initDatas();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void initDatas() {
        int statusIndex = 0;
        RequestParams params = new RequestParams();
        params.put("page_size", pageSize);
        // A last_id of 0 asks for the first page; loadMore sends the last shown order_id instead.
        params.put("last_id", 0);
        params.put("user_type", 1);
        OrderStateExplain order = (OrderStateExplain) spinner.getSelectedItem();
        String state = order.getState();
        // The label is first mapped to an index and then to order_status; for example "已逾期" gives
        // statusIndex 5, which the second switch turns into order_status 6.
        switch (state) {
            case "全    部":
                statusIndex = 0;
                break;
            case "待支付":
                statusIndex = 1;
                break;
            case "待提车":
                statusIndex = 2;
                break;
            case "待还车":
                statusIndex = 3;
                break;
            case "未完成":
                statusIndex = 7;
                break;
            case "待退款":
                statusIndex = 4;
                break;
            case "已逾期":
                statusIndex = 5;
                break;
            case "已完成":
                statusIndex = 6;
                break;
            default:
                // With -1, no case below matches, so the request carries no order_status.
                statusIndex = -1;
                break;
        }
        switch (statusIndex) {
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
            case 7:
                params.put("order_status", 4);
                break;
            case 4:
                params.put("order_status", 5);
                break;
            case 5:
                params.put("order_status", 6);//已逾期
                break;
            case 6:
                params.put("order_status", 7);
                break;
        }
        Log.i("Selvedex_log", "order list params:" + params.toString());
        HttpClient.post("/order/list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Ends the refresh indicator and turns load more off, so a failed refresh cannot
                // page on from rows that may be stale.
                listView.refreshComplete(null);
                listView.setCanLoadMore(false);
                showToast(R.string.network_or_server_error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listView.refreshComplete(null);
                OrderListResponse response = JSONParser.fromJson(responseString, OrderListResponse.class);
                // When the response is not a success, the previous list and adapter are left as
                // they were.
                if (response.isSuccess(context)) {
                    orderLists = response.getData();
                    //状态为102的订单不在订单列表显示
                    orderLists=manageOrderList(orderLists);
                    adapter = new SimpOrderListAdapter(MyOrderListActivity.this, orderLists);
                    listView.setAdapter(adapter);
                    // Load more is only offered when the server sent a full page of 10 (the same
                    // figure as pageSize) and some row remains after status-102 orders are
                    // filtered out, as loadMore pages on from the last row shown.
                    if (orderLists != null && !orderLists.isEmpty() && response.getData().size() == pageSize) {
                        listView.setCanLoadMore(true);
                    } else {
                        listView.setCanLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Returns null for null or empty input, after showing a "no orders" toast. Otherwise it
     * returns a new list without the status-102 orders, which may be empty if every order had that
     * status.
     */
    private ArrayList<OrderList> manageOrderList(ArrayList<OrderList> orderLists){
        ArrayList<OrderList> temp=null;
        if(orderLists==null||orderLists.size()<=0){
            CommentUtils.showToast(getString(R.string.no_order_message_list),Toast.LENGTH_SHORT);
            return temp;
        }
        temp=new ArrayList<>();
        for(OrderList tmp:orderLists){
            if(tmp.getStatus()!=102){
                temp.add(tmp);
            }
        }
        return temp;
    }

    public void loadMore() {
        // Pages on from the order_id of the last row shown, after status-102 rows were removed;
        // this needs orderLists to be non-empty.
        long last_id = orderLists.get(orderLists.size() - 1).getOrder_id();
        RequestParams params = new RequestParams();
        params.put("page_size", pageSize);
        params.put("last_id", last_id);
        params.put("user_type", 1);
        OrderStateExplain order = (OrderStateExplain) spinner.getSelectedItem();
        String state = order.getState();
        // Sends the same order_status values as initDatas, here mapped straight from the label.
        switch (state) {
            case "全    部":
                params.put("order_status", 1);
                break;
            case "待支付":
                params.put("order_status", 2);
                break;
            case "待提车":
                params.put("order_status", 3);
                break;
            case "待还车":
                params.put("order_status", 4);
                break;
            case "未完成":
                params.put("order_status", 4);
                break;
            case "待退款":
                params.put("order_status", 5);
                break;
            case "已逾期":
                params.put("order_status", 6);
                break;
            case "已完成":
                params.put("order_status", 7);
                break;
            case "已欠款":
                //不按状态筛选
                break;
        }
        Log.i("Selvedex_log", "order list params load more:" + params.toString());
        HttpClient.post("/order/list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listView.loadMoreComplete();
                listView.setCanLoadMore(false);
                showToast(R.string.network_or_server_error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listView.loadMoreComplete();
                OrderListResponse response = JSONParser.fromJson(responseString, OrderListResponse.class);
                if (response.isSuccess(context)) {
                    ArrayList<OrderList> orderArrayList = response.getData();
                    if (orderArrayList.isEmpty()) {
                        // An empty page means there is nothing further to load.
                        listView.setCanLoadMore(false);
                    } else {
                        // The page is non-empty here, so manageOrderList returns a list, although
                        // it may be empty once status-102 rows are removed.
                        orderArrayList=manageOrderList(orderArrayList);
                        orderLists.addAll(orderArrayList);
                        adapter.addAll(orderArrayList);
                        adapter.notifyDataSetChanged();
                        // As in initDatas, a full page from the server, before filtering, offers
                        // more, as long as it added a row to page on from.
                        if(!orderArrayList.isEmpty() && response.getData().size()==pageSize){
                            listView.setCanLoadMore(true);
                        }else{
                            listView.setCanLoadMore(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the tapped row through the list view rather than indexing
        // orderLists directly.
        OrderList orderList = (OrderList) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, RentOrderDetialActivity.class);
        // The detail screen receives the order's id and a flag saying it was opened from this
        // list.
        intent.putExtra("order_id", orderList.getOrder_id());
        intent.putExtra("from_order_list", true);
        this.startActivity(intent);
    }

    class SimpOrderListAdapter extends SimpleBaseAdapter<OrderList> {

        public SimpOrderListAdapter(Context context, List<OrderList> data) {
            super(context, data, R.layout.item_orderlist);
        }

        @Override
        public void reuseItemView(int position, View convertView, ViewHolder holder) {
            // The row is read from the activity's orderLists field, not from the adapter's own
            // data.
            OrderList orderList = orderLists.get(position);
            String bikeImageUrl = "";
            RemoteImage bikeImage = orderList.getBikeImage();
            // Without a thumbnail the URL stays empty, and options then shows bike_image.
            if (bikeImage != null && bikeImage.getThumb() != null) {
                bikeImageUrl = bikeImage.getThumb();
            }
            ImageView imageView = (ImageView) holder.getView(R.id.bike_image);
            imageLoader.displayImage(bikeImageUrl, imageView, options);
            TextView brand_name = (TextView) holder.getView(R.id.brand_store_name);
            TextView store_name = (TextView) holder.getView(R.id.second_icon_text).findViewById(R.id.info_text);
            holder.getView(R.id.second_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.ic_home_red);
            TextView countView = (TextView) holder.getView(R.id.third_icon_text).findViewById(R.id.info_text);
            holder.getView(R.id.third_icon_text).findViewById(R.id.info_icon).setBackgroundResource(R.drawable.ic_money);
            // A brand of "其它" shows only the series; any other brand is joined to the series, so
            // brand "A" with series "B" shows "AB".
            if (orderList.getBrand_name().trim().equals("其它")) {
                brand_name.setText(orderList.getBrand_series());
            } else {
                brand_name.setText(orderList.getBrand_name() + orderList.getBrand_series());
            }
            store_name.setText(orderList.getStore_name());
            // The hint shows "店铺名未知" in place of the store name whenever the store name text is
            // empty.
            store_name.setHint("店铺名未知");
            store_name.setText(orderList.getStore_name());
            // The total price is shown with "元" appended, for example 120 becomes "120元".
            countView.setText(orderList.getTotal_price() + "元");
            ImageView stateView = (ImageView) holder.getView(R.id.state);
            int state = orderList.getStatus();
            // OrderUtil.transformStatus chooses the state image for the numeric status.
            OrderUtil.transformStatus(state, stateView);
        }
    }
}
