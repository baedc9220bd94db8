/*
 * Shows the detail of one hourly rental order and lets staff confirm that a bike has been
 * returned. onCreate takes the order id from the launching intent, initView binds the views, and
 * loadData posts that id to /liveorder/detail. initData then fills the page from the parsed
 * OrderDetailHour and keeps it in orderDetailHour. returnBike reads its order id from that object,
 * so a return needs a detail load to have succeeded first. Each answered return request reloads
 * the detail, and the status switch in initData redraws the progress marks and the button bar from
 * the fresh data.
 */
package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.OrderDetailHour;
import cn.com.selvedex.app.model.OrderList;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.OrderDetailHourResponse;
import cn.com.selvedex.app.selvedex_util.OrderUtil;
import cn.com.selvedex.app.util.CommentUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * One onClick serves the back arrow, the return button and the two bill buttons, since each is
 * registered with this activity as its listener.
 */
public class RentOrderHourAcivity extends BaseActivity implements OnClickListener {

    /**
     * Parcelable order from the intent, read only to get the order id when the screen is not
     * opened from the order list.
     */
    private OrderList orderList;
    private TextView tv_title;
    private TextView tv_detail_hour_brand_name;// 品牌名称
    private TextView tv_detail_hour_user_realname;// 用户名称
    private TextView tv_detail_hour_user_phone;// 手机号码
    private ImageView iv_order_status_hour;// 状态
    private TextView tv_order_num;// 订单编号
    private TextView tv_detail_hour_bikename;// 车辆名称
    private TextView tv_detail_hour_bike_count;// 车辆数量
    private TextView tv_detail_hour_bike_rent_time;// 租赁时间
    private TextView tv_order_hour_rent_price;// 租金总计
    private TextView tv_order_hour_deposit_price;// 押金总计
    private TextView tv_order_hour_credit_deposit_price;// 信用免押金费
    private TextView tv_order_hour_total_price;// 预付总计

    private View view_getbike_hour;
    private View view_returnbike_hour;
    private ImageView iv_getbike_hour;
    private ImageView iv_returnbike_hour;

    private TextView tv_overbooking_time_hour;// 下单时间
    private TextView tv_getbike_time_hout;// 提车时间
    private TextView tv_returnbike_time_hour;// 还车时间

    private TextView tv_hour_renttime_actual;// 实际租赁时长
    private TextView tv_hour_renttime;// 购买租赁时长
    private TextView tv_hour_renttime_overtime;// 超时租赁
    private TextView tv_hour_price_overtime;
    private ImageView iv_hour_price_overtime;

    private Button btn_return_bike_hour;// 还车
    private Button btn_check_debet_hour;// 查看账单
    private Button btn_debet_hour;
    /**
     * Id sent to /liveorder/detail. It is 0 when from_order_list is set but the intent carries no
     * order_id extra.
     */
    private long order_id;

    private LinearLayout ll_order_hour_outtime;

    private RelativeLayout rl_rentorder_btn_bottom_bc;
    /**
     * Last loaded detail. It is null until the first successful load, and returnBike reads its
     * order id from it.
     */
    private OrderDetailHour orderDetailHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rentorder_hour);
        orderList = getIntent().getParcelableExtra("orderList");
        boolean from_order_list = getIntent().getBooleanExtra(
                "from_order_list", false);
        // There are two launch paths. From the order list the id arrives as a long extra;
        // otherwise it comes from the parcelable orderList extra, which must then be present or
        // getOrder_id fails.
        if (from_order_list) {
            order_id = getIntent().getLongExtra("order_id", 0);
        } else {
            order_id = orderList.getOrder_id();
        }
        // Views are bound before loadData because the response handler writes straight into these
        // fields.
        initView();
        loadData();

    }

    /**
     * 获取页面数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        // The post is asynchronous, so onCreate returns at once and the page shows layout defaults
        // until a callback arrives.
        HttpClient.post("/liveorder/detail", params,
                new TextHttpResponseHandler() {
                    // A failed load only shows a toast; the views keep whatever they showed
                    // before.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        // 网络不给力时弹toast
                        CommentUtils.showToast("网络不给力~", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        // A screen already left shows nothing, as its reminders need a window.
                        if (isFinishing()) return;
                        // The reply is parsed before the success check, and isSuccess then decides
                        // between filling the page and a generic error toast.
                        OrderDetailHourResponse response = JSONParser.fromJson(
                                responseString, OrderDetailHourResponse.class);
                        // 请求成功时把获取的数据更新到页面
                        if (response.isSuccess(context)) {
                            // 更新数据
                            initData(response.getData());
                        } else {
                            // 错误提示
                            CommentUtils.showToast(
                                    getString(R.string.network_or_server_error),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 把订单数据更新到页面
     * 
     * @param data
     */
    private void initData(OrderDetailHour data) {
        Bike bike = data.getBike();
        // Brand name and series are joined with no separator and shown in both the brand view and
        // the bike-name view.
        tv_detail_hour_brand_name
                .setText(bike.getBrand_name() + bike.getSeries());
        tv_detail_hour_bikename
                .setText(bike.getBrand_name() + bike.getSeries());
        tv_detail_hour_bike_count.setText(String.valueOf(data.getAmount()));
        tv_detail_hour_bike_rent_time.setText(data.getRent_time() + "小时");

        data.getStore();

        User user = data.getUser();
        tv_detail_hour_user_phone.setText(user.getMobile());
        // Falls back to the nickname only when the real name is null; an empty real name is still
        // shown.
        tv_detail_hour_user_realname.setText(user.getReal_name() == null ? user
                .getNick_name() : user.getReal_name());
        // 订单状态
        final int state = data.getStatus();
        // The same status value also drives the switch below, which sets the timeline and button
        // bar.
        OrderUtil.transformStatus(state, iv_order_status_hour);

        tv_order_num.setText("订单编号: " + data.getOrder_no());
        tv_order_hour_rent_price.setText("¥ " + data.getRent_price());
        tv_order_hour_deposit_price.setText("¥ "
                + (data.getDeposit_price() + data.getCredit_deposit_price()));
        tv_order_hour_credit_deposit_price.setText("-¥ "
                + data.getCredit_deposit_price());
        tv_order_hour_total_price.setText("预付总计  ¥ " + data.getTotal_price());
        // 下单时间
        tv_overbooking_time_hour.setText(CommentUtils.long2Date(data
                .getCreate_time()));
        tv_hour_price_overtime.setText("¥ " + data.getDebt_price());

        long mTime = data.getGet_time();
        long eTime = data.getReturn_time();
        // Actual duration is the return time minus the pickup time, less ten minutes. Example:
        // pickup at 0 and return at 8,700,000 ms (2h25m) give 8,700,000 − 600,000 = 8,100,000 ms.
        long intervalTime = eTime - mTime - 10 * 60 * 1000;// 实际租赁时长，毫秒
        // Both divisions truncate, dropping seconds. Continuing the example, 8,100,000 ms gives
        // hour 2 with 900,000 ms left over, so minuite is 15.
        int hour = (int) (intervalTime / (60 * 60 * 1000));// 小时
        int minuite = (int) ((intervalTime % (60 * 60 * 1000)) / (60 * 1000));// 分钟
        // 计算超时时长
        if (hour > data.getRent_time()) {
            ll_order_hour_outtime.setVisibility(View.VISIBLE);
        } else {
            ll_order_hour_outtime.setVisibility(View.GONE);
        }

        // With zero whole hours, the actual duration shows minutes alone; the overtime row is
        // hidden then.
        if (hour == 0) {
            tv_hour_renttime_actual.setText(new StringBuilder().append(
                    minuite).append("分钟"));
        } else {
            tv_hour_renttime_actual.setText(new StringBuilder().append(hour)
                    .append("小时").append(minuite).append("分钟"));
            // The overtime text subtracts the purchased hours from the whole hours and keeps the
            // same minutes. For example, 3h15m with rent_time 2 reads 1小时15分钟.
            tv_hour_renttime_overtime.setText(new StringBuilder()
                    .append(hour - data.getRent_time()).append("小时")
                    .append(minuite).append("分钟"));
        }
        // The purchased duration is shown with a leading minus, as the amount deducted from the
        // actual time.
        tv_hour_renttime.setText("-" + data.getRent_time() + "小时");

        // Rounds the duration up to the next hour unless ten minutes or less are left over. For
        // example, 2h15m gives 3 and 2h10m gives 2.
        int hourOfTime = hour + 1;
        if (minuite <= 10) {
            hourOfTime = hour;
        }

        // 订单状态
        switch (state) {
        // Status 10 leaves the timeline and buttons as the layout defines them.
        case 10:
            break;
        case 20:
            // setCancelable(false) stops the back key and outside touches from closing the pickup
            // reminder, so only its confirm text closes it.
            AlertDialog.Builder abandonBuilder = new AlertDialog.Builder(context);
            abandonBuilder.setCancelable(false);
            View abandonView = View.inflate(context, R.layout.dialog_label,
                    null);
            TextView tv_abandon_message = (TextView) abandonView
                    .findViewById(R.id.tv_dialog_message);
            tv_abandon_message
                    .setText("交付车辆后请务必要求用户点击\n【确认提车】按钮开始计时，\n以免造成损失");
            TextView tv_abandon_confirm = (TextView) abandonView
                    .findViewById(R.id.tv_dialog_confirm);
            tv_abandon_confirm.setText("知道了");
            TextView tv_abandon_title = (TextView) abandonView
                    .findViewById(R.id.tv_dialog_tittle);
            tv_abandon_title.setText("提车提醒");
            abandonBuilder.setView(abandonView);
            TextView tv_dialog_confirm = (TextView) abandonView
                    .findViewById(R.id.tv_dialog_confirm);
            final AlertDialog abandondialog = abandonBuilder.create();
            abandondialog.show();
            // The listener is attached after show(); tapping the confirm text just dismisses the
            // dialog.
            tv_dialog_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    abandondialog.dismiss();
                }
            });
            break;
        case 30:
        case 60:
            // Statuses 30 and 60 mark only the pickup step, fill the pickup time and show the
            // return button together with its bottom bar.
            view_getbike_hour.setBackgroundResource(R.color.text_orange);
            iv_getbike_hour.setBackgroundResource(R.drawable.getbike_hour_true);
            tv_getbike_time_hout.setText(CommentUtils.long2Date(data
                    .getGet_time()));
            btn_return_bike_hour.setVisibility(View.VISIBLE);
            rl_rentorder_btn_bottom_bc.setVisibility(View.VISIBLE);
            break;
        case 40:
        case 50:
        case 70:
        case 90:
        case 95:
            // These statuses mark both pickup and return, fill both times and hide the whole
            // bottom bar.
            view_getbike_hour.setBackgroundResource(R.color.text_orange);
            view_returnbike_hour.setBackgroundResource(R.color.text_orange);
            iv_getbike_hour.setBackgroundResource(R.drawable.getbike_hour_true);
            iv_returnbike_hour.setBackgroundResource(R.drawable.returnnike_hour_true);
            tv_getbike_time_hout.setText(CommentUtils.long2Date(data
                    .getGet_time()));
            tv_returnbike_time_hour.setText(CommentUtils.long2Date(data
                    .getReturn_time()));
            rl_rentorder_btn_bottom_bc.setVisibility(View.GONE);
            break;
        case 65:
            // Status 65 shows a non-cancelable overtime reminder, marks both timeline steps like
            // the group above, and explicitly hides the return button as well as the bar.
            AlertDialog.Builder overtimeBuilder = new AlertDialog.Builder(
                    context);
            overtimeBuilder.setCancelable(false);
            View overtimeView = View.inflate(context, R.layout.dialog_label,
                    null);
            TextView tv_overtime_message = (TextView) overtimeView
                    .findViewById(R.id.tv_dialog_message);
            tv_overtime_message
                    .setText("用户已超时还车，请提醒用户支付\n超时租金，以免造成损失");
            TextView tv_overtime_confirm = (TextView) overtimeView
                    .findViewById(R.id.tv_dialog_confirm);
            tv_overtime_confirm.setText("知道了");
            TextView tv_overtime_title = (TextView) overtimeView
                    .findViewById(R.id.tv_dialog_tittle);
            tv_overtime_title.setText("超时提醒");
            overtimeBuilder.setView(overtimeView);
            TextView tv_overtime_dialog_confirm = (TextView) overtimeView
                    .findViewById(R.id.tv_dialog_confirm);
            final AlertDialog overtimeDialog = overtimeBuilder.create();
            overtimeDialog.show();
            tv_overtime_dialog_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    overtimeDialog.dismiss();
                }
            });
            view_getbike_hour.setBackgroundResource(R.color.text_orange);
            view_returnbike_hour.setBackgroundResource(R.color.text_orange);
            iv_getbike_hour.setBackgroundResource(R.drawable.getbike_hour_true);
            iv_returnbike_hour.setBackgroundResource(R.drawable.returnnike_hour_true);
            tv_getbike_time_hout.setText(CommentUtils.long2Date(data
                    .getGet_time()));
            tv_returnbike_time_hour.setText(CommentUtils.long2Date(data
                    .getReturn_time()));
            btn_return_bike_hour.setVisibility(View.GONE);
            rl_rentorder_btn_bottom_bc.setVisibility(View.GONE);
            break;
        default:
            // Any other status overwrites the order time set earlier in this method with a
            // placeholder.
            tv_overbooking_time_hour.setText("暂无");
            break;
        }
        // The detail is stored only after every view has been filled, and returnBike later takes
        // the order id from this object.
        orderDetailHour = data;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The shared navigation bar gets its title, the right-hand item is hidden, and the back
        // arrow is routed to onClick.
        tv_title = (TextView) findViewById(R.id.navi_title);
        tv_title.setText("订单详情");
        findViewById(R.id.bike_list_navi_right).setVisibility(View.GONE);
        findViewById(R.id.navi_back).setOnClickListener(this);

        tv_detail_hour_brand_name = (TextView) findViewById(R.id.tv_detail_hour_brand_name);// 品牌名称
        tv_detail_hour_user_realname = (TextView) findViewById(R.id.tv_detail_hour_user_realname);// 用户名称
        tv_detail_hour_user_phone = (TextView) findViewById(R.id.tv_detail_hour_user_phone);// 手机号码
        iv_order_status_hour = (ImageView) findViewById(R.id.iv_order_status_hour);// 状态
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);// 订单编号
        tv_detail_hour_bikename = (TextView) findViewById(R.id.tv_detail_hour_bikename);// 车辆名称
        tv_detail_hour_bike_count = (TextView) findViewById(R.id.tv_detail_hour_bike_count);// 车辆数量
        tv_detail_hour_bike_rent_time = (TextView) findViewById(R.id.tv_detail_hour_bike_rent_time);// 租赁时间
        tv_order_hour_rent_price = (TextView) findViewById(R.id.tv_order_hour_rent_price);// 租金总计
        tv_order_hour_deposit_price = (TextView) findViewById(R.id.tv_order_hour_deposit_price);// 押金总计
        tv_order_hour_credit_deposit_price = (TextView) findViewById(R.id.tv_order_hour_credit_deposit_price);// 信用免押金费
        tv_order_hour_total_price = (TextView) findViewById(R.id.tv_order_hour_total_price);// 预付总计

        view_getbike_hour = findViewById(R.id.view_getbike_hour);
        view_returnbike_hour = findViewById(R.id.view_returnbike_hour);
        iv_getbike_hour = (ImageView) findViewById(R.id.iv_getbike_hour);
        iv_returnbike_hour = (ImageView) findViewById(R.id.iv_returnbike_hour);

        tv_overbooking_time_hour = (TextView) findViewById(R.id.tv_overbooking_time_hour);// 下单时间
        tv_getbike_time_hout = (TextView) findViewById(R.id.tv_getbike_time_hout);// 提车时间
        tv_returnbike_time_hour = (TextView) findViewById(R.id.tv_returnbike_time_hour);// 还车时间

        tv_hour_renttime_actual = (TextView) findViewById(R.id.tv_hour_renttime_actual);// 实际租赁时长
        tv_hour_renttime = (TextView) findViewById(R.id.tv_hour_renttime);// 购买租赁时长
        tv_hour_renttime_overtime = (TextView) findViewById(R.id.tv_hour_renttime_overtime);// 超时租赁
        tv_hour_price_overtime = (TextView) findViewById(R.id.tv_hour_price_overtime);

        ll_order_hour_outtime = (LinearLayout) findViewById(R.id.ll_order_hour_outtime);

        rl_rentorder_btn_bottom_bc = (RelativeLayout) findViewById(R.id.rl_rentorder_btn_bottom_bc);
        btn_return_bike_hour = (Button) findViewById(R.id.btn_return_bike_hour);// 还车
        // Each of the three buttons goes to the same onClick, which dispatches on the view id.
        btn_return_bike_hour.setOnClickListener(this);
        btn_check_debet_hour = (Button) findViewById(R.id.btn_check_debet_hour);
        btn_check_debet_hour.setOnClickListener(this);
        btn_debet_hour = (Button) findViewById(R.id.btn_debet_hour);
        btn_debet_hour.setOnClickListener(this);
        iv_hour_price_overtime = (ImageView) findViewById(R.id.iv_hour_price_overtime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navi_back:// 返回
            finish();
            break;
        case R.id.btn_return_bike_hour:// 还车
            // commenDialog calls back into these overrides. Confirm sends the return request, and
            // cancel does nothing, leaving the page as it was.
            CommentUtils u = new CommentUtils() {
                @Override
                public void confirmListener() {
                    // The button is disabled before the request so repeated taps cannot send more
                    // return requests. Both response callbacks re-enable it.
                    btn_return_bike_hour.setClickable(false);
                    returnBike();
                }

                @Override
                public void cancelListener() {
                }
            };
            u.commenDialog(context, "亲,确认还车么?", "确定", "按错了");
            break;
        case R.id.btn_check_debet_hour:// 查看账单
            // This only shows a toast; no request is made.
            CommentUtils.showToast("查看账单", Toast.LENGTH_SHORT);
            break;
        case R.id.btn_debet_hour:
            // This only shows a toast; no request is made.
            CommentUtils.showToast("还车还车还车还车还车还车", Toast.LENGTH_SHORT);
            break;
        }
    }

    /**
     * Sends the return action for the loaded order, then refreshes the page from the server's
     * reply. It is called only from the confirm callback in onClick.
     */
    private void returnBike() {
        RequestParams params = new RequestParams();
        params.put("order_id", orderDetailHour.getOrder_id());
        // Fixed action and device_type values go with every return request alongside the order id.
        params.put("action", 20);
        params.put("device_type", 2);
        HttpClient.post("/liveorder/verify_code", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        CommentUtils.showToast("请检查网络连接", Toast.LENGTH_SHORT);
                        // The button is re-enabled after a network failure so the return can be
                        // retried; the page is not reloaded.
                        btn_return_bike_hour.setClickable(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        BaseResponse response = JSONParser.fromJson(
                                responseString, BaseResponse.class);
                        // A code above 100000 reloads the detail without a toast. A code of 1
                        // shows a success toast and reloads. Any other code shows a failure toast
                        // and leaves the page as is.
                        if (response.getCode() > 100000) {
                            loadData();
                        } else if (response.getCode() == 1) {
                            CommentUtils.showToast("还车成功,下次再来!", Toast.LENGTH_SHORT);
                            loadData();
                        } else {
                            CommentUtils.showToast("还车失败,请刷新后重新还车", Toast.LENGTH_SHORT);
                        }
                        // The button is re-enabled after every parsed reply. Any reload started
                        // above then decides in initData whether it stays visible, for example
                        // staying visible only for statuses 30 and 60.
                        btn_return_bike_hour.setClickable(true);
                    }
                });
    }

}
