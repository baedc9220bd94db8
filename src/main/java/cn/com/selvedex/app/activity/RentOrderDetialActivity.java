/*
 * Shows one rental order and lets the viewer act on it. The order arrives either as a Parcelable
 * extra or by posting order_id to /order/detail, and then loadDatas fills in the text, images and
 * status picture and decides which QR code, buttons and bill links are visible from the numeric
 * status. For statuses 20, 30 and 60 a QR URI is built from the user id, order id, status and deal
 * code; popUpQrCode shows it in a dialog whose refresh button refetches the order through
 * getOrderdetail. Pickup, return and cancel all post to /order/verify_code with action codes 10,
 * 20 and CANCLE_ORDER. Success reloads the order or leaves the page. The shared fields order_id,
 * order_status and uri are set in loadDatas, so the action handlers depend on it having run at
 * least once.
 */
package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.OrderDetial;
import cn.com.selvedex.app.model.Store;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.BikeDetailResponse;
import cn.com.selvedex.app.net.OrderDetialResponse;
import cn.com.selvedex.app.selvedex_util.OrderUtil;
import cn.com.selvedex.app.util.CommentUtils;
import cn.com.selvedex.app.util.ImageUtils;
import cn.com.selvedex.app.zxing_tools.BitmapUtil;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.WriterException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.HighlightImageButton;

public class RentOrderDetialActivity extends BaseActivity implements OnClickListener {

	/**
	 * Read once when the activity is built. Its user id decides whether the viewer is the order's
	 * owner, and it is put into the QR URI built in loadDatas.
	 */
	private User u = Application.getInstance().getUser(User.class);
	/**
	 * onActivityResult reloads the order only when this code comes back together with RESULT_OK.
	 */
	public int REQUESTCODE = 1;//还车成功后反馈回来的标识码
	/**
	 * Sent as "action" to /order/verify_code by CancelOrder. The same endpoint receives 10 for
	 * pickup (indirectConfirm) and 20 for return (dealConfirm).
	 */
	private int CANCLE_ORDER = 100;//标示用户确定取消订单的标识码
	private Button rentorder_getbike_confirm,retorderdetail_pay,confirm_returnbike,retorderdetail_return_bike;
	private ImageView qrcodeimg,rent_detial_unnormal,info_bike_img;
	private CircleImageView head;
	private TextView tv_qrcode_des;
	private LinearLayout linera_button,linear_qr,ll_bill_appraise;
	protected int mScreenWidth;
	/**
	 * shareImagePath is appended to the external storage root, so it keeps both slashes.
	 * shareImageAbsolutePath is set only by initShareImagePath and always ends with "/", so
	 * shareImageName can be concatenated directly.
	 */
	private String shareImagePath = "/rentapp/",shareImageName = "ic_launcher.png",shareImageAbsolutePath;
	private OrderDetial orderDetial;
	/**
	 * When started, it updates the count_down text every second and opens the order list when time
	 * runs out.
	 */
	private OrderCountDown orderCountDown = null;//订单倒计时
	/**
	 * All three option sets fall back to a local drawable for empty or failed URIs and cache in
	 * memory and on disc. The avatar is drawn unrounded, while the bike and shop images use
	 * RoundedBitmapDisplayer(8) to round their corners by 8 pixels.
	 */
	DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.avatar_def_user).showImageForEmptyUri(R.drawable.avatar_def_user)
			.cacheInMemory(true).cacheOnDisc(true).build();
	DisplayImageOptions bikeImageOption = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(8))
			.showImageOnFail(R.drawable.bike_image).showImageForEmptyUri(R.drawable.bike_image)
			.cacheInMemory(true).cacheOnDisc(true).build();
	DisplayImageOptions shopImageOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(8))
			.showImageOnFail(R.drawable.bike_shop_image).showImageForEmptyUri(R.drawable.bike_shop_image)
			.cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews has to run before loadDatas, because loadDatas writes to qrcodeimg,
		// tv_qrcode_des, head and the other views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_rentorder_detial);
		initViews();
		 
		// An order passed in the intent is shown at once. Otherwise initDatas fetches it, and
		// loadDatas runs later from the network callback.
		orderDetial = getIntent().getParcelableExtra("orderDetial_1");
		if (orderDetial == null) {
			initDatas();
		} else {
			loadDatas();
		}
		//扫码成功 (the scan result needs the order; one fetched by order_id is not here yet)
		if (getIntent().getBooleanExtra("fromScanACctivity", false) && orderDetial != null) {
			String message;
			// Status 20 gets the pickup message and 30 or 60 get the return message. Any other
			// status reuses the network-or-server error text.
			if (orderDetial.getStatus() == 20) {
				message = getString(R.string.code_success_message_getbike);
			} else if (orderDetial.getStatus() == 30 
					|| orderDetial.getStatus() == 60) {
				message = getString(R.string.code_success_message_returnbike);
			} else {
				message = getString(R.string.network_or_server_error);
			}
			// A single-button dialog whose button text is the cancel string.
			CommentUtils.commenDialog_Simple(context, message, getString(R.string.orderdetail_status_cancel));
		}	
	}

	/**
	 * Sets up the navigation bar, registers this activity as the click listener for the fixed
	 * controls, and keeps references to the views that loadDatas and the dialogs change later.
	 */
	private void initViews() {
		findViewById(R.id.navi_right).setVisibility(View.GONE);
		TextView navi_title = (TextView) findView(R.id.navi_title);
		navi_title.setText(getString(R.string.order_details));
		findViewById(R.id.navi_back).setOnClickListener(this);
		findViewById(R.id.btn_pay_return_bike).setOnClickListener(this);
		findViewById(R.id.selvedex_phone).setOnClickListener(this);
		HighlightImageButton shareImageBt = (HighlightImageButton)findViewById(R.id.navigation_bar_share_to);
		shareImageBt.setOnClickListener(this);
		qrcodeimg =(ImageView) findView(R.id.qrcodeimg);
		qrcodeimg.setOnClickListener(this);
		rent_detial_unnormal =(ImageView) findViewById(R.id.rent_detial_unnormal);
		tv_qrcode_des = (TextView) findViewById(R.id.tv_qrcode_des);
		retorderdetail_pay = (Button)findViewById(R.id.retorderdetail_pay);
		confirm_returnbike = (Button)findViewById(R.id.confirm_returnbike);//还车
		retorderdetail_return_bike = (Button)findViewById(R.id.retorderdetail_return_bike);
		rentorder_getbike_confirm = (Button)findViewById(R.id.rentorder_getbike_confirm);
		rentorder_getbike_confirm.setOnClickListener(this);
		ll_bill_appraise = (LinearLayout)findViewById(R.id.ll_bill_appraise);
		findViewById(R.id.orderdetail_appraise).setOnClickListener(this);
		head = (CircleImageView)findView(R.id.head);
		info_bike_img = (ImageView)findView(R.id.info_bike_img);
		linera_button = (LinearLayout)findView(R.id.linera_button);
		// A user_type of 1 hides the whole action button row. The QR image is made INVISIBLE
		// rather than GONE, so it still takes up its space in the layout.
		if(getIntent().getIntExtra("user_type", 0) == 1){
			linera_button.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Requires orderDetial, with non-null user, bike and store. The start, end and create times
	 * must be strings of epoch milliseconds, since Long.parseLong throws on anything else. The
	 * method can run several times: from onCreate, after each initDatas reply and after a QR
	 * refresh.
	 */
	private void loadDatas() {
		//设置日期格式
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Both formatters use the Asia/Shanghai zone, so the displayed times do not depend on the
		// device's time zone.
		df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		// The pattern starts with a space, so SplitTime on its output gives three parts: an empty
		// string, the date and the time. That is why the code below reads index 1 for the date and
		// index 2 for the hour.
		SimpleDateFormat format = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		// 录入相关数据
		User user = orderDetial.getUser();
		Bike bike = orderDetial.getBike();
		Store store = orderDetial.getStore();
		order_user_id = orderDetial.getUser_id();
		// 租赁日期
		String start = df.format(new Date(Long.parseLong(orderDetial.getStart_time())));
		String end = df.format(new Date(Long.parseLong(orderDetial.getEnd_time())));
		// Integer division by 86400000 ms per day truncates. For example, a gap of 129600000 ms
		// (1.5 days) gives 1, shown as "2天", because one is added to count both ends of the range.
		int rentDays = (int) ((Long.parseLong(orderDetial.getEnd_time()) - Long.parseLong(orderDetial.getStart_time())) / 86400000);
		((TextView) findViewById(R.id.rent_days_text_view)).setText((rentDays + 1) + "天");
		//下单时间
		String creatTime = format.format(new Date(Long.parseLong(orderDetial.getCreate_time())));
		// creattime_arry[1] is the date and creattime_arry[2] is the clock time; both are used
		// further down.
		String[] creattime_arry = SplitTime(creatTime);
		//提车时间
		String getBIkeTIme = orderDetial.getGet_time();
		//撤销时间
		long cancelTime = orderDetial.getCancelTime();
		// A cancel time of 0 means the order was never cancelled, so the placeholder text is shown
		// and repeal_time_hour is left untouched.
		TextView repeal_time = (TextView)findView(R.id.repeal_time);
		if(cancelTime !=0){
			String cancelTimeString = format.format(new Date(cancelTime));
			String[] canceltime_arry = SplitTime(cancelTimeString);
			repeal_time.setText(canceltime_arry[1]);
			((TextView)findView(R.id.repeal_time_hour)).setText(canceltime_arry[2]);
		}else{
			repeal_time.setText(getString(R.string.currently_being_no));
		}
		//提车时间
		TextView getbike_time = (TextView)findView(R.id.getbike_time);
		// The pickup time is a string. Null or "0" means the bike has not been picked up, and only
		// other values are parsed as milliseconds.
		if(getBIkeTIme !=null && !getBIkeTIme.equals("0")){
			getBIkeTIme = format.format(new Date(Long.parseLong(getBIkeTIme)));
			String[] gettime_arry = SplitTime(getBIkeTIme);
			getbike_time.setText(gettime_arry[1]);
			((TextView)findView(R.id.getbike_time_hour)).setText(gettime_arry[2]);
		}else{
			getbike_time.setText(getString(R.string.currently_being_no));
		}
		//还车时间
		String returnTime = orderDetial.getReturn_time();
		TextView return_bike_time = (TextView)findView(R.id.return_bike_time);
		// The return time follows the same rule as the pickup time: null or "0" shows the
		// placeholder.
		if(returnTime !=null && !returnTime.equals("0")){
			returnTime = format.format(new Date(Long.parseLong(returnTime)));
			String[] returntime_arry = SplitTime(returnTime);
			return_bike_time.setText(returntime_arry[1]);
			((TextView)findView(R.id.return_bike_time_hour)).setText(returntime_arry[2]);
		}else{
			return_bike_time.setText(getString(R.string.currently_being_no));
		}
				
		((TextView) findViewById(R.id.order_number)).setText(orderDetial.getOrder_no());
		((TextView) findView(R.id.rent_start)).setText(start);
		((TextView) findView(R.id.rent_over)).setText(end);
		//下单时间
		((TextView) findView(R.id.order_time)).setText(creattime_arry[1]);
		((TextView) findView(R.id.order_time_hour)).setText(creattime_arry[2]);
		//备注
		((TextView) findView(R.id.remark)).setText(orderDetial.getDesc());
		//租车费
		((TextView) findView(R.id.bike_rent)).setText(orderDetial.getRent_price() + getString(R.string.dollar));
		//抵押金
		((TextView) findView(R.id.pledge_money)).setText((orderDetial.getDeposit_price() + orderDetial.getCredit_deposit_price()) + getString(R.string.dollar));
		//总计
		((TextView) findView(R.id.gross_amount)).setText(orderDetial.getTotal_price() + getString(R.string.dollar));
		//免押金
		((TextView) findViewById(R.id.tv_orderdetial_nodeposit)).setText(orderDetial.getCredit_deposit_price() + getString(R.string.dollar));
		//店家相关信息
		((TextView) findView(R.id.shop_name)).setText(store.getName());
		((TextView) findView(R.id.shop_major)).setText(store.getMain_business());
		// The address is built by plain concatenation with no separators.
		TextView shop_addr = (TextView) findView(R.id.shop_addr);
		// When the province and city fields hold the same name, the province is left out so the
		// name does not appear twice.
		if(store.getProvince().equals(store.getCity())){
			shop_addr.setText(store.getCity() + store.getDistrict() + store.getStreet());
		}else{
			shop_addr.setText(store.getProvince() + store.getCity() + store.getDistrict() + store.getStreet());
		}
		//店铺电话
		((TextView) findView(R.id.shop_tel)).setText(store.getTelephone());
		//用户真实信息
		String realName;
		// A missing real name shows as an empty value after the label, not as "null".
		if(user.getReal_name() == null){
			realName = "";
		}else{
			realName = user.getReal_name();
		}
		TextView name = (TextView)findView(R.id.name);
		name.setText(getString(R.string.user_str) + ": " + realName);
		TextView manager_tel = (TextView) findView(R.id.manager_tel);
		//用户手机
		manager_tel.setText(getString(R.string.phone_str) + ": " + user.getMobile());
		// The number to dial is taken back from the label text by splitting at the first ": ".
		// This only works while the text keeps the "label: number" format set just above.
		// ACTION_CALL dials directly, which on Android needs the CALL_PHONE permission.
		manager_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				//取出字符串
				String phoneNum=tv.getText().toString().trim();
				//分割字符串
				final String[] parts=phoneNum.split(": ",2);
				if(parts[1]!=null){
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+parts[1])));
				}
			}
		});
		
        //车辆品牌车型
        TextView bike_brand = (TextView) findView(R.id.bike_brand);
        // When the brand is "其它", only the series is shown. Otherwise the brand and series are
        // joined without a space.
        if (bike.getBrand_name().trim().equals("其它")) {
        	bike_brand.setText(bike.getSeries());
		}else {
			bike_brand.setText(bike.getBrand_name() + bike.getSeries());
		}
		//车辆车架尺码
		((TextView) findView(R.id.bike_size)).setText(bike.getFrame_size() + bike.getFrame_size_unit());
		//车辆颜色
		((TextView) findView(R.id.bike_color)).setText(bike.getColor());
		//车辆图片
		if (bike.getImages() != null && bike.getImages().size() != 0) {
			// Only the thumbnail of the first image is shown. With a null or empty list, the view
			// keeps whatever the layout gives it.
			imageLoader.displayImage(bike.getImages().get(0).getThumb(), info_bike_img,
					bikeImageOption);

		}

		// 用户头像
		if (user.getAvatar() != null) {
			// With no avatar object, a store default drawable is set directly. The loader's own
			// fallback, avatar_def_user, covers only empty or failed URIs.
			imageLoader.displayImage(user.getAvatar().getThumb(), head,avatarImageOptions);
		} else {
			head.setImageResource(R.drawable.avatar_def_store);
		}

		// 店铺Logo
		if (store.getLogo() != null) {
			// Without a logo the store_logo view is left as the layout defines it.
			imageLoader.displayImage(store.getLogo().getThumb(),
					(ImageView) findView(R.id.store_logo), shopImageOptions);
		}
		boolean boolean_comment_order = true;
		if(boolean_comment_order&& getIntent().getBooleanExtra("from_order_list", false)){//如果从订单列表页跳转过来，则隐藏订单支付信息
			findViewById(R.id.rl_orderdetail_detail).setVisibility(View.GONE);
		}
		// The status picks the status picture and the visibility of the QR image, its description
		// and the return button. Any status not listed falls to the last branch, which shows the
		// "unnormal" picture and hides the payment details block.
		int orderStatus = orderDetial.getStatus();
		if (orderStatus == 10) {
			if (!boolean_comment_order && orderDetial.getPayCountdownTime() != 0) {
				// The timer runs for the pay countdown in milliseconds, ticking every 1000 ms.
				orderCountDown = new OrderCountDown(orderDetial.getPayCountdownTime(), 1000);
				orderCountDown.start();
				findViewById(R.id.count_down_container).setVisibility(View.VISIBLE);
			}
			rent_detial_unnormal.setImageResource(R.drawable.order_wait_pay);

		} else if (orderStatus == 20) {
			// App_商家管理_租车订单详情_商家扫码
			if (!boolean_comment_order) {
				findViewById(R.id.qrcodeimg).setVisibility(View.VISIBLE);
				tv_qrcode_des.setVisibility(View.VISIBLE);
				tv_qrcode_des.setText("店家扫一扫即可提车");
				tv_qrcode_des.setTextColor(getResources().getColor(R.color.light_green));
				findViewById(R.id.ll_rentorder_cancel).setVisibility(View.VISIBLE);
			}
			rent_detial_unnormal.setImageResource(R.drawable.un_getbike);

		} else if (orderStatus == 30) {
			if (!boolean_comment_order) {
				findViewById(R.id.qrcodeimg).setVisibility(View.VISIBLE);
				tv_qrcode_des.setVisibility(View.VISIBLE);
				tv_qrcode_des.setText("店家扫一扫即可还车");
				tv_qrcode_des.setTextColor(getResources().getColor(R.color.text_line_orange));
				retorderdetail_return_bike.setVisibility(View.VISIBLE);
				retorderdetail_return_bike.setOnClickListener(this);
				findViewById(R.id.ll_rentorder_cancel).setVisibility(View.GONE);
			}
			rent_detial_unnormal.setImageResource(R.drawable.unreturn);
		} else if (orderStatus == 90) {
			tv_qrcode_des.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.GONE);
			rent_detial_unnormal.setImageResource(R.drawable.order_finish);
			retorderdetail_return_bike.setVisibility(View.GONE);

		} else if (orderStatus == 60) {
			rent_detial_unnormal.setImageResource(R.drawable.ic_outdate);
			if (!boolean_comment_order) {//没有订单评价功能时,订单过期的时候
				findViewById(R.id.qrcodeimg).setVisibility(View.VISIBLE);
				tv_qrcode_des.setVisibility(View.VISIBLE);
				tv_qrcode_des.setText("店家扫一扫即可还车");
				tv_qrcode_des.setTextColor(getResources().getColor(R.color.red));
				retorderdetail_return_bike.setVisibility(View.VISIBLE);
				retorderdetail_return_bike.setOnClickListener(this);
			}
		} else if (orderStatus == 40 || orderStatus == 70||orderStatus == 50) {
			tv_qrcode_des.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.GONE);
			rent_detial_unnormal.setImageResource(R.drawable.finished_refund);
			retorderdetail_return_bike.setVisibility(View.GONE);

		} else if (orderStatus ==85) {// 早已被关闭,不算是取消
			findViewById(R.id.rl_orderdetail_detail).setVisibility(View.GONE);
			rent_detial_unnormal.setImageResource(R.drawable.closed);
			tv_qrcode_des.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.GONE);

		} else if (orderStatus == 80) {// 等待线下代理商接单
			rent_detial_unnormal.setImageResource(R.drawable.waitingtrace);
			tv_qrcode_des.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.GONE);

		} else if (orderStatus == 65 || orderStatus == 66) {//65 -- 欠费提车
			rent_detial_unnormal.setImageResource(R.drawable.debt);
			tv_qrcode_des.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.GONE);
		} else if(orderStatus == 95){//已还车
			tv_qrcode_des.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.GONE);
			rent_detial_unnormal.setImageResource(R.drawable.order_finish);
			retorderdetail_return_bike.setVisibility(View.GONE);
		}else {
			tv_qrcode_des.setVisibility(View.GONE);
			qrcodeimg.setVisibility(View.GONE);
			rent_detial_unnormal.setImageResource(R.drawable.unnormal);
			findViewById(R.id.rl_orderdetail_detail).setVisibility(View.GONE);
		}
		
		// order_id and order_status are copied into fields here. The click handlers, the pickup
		// and return checks and getOrderdetail all read these fields rather than orderDetial.
		long user_id = u.getUser_id();
		order_id = orderDetial.getOrder_id();
		order_status = orderDetial.getStatus();
		String deal_code = orderDetial.getDeal_code();

		// Only statuses 30, 20 and 60 get a QR URI and a clickable QR image. For any other status,
		// uri keeps its previous value (null on the first load) and the image cannot be clicked.
		if(order_status == 30 || order_status == 20 || order_status == 60){
			// This version of the URI carries the signed-in user's id from u. getOrderdetail
			// builds the same URI with the order's own user id.
			uri = "http://www.rental-app.example/bar_code?content=user_id="+user_id+"&order_id="+order_id+"&order_status="+order_status+"&deal_code="+deal_code;
			Create2QR(uri);
			qrcodeimg.setClickable(true);
		}else if(order_status ==10){
			qrcodeimg.setClickable(false);
		}else{
			qrcodeimg.setClickable(false);
		}
		//商家扫码部分隐藏
		if(u.getUser_id() ==orderDetial.getUser_id()){
			// The owner of the order never sees the confirm-pickup and confirm-return buttons. For
			// status 10 they see the repeal layout, for 20 the cancel_order view, and for the
			// finished statuses 40, 50, 70, 90 and 95 the bill link.
			findView(R.id.confirm_getbike).setVisibility(View.GONE);
			findView(R.id.confirm_returnbike).setVisibility(View.GONE);
			if(orderDetial.getStatus() == 10){//待付款
				findView(R.id.repealBtnLayout).setVisibility(View.VISIBLE);
				findView(R.id.detail_bill).setVisibility(View.GONE);
			}else if(orderDetial.getStatus() == 20){
				findView(R.id.repealBtnLayout).setVisibility(View.GONE);
				findView(R.id.detail_bill).setVisibility(View.GONE);
				findViewById(R.id.cancel_order).setVisibility(View.VISIBLE);
			} else if(order_status ==40 ||order_status ==50||
					order_status ==70 ||order_status ==95||
					order_status ==90){
				findView(R.id.detail_bill).setVisibility(View.VISIBLE);
			}else{
				findView(R.id.repealBtnLayout).setVisibility(View.GONE);
				findView(R.id.detail_bill).setVisibility(View.GONE);
			}
		}else{
			// Viewers other than the owner never see the repeal layout. For finished statuses they
			// get the details block and the bill link, and for 20, 30 or 60 they get the matching
			// confirm button.
			findView(R.id.repealBtnLayout).setVisibility(View.GONE);
			//订单结束的时候
			if(order_status ==40 ||order_status ==50||
					order_status ==70 ||order_status ==95||
					order_status ==90){
				findViewById(R.id.rl_orderdetail_detail).setVisibility(View.VISIBLE);
				findView(R.id.detail_bill).setVisibility(View.VISIBLE);
				findView(R.id.confirm_returnbike).setVisibility(View.GONE);
			}
			//显示提车或还车按钮
			if(orderDetial.getStatus() == 20){
				findViewById(R.id.confirm_getbike).setVisibility(View.VISIBLE);
			}else if(orderDetial.getStatus() == 30||orderDetial.getStatus() == 60){
				findView(R.id.confirm_returnbike).setVisibility(View.VISIBLE);
			}
		}
		
		//需要时直接弹出二维码
		if(getIntent().getBooleanExtra("alert_qrcode", false)){
			// The extra is reset after the first pop-up. Later calls to loadDatas, after a refresh
			// or a reload, then do not open the dialog again.
			popUpQrCode();
			getIntent().putExtra("alert_qrcode", false);
		}
	}
	//身份证隐去中间六位
	public String IDNumber(String idNo){
		// Masks the six characters at indexes 8 to 13 only when the string is longer than 14
		// characters. For example, an 18-character id keeps characters 0–7 and 14–17 and shows
		// "******" in between. Null or "" returns "". Any other non-empty value of 14 characters
		// or fewer comes back as an empty string, because chr is still the empty array.
		char[] chr = "".toCharArray();
		if (idNo == null || idNo.equals("")) {
			idNo = "";
		} else {
			if (idNo.length() > 14) {
				chr = idNo.toCharArray();
				chr[8] = '*';
				chr[9] = '*';
				chr[10] = '*';
				chr[11] = '*';
				chr[12] = '*';
				chr[13] = '*';
			}
			idNo = new String(chr);
		}
		return idNo; 
	}
	//生成二维码
	private String uri;
	/**
	 * Renders the URI as a square QR bitmap mScreenWidth pixels wide into the page's qrcodeimg. A
	 * WriterException or a null bitmap leaves the previous image in place.
	 */
	public void Create2QR(String uri)
	{
		try {
			// 生成二维码图片
			Bitmap qrBitmap = BitmapUtil.createQRCode(uri, mScreenWidth);
			if (qrBitmap != null) {
				qrcodeimg.setImageBitmap(qrBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
	/******************************************** 网络请求 ********************************************/
	private long order_id;
	/**
	 * Besides onCreate, this runs after a successful pickup or return and from onActivityResult to
	 * reload the order. Each time it reads order_id from the intent (defaulting to 0), measures
	 * the screen width for the QR size, posts to /order/detail and replaces orderDetial before
	 * calling loadDatas.
	 */
	private void initDatas() {
		this.order_id = getIntent().getLongExtra("order_id", 0);
		Log.i("App_log", "order_id:" + order_id);
		
		//获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// QR bitmaps are generated at this width in pixels, both on the page and in the dialog.
		mScreenWidth = dm.widthPixels;
		// 请求的参数
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);// 订单id
		HttpClient.post("/order/detail", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A reply that is not a success leaves the page as it is; a failed request shows
				// the network error.
				OrderDetialResponse orderDetialResponse = JSONParser.fromJson(responseString, OrderDetialResponse.class);
				if (orderDetialResponse.isSuccess()) {
					orderDetial = orderDetialResponse.getData();
					loadDatas();
				}
			}
		});
	}	
	private int order_status;
	private long order_user_id;
	@Override
	public void onClick(View v) {
		// The Intent made here is used only by the appraise case. The pay case replaces it with
		// its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.navi_back:
			this.finish();
			break;
		// All three views open the same QR dialog for the current uri.
		case R.id.qrcodeimg:
		case R.id.rentorder_getbike_confirm:
		case R.id.retorderdetail_return_bike:
			popUpQrCode();
			break;
		case R.id.navigation_bar_share_to://分享
			// Sharing first fetches the bike's info, because the share title needs its
			// rent_per_day and price.
			getBikeDetails();
			break;
		// Opens PayActivity with the same three extras as panReturnBike, including isDebt set to
		// true.
		case R.id.btn_pay_return_bike:
			panReturnBike();
			break;
		case R.id.selvedex_phone:
			// The company number comes from a string resource and is dialled directly with
			// ACTION_CALL.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +  getString(R.string.company_phone))));
			break;
		case R.id.orderdetail_appraise:// 评价
			intent.setClass(this, UserAppraiseActivity.class);
			intent.putExtra("orderDetial", orderDetial);
			startActivity(intent);
			break;
		case R.id.retorderdetail_pay://去支付
			intent = new Intent(this, PayActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("from_order_detail", true);
			intent.putExtra("isDebt", true);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	//点击二维码弹出的页面
	AlertDialog.Builder builder;
	ImageView img;
	AlertDialog alertDialog;
	public void popUpQrCode(){
		// Builds a new dialog every time: it inflates the QR layout, wires its phone and refresh
		// buttons, draws uri into its image and shows it.
		builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_showqrcode, null);
		img = (ImageView) view.findViewById(R.id.qr_code_img);
		view.findViewById(R.id.iv_about_phone_showqrcode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.company_phone))));
			}
		});
		builder.setView(view);
		alertDialog = builder.create();
		//二维码刷新
		view.findViewById(R.id.qrecode_f5_showqrcode).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both QR entry points stay unclickable until the refresh ends; the failure
				// handler, a refused reply and an unchanged status turn them back on.
				qrcodeimg.setClickable(false);
				// Both QR entry points stay unclickable until the refresh finishes. The failure
				// handler, a refused reply and an unchanged status all turn them back on.
				retorderdetail_return_bike.setClickable(false);
				getOrderdetail();//获取二维码的值
			}
		});
		try {
			// 生成二维码图片
			Bitmap qrBitmap = BitmapUtil.createQRCode(uri, mScreenWidth);
			// Same rendering as Create2QR, but into the dialog's image instead of the page's.
			if (qrBitmap != null) {
				img.setImageBitmap(qrBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		alertDialog.show();
	}
	/**
	 * 刷新二维码
	 */
	private void getOrderdetail() {
		// Refetches the order so the dialog shows a QR code built from the latest status and deal
		// code.
		qrcodeimg.setClickable(false);
		retorderdetail_return_bike.setClickable(false);
		Log.i("App_log", "order_id:" + order_id);
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);// 订单id
		HttpClient.post("/order/detail", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				//刷新失败
				CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
				qrcodeimg.setClickable(true);
				retorderdetail_return_bike.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				OrderDetialResponse orderDetialResponse = JSONParser.fromJson(responseString, OrderDetialResponse.class);
				if (orderDetialResponse.isSuccess()) {
					orderDetial = orderDetialResponse.getData();
					Log.i("App_debug", orderDetial.toString());
					// The URI is rebuilt from the fetched order, so a new deal code is picked up
					// even when the status has not changed.
					uri = "http://www.rental-app.example/bar_code?content="+"user_id="+orderDetial.getUser_id()+"&order_id="+orderDetial.getOrder_id()+"&order_status="+orderDetial.getStatus()+"&deal_code="+orderDetial.getDeal_code();
					// order_status still holds the status from before the refresh, because
					// loadDatas, which overwrites it, runs only after this check.
					if(order_status ==orderDetial.getStatus()){//刷新成功  
						try {
							Bitmap qrBitmap = BitmapUtil.createQRCode(uri, mScreenWidth);
							img.setImageBitmap(qrBitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						}
						qrcodeimg.setClickable(true);
						retorderdetail_return_bike.setClickable(true);
					}else{
						// When the status has changed, the dialog is closed rather than redrawn.
						alertDialog.dismiss();
					}
					// Re-renders the page and updates order_id and order_status. For statuses 20,
					// 30 and 60 it also rebuilds uri from the signed-in user's id, replacing the
					// one built above.
					loadDatas();
				} else {
					qrcodeimg.setClickable(true);
					retorderdetail_return_bike.setClickable(true);
				}
			}
		});
	}

	/**
	 * Opens PayActivity for this order with isDebt and from_order_detail both set to true.
	 */
	public void panReturnBike() {
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("isDebt", true);
		intent.putExtra("order_id", order_id);
		intent.putExtra("from_order_detail", true);
		startActivity(intent);
	}

	/**
	 * 点击“提车”按钮，弹出确认提车对话框
	 */
	public void confirmCarGetClick(View view) {
		// Pickup is allowed only while order_status is 20. Any other status only shows a toast.
		if (order_status != 20) {
			showToast(getString(R.string.alert_unable_pickup));
		} else {
			indirectConfirm(10);
		}
	}

	/**
	 * The confirm_getbike view is disabled while the confirmation dialog is open. Cancel turns it
	 * back on directly; confirm leaves that to the callbacks of verifyCode.
	 */
	private void indirectConfirm(final int action) {
		final View view = findViewById(R.id.confirm_getbike);
		view.setClickable(false);
		new CommentUtils() {
			@Override
			public void confirmListener() {
				verifyCode(action);
			}

			@Override
			public void cancelListener() {
				//取消提车
				Log.i("App_debug", "取消提车了!!!!");
				view.setClickable(true);
			}
		}.commenDialog(context, getString(R.string.getbike_message), getString(R.string.affirm1),getString(R.string.cancel_a1));
	}

	/**
	 * 确定提车
	 * @param action
	 */
	private void verifyCode(final int action) {
		// Posts the given action for this order to /order/verify_code. Code 1 counts as success.
		// Code 0 shows the network error text, and every other code shows the server's message.
		RequestParams params = new RequestParams();
		params.put("action", action);
		params.put("order_id", order_id);
		HttpClient.post("/order/verify_code", params, new TextHttpResponseHandler() {//确定提车
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request only turns the button back on, with no toast.
				findViewById(R.id.confirm_getbike).setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResponse baseResponse = JSONParser.fromJson(responseString,BaseResponse.class);
				if (baseResponse.getCode() == 1) {
					showToast("提车成功");
					findViewById(R.id.confirm_getbike).setClickable(true);
					//提车成功,加载订单信息
					getIntent().putExtra("from_order_list", true);
					// initDatas reads order_id from the intent, so it is written back first.
					// from_order_list makes loadDatas hide the payment details block.
					getIntent().putExtra("order_id", order_id);
					initDatas();
				} else {
					findViewById(R.id.confirm_getbike).setClickable(true);
					if (baseResponse.getCode() > 1000) {// 系统提示信息
						CommentUtils.showToast(baseResponse.getMessage(),Toast.LENGTH_SHORT);
					} else if (baseResponse.getCode() == 0) {// 网络或服务器异常
						CommentUtils.showToast(getString(R.string.network_or_server_error),Toast.LENGTH_SHORT);
					} else {// 其他提示信息
						CommentUtils.showToast(baseResponse.getMessage(),Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * 点击“还车”按钮，弹出确认还车对话框
	 */
	public void confirmCarReturnClick(View v) {
		// The return button is disabled before the status check. Every path below turns it back
		// on: the toast, the dialog's cancel, or the callbacks of dealConfirm.
		confirm_returnbike.setClickable(false);
		if (order_status != 30&&order_status != 60) {
			CommentUtils.showToast(getString(R.string.alert_confirmed_bike),Toast.LENGTH_SHORT);
			confirm_returnbike.setClickable(true);
		} else {
			new CommentUtils() {
				@Override
				public void confirmListener() {
					dealConfirm();
				}
				@Override
				public void cancelListener() {
					Log.i("App_debug", "取消还车了!!!!");
					confirm_returnbike.setClickable(true);
				}
			}.commenDialog(context, getString(R.string.returnbike_message), getString(R.string.affirm1),getString(R.string.logout_cancel));
		}
	}

	/**
	 * Posts action 20 (return) for this order. Success is judged by isSuccess here, not by
	 * comparing the code to 1 as verifyCode does. A success reloads the order the same way a
	 * pickup does.
	 */
	private void dealConfirm() {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("action", 20);
		HttpClient.post("/order/verify_code", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
				confirm_returnbike.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResponse baseResponse = JSONParser.fromJson(responseString,BaseResponse.class);
				if (baseResponse.isSuccess()) {
					CommentUtils.showToast("还车成功",Toast.LENGTH_SHORT);
					confirm_returnbike.setClickable(true);
					getIntent().putExtra("from_order_list", true);
					getIntent().putExtra("order_id", order_id);
					initDatas();
				} else {
					confirm_returnbike.setClickable(true);
					if (baseResponse.getCode() == 0) {
						CommentUtils.showToast(getString(R.string.network_or_server_error),Toast.LENGTH_SHORT);
					} else {
						showToast(baseResponse.getMessage());
					}
				}
			}
		});
	}
	/**
	 * 账单详情按钮
	 */
	public void billDetailClick(View view) {
		// Status 10 opens PayActivity and closes this page. Statuses 30, 40, 50, 70, 85, 90 and 95
		// open BillDetailActivity. Any other status, for example 20, makes the click do nothing.
		if (order_status == 10) {
			if (orderDetial!=null) {
				Log.i("App_log", "orderDetial:\n" +orderDetial.toString() );
			}
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("from_order_detail", true);
			intent.putExtra("order_id", order_id);
			startActivity(intent);
			finish();
		} else if(order_status == 40
				||order_status ==50
				||order_status ==70
				||order_status ==85
				||order_status ==95
				||order_status == 30
				||order_status == 90){
			if (orderDetial!=null) {
				Log.i("App_log", "orderDetial:\n" +orderDetial.toString() );
			}
			Intent intent = new Intent(this,BillDetailActivity.class);
			intent.putExtra("order_id",order_id);
			startActivity(intent);
		} 
	}
	/**
	 * 撤销订单
	 * @param view
	 */
	public void repealClick(View view) {
		// Status 10 gets the first confirmation wording. The middle test can only be reached with
		// status 30, which is refused with a toast. Every other status gets the second wording,
		// and both dialogs send CANCLE_ORDER when confirmed.
		Log.i("App_order","order_status:"+order_status);
		if (order_status == 10) {
			Log.i("App_order","撤销订单:"+order_status);
			new CommentUtils() {
				@Override
				public void confirmListener() {
					showToast(getString(R.string.alert_unregistering), Toast.LENGTH_SHORT);
					CancelOrder(CANCLE_ORDER);
				}
				@Override
				public void cancelListener() {
				}
			}.commenDialog(context, getString(R.string.alert_confirm_undo_1), getString(R.string.confirm_str), getString(R.string.alert_think_and_think));
		} else if(order_status == 10||order_status == 30){
			// Reached only for status 30, since status 10 is caught by the first branch.
			showToast(getString(R.string.alert_no_cancel_order));
		}else {
			new CommentUtils() {
				@Override
				public void confirmListener() {
					showToast(getString(R.string.alert_unregistering), Toast.LENGTH_SHORT);
					CancelOrder(CANCLE_ORDER);
				}
				@Override
				public void cancelListener() {
				}
			}.commenDialog(context, getString(R.string.alert_confirm_undo), getString(R.string.confirm_str), getString(R.string.alert_think_and_think));
		}

	}
	/**
	 * 监听是否还车成功
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called first so the framework's own result handling still runs.
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for REQUESTCODE reloads the order from the server.
		if ((requestCode == REQUESTCODE) && (resultCode == RESULT_OK)) {
			initDatas();
			Log.i("App_debug", "回调了??????");
		}
	}
	/**
	 * 分享
	 * @param bike
	 */
	private void showShare(Bike bike) {
		// ShareSDK is initialised on every share. The title is formatted from the bike's
		// rent_per_day and price.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(String.format(getString(R.string.share_title_rent_order),
				bike.getRent_per_day(), bike.getPrice()));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("www.rental-app.example/share");
		// text是分享文本
		oks.setText(getString(R.string.share_text_rent_order));
		// 有车辆图片时分享网络图片,否则分享本地图片
		if (bike.getImages().size() != 0 && bike.getImages().get(0).getThumb() != null) {
			// A network thumbnail is used when the first image has one. Otherwise the launcher
			// icon is written to storage and shared as a local file.
			oks.setImageUrl(bike.getImages().get(0).getThumb());
		} else {
			initShareImagePath();
			oks.setImagePath(shareImageAbsolutePath + shareImageName);
		}
		// url是分享的链接
		oks.setUrl("www.rental-app.example/share");
		// comment是我对这条分享的评论
		oks.setComment(getString(R.string.share_comment_rent_order));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("www.rental-app.example/share");
		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * Writes the launcher icon to shareImageAbsolutePath plus shareImageName once, and reuses the
	 * file if it already exists. External storage is used when mounted, and the app's files
	 * directory otherwise. Any exception is only printed.
	 */
	private void initShareImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// 创建根目录
				shareImageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + shareImagePath;
				File shareFileDir = new File(shareImageAbsolutePath);
				if (!shareFileDir.exists()) {
					if (shareFileDir.mkdirs()) {
						Log.i("App_log", "success to create dirs:"+ shareFileDir.getPath());
					}
				}

			} else {
				// The internal files path gets a trailing "/" so it concatenates the same way as
				// the external path.
				shareImageAbsolutePath = getFilesDir().getAbsolutePath() + "/";
			}
			Log.i("App_log", "shareImageAbsolutePath:"+ shareImageAbsolutePath);
			Bitmap bmapp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			File saveImage = new File(shareImageAbsolutePath + shareImageName);
			if (!saveImage.exists()) {
				ImageUtils.saveBitmap(shareImageAbsolutePath, shareImageName,bmapp);
			} else {
				Log.i("App_log", saveImage.getPath() + ",has existed");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	/**
	 * Splits on single spaces. With the leading-space timestamp pattern, the result is three
	 * parts, with the date at index 1 and the time at index 2.
	 */
	public String[] SplitTime(String time){
		 return time.split(" ");
	}
	//取消订单请求
	private void CancelOrder(final int actionCode){
		// Sends the given action for this order to /order/verify_code. On success it opens
		// MainActivity with index 1 and finishes this page. Failures only show a toast.
		RequestParams params = new RequestParams();
		params.put("order_id",order_id);
		params.put("action",actionCode);
		Log.i("App_order","cancel params"+params.toString());
		HttpClient.post("/order/verify_code",params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Log.i("App_order","onFailure");
				showToast(getString(R.string.alert_failed_cancel_order));
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				BaseResponse baseResponse = JSONParser.fromJson(s, BaseResponse.class);
				if(baseResponse.isSuccess()){
					showToast(getString(R.string.alert_success_cancel_order));
					startActivity(new Intent().setClass(RentOrderDetialActivity.this,MainActivity.class).putExtra("index", 1));
					finish();
				}else{
					showToast(getString(R.string.alert_failed_cancel_order));
				}
			}
		});
	}

	/**
	 * Requires orderDetial to be loaded, because the bike id comes from it. A failed request is
	 * ignored silently, and only a successful reply opens the share sheet.
	 */
	private void getBikeDetails() {

		RequestParams params = new RequestParams();
		params.put("bike_id", orderDetial.getBike().getBike_id());
		HttpClient.post("/merchant/bike/info", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// 加载数据失败
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BikeDetailResponse bikeResponse = JSONParser.fromJson(
						responseString, BikeDetailResponse.class);
				// This isSuccess variant takes the activity as a context.
				if (bikeResponse.isSuccess(RentOrderDetialActivity.this)) {
					Bike bike = bikeResponse.getBike();
					Log.i("App_order", "bike"+bike.toString());
					showShare(bike);
				}
			}
		});
	}
	//订单倒计时
	class OrderCountDown extends CountDownTimer
	{

		/**
		 * 
		 * @param millisInFuture
		 *            倒计时的时间
		 * @param countDownInterval
		 *            每隔多少时间更新一次
		 */
		public OrderCountDown(long millisInFuture, long countDownInterval)
		{
			// millisInFuture is the total countdown length and countDownInterval is the tick
			// period, both in milliseconds.
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Hides the countdown and opens MyOrderListActivity with FLAG_ACTIVITY_CLEAR_TOP, so that
		 * if the list is already in the back stack, the activities above it are closed.
		 */
		@Override
		public void onFinish()
		{
			findViewById(R.id.count_down_container).setVisibility(View.GONE);
			startActivity(new Intent().setClass(RentOrderDetialActivity.this,MyOrderListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		/**
		 * Runs once per interval with the time remaining, formatted by OrderUtil into the
		 * count_down view.
		 */
		@Override
		public void onTick(long millisUntilFinished)
		{
			((TextView)findViewById(R.id.count_down)).setText(OrderUtil.formatCountDownTime(millisUntilFinished));
		}

	}
}
