/*
 * Shows the user's rental orders, or a login prompt when nobody is logged in. The logged-in view
 * has a store pager with day and hour list pages, plus a status spinner whose position goes to the
 * list on screen. A second pager holds underway and complete pages, with title tabs and an
 * underline image that follows the scroll. Shared fields link the parts: currentFragment and
 * currentSelectedSpinner for the store pager, and currentIndex, left and screenWidth for the
 * underline. onCreateView builds the views once and onResume re-checks the login.
 */
package cn.com.selvedex.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.LoginActivity;
import cn.com.selvedex.app.activity.RentOrderDetialActivity;
import cn.com.selvedex.app.model.OrderList;
import cn.com.selvedex.app.model.OrderStateExplain;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.OrderListResponse;
import cn.com.selvedex.app.util.CommentUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseFragment;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.PullToRefreshListView;
import totem.widget.SpinnerAdapter;

/**
 * Both listener interfaces are implemented here: onClick switches pager pages for the four tab
 * views, and onItemClick opens the detail screen for a tapped order.
 */
public class MyOrderListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The inflated view is kept across onCreateView calls, so views and child fragments are built
	 * only once per fragment instance.
	 */
	private View rootView;
	private LinearLayout ll_myorderlist;
	private RelativeLayout rl_myorderlist;
	private LinearLayout ll_myorderlist_unlogin;
	private ViewPager vp_orderlist_store, vp_myorderlist_fragment;
	private MyFragmentPagerAdapter adapter;// 进行中与已完成
	private MyStoreFragmentPagerAdapter adapterStore;// 选门店
	private PullToRefreshListView myorder_listView_store;
	private LinearLayout ll_rent_day, ll_rent_hour;
	private TextView btn_day_rent, btn_rent_hour;
	private ImageView iv_tab_myorderlist, iv_spinner;// 标签与下划线;
	private ImageView iv_day_bikelist_calender, iv_hour_bikelist_clock;
	private TextView tv_myorderlist_underway, tv_myorderlist_complete;// 进行中与已完成的标题
	private View emptyView;
	/**
	 * Index 0 is the underway page and 1 the complete page; onClick and onPageSelected of
	 * MyOnPageChangeListener use the same positions.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Page of the underway/complete pager, set in onPageSelected and used to place the underline.
	 */
	private int currentIndex = 0;
	public  Spinner order_list_spinner_store;// 订单状态筛选
	private LinearLayout ll_orderlist_store;
	/**
	 * Filter position kept for the hour page. The default 7 is the last of the eight spinner
	 * entries built in initSpinner.
	 */
	public  int currentSelectedSpinner = 7;
	/**
	 * 0 means the day page is shown and 1 the hour page; it decides which list the spinner feeds.
	 */
	private int currentFragment = 0;// 选门店中，选天还是选时的判断；
	/**
	 * Set once layout is done: left is the underway title's left edge and screenWidth is one tab
	 * step for the underline; both stay 0 until then.
	 */
	private float screenWidth;
	private float left;
	private List<BaseFragment> fragmentsStore = new ArrayList<BaseFragment>();
	User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The login state is read here and again in onResume, which shows the list after a login
		// made from the prompt.
		user = Application.getInstance().getUser(User.class);
		Log.i("yangwang", "onCreateView_MyOrderListFragment");
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}else {
		// First call only: inflate, look up views and build both pagers through initView.
		rootView =
		inflater.inflate(R.layout.fragment_myorderlist,null);
		ll_myorderlist=(LinearLayout) rootView.findViewById(R.id.ll_myorderlist);
		rl_myorderlist=(RelativeLayout) rootView.findViewById(R.id.rl_myorderlist);
		ll_myorderlist_unlogin=(LinearLayout)
		rootView.findViewById(R.id.ll_myorderlist_unlogin);
		order_list_spinner_store=(Spinner)rootView.findViewById(R.id.order_list_spinner_store);
		ll_orderlist_store=(LinearLayout)rootView.findViewById(R.id.ll_orderlist_store);
		iv_spinner=(ImageView)rootView.findViewById(R.id.iv_spinner);
		
		initView(rootView);
		}

		// Logged in: the order views replace the prompt and the spinner gets a fresh adapter each
		// time the view is created.
		if (user != null && user.isLogin()) {
			ll_myorderlist_unlogin.setVisibility(View.GONE);
			rl_myorderlist.setVisibility(View.VISIBLE);
			order_list_spinner_store.setVisibility(View.VISIBLE);
			initSpinner();
			iv_spinner.setVisibility(View.VISIBLE);
			ll_myorderlist.setVisibility(View.GONE);
		}else {
			// Logged out: a prompt whose text opens the login screen. The child-count check keeps
			// the prompt from being added twice when the cached view is reused.
			emptyView = LayoutInflater.from(context).inflate(
					R.layout.mess_emptyview, null);
			TextView dateView = (TextView) emptyView.findViewById(R.id.date);
			emptyView.findViewById(R.id.empty_title).setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
			TextView empty_content = (TextView) emptyView.findViewById(R.id.empty_content);

			empty_content.setText("亲，您还没登录，请点击登录吆！");
			empty_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
			if (ll_myorderlist_unlogin.getChildCount()==0) {
				ll_myorderlist_unlogin.addView(emptyView);
			}
			
			rl_myorderlist.setVisibility(View.GONE);
			ll_myorderlist_unlogin.setVisibility(View.VISIBLE);
			
		}

		

		/**
		 * 修改标题
		 */
		((TextView) rootView.findViewById(R.id.navi_title)).setText("租车订单");
		rootView.findViewById(R.id.navi_right).setVisibility(View.GONE);
		rootView.findViewById(R.id.navi_back).setVisibility(View.GONE);
		rootView.findViewById(R.id.view_2dp).setVisibility(View.GONE);

		// With no network both the order container and the login prompt are hidden.
		if (!CommentUtils.isNetworkAvailable(context)) {
		ll_myorderlist.setVisibility(View.GONE);
		ll_myorderlist_unlogin.setVisibility(View.GONE);
		}
		return rootView;
	}

	/**
	 * Fills both page lists before setting the adapters, because getCount reads the list sizes.
	 * Child fragment manager is used because the pages live inside this fragment.
	 */
	private void initView(View view) {
		// 选门店的两个fragment
		fragmentsStore.add(new DayListFragment());
		fragmentsStore.add(new HourListFragment());
		// 选门店线下天或时
		ll_rent_day = (LinearLayout) view.findViewById(R.id.ll_rent_day);
		ll_rent_hour = (LinearLayout) view.findViewById(R.id.ll_rent_hour);
		iv_day_bikelist_calender = (ImageView) view
				.findViewById(R.id.iv_day_bikelist_calender);
		iv_hour_bikelist_clock = (ImageView) view
				.findViewById(R.id.iv_hour_bikelist_clock);
		btn_day_rent = (TextView) view.findViewById(R.id.btn_day_rent);
		btn_day_rent.setOnClickListener(this);
		btn_rent_hour = (TextView) view.findViewById(R.id.btn_rent_hour);
		btn_rent_hour.setOnClickListener(this);

		vp_orderlist_store = (ViewPager) view
				.findViewById(R.id.vp_orderlist_store);

		adapterStore = new MyStoreFragmentPagerAdapter(getChildFragmentManager());
		vp_orderlist_store.setAdapter(adapterStore);

		vp_orderlist_store
				.setOnPageChangeListener(new MyStoreOnPageChangeListener());

		// 进行中与已完成两个fragment的初始化
		iv_tab_myorderlist = (ImageView) view
				.findViewById(R.id.iv_tab_myorderlist);
		tv_myorderlist_complete = (TextView) view
				.findViewById(R.id.tv_myorderlist_complete);
		tv_myorderlist_complete.setOnClickListener(this);
		tv_myorderlist_underway = (TextView) view
				.findViewById(R.id.tv_myorderlist_underway);
		tv_myorderlist_underway.setOnClickListener(this);
		fragments.add(new UnderwayListFragment());
		fragments.add(new CompleteListFragmenty());
		vp_myorderlist_fragment = (ViewPager) view
				.findViewById(R.id.vp_myorderlist_fragment);
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		vp_myorderlist_fragment.setAdapter(adapter);

		vp_myorderlist_fragment.setOnPageChangeListener(new MyOnPageChangeListener());
		// Runs after the underway title is found, because the underline is sized from that title.
		initTabLineWidth();
	}

	/**
	 * The entry order defines the position that initDatas receives, from 0 for the first entry to
	 * 7 for the last.
	 */
	private void initSpinner() {
		//选门店中spinner的内容
		List<OrderStateExplain> state = new LinkedList<OrderStateExplain>();
		state.add(new OrderStateExplain("全    部"));
		state.add(new OrderStateExplain("待支付"));
		state.add(new OrderStateExplain("待提车"));
		state.add(new OrderStateExplain("待还车"));
		state.add(new OrderStateExplain("待退款"));
		state.add(new OrderStateExplain("已逾期"));
		state.add(new OrderStateExplain("已完成"));
		state.add(new OrderStateExplain("未完成"));

		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context,R.layout.spinner_item_white,state);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		order_list_spinner_store.setAdapter(spinnerAdapter);

		order_list_spinner_store.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The first selection is reported while the spinner is measured, before the pager
				// has added its pages; the day list then loads itself once it is made.
				if (!fragmentsStore.get(currentFragment).isAdded()) {
					return;
				}
				// The selected position goes straight to initDatas of whichever store page is
				// current.
				if (currentFragment == 0) {
					DayListFragment fragment = (DayListFragment) fragmentsStore.get(0);
					fragment.initDatas(position);
					Log.i("yangwang","position = "+position);
				} else {
					HourListFragment hourListFragment = (HourListFragment) fragmentsStore
							.get(currentFragment);
					hourListFragment.initDatas(position);
				}
				// 当还处于选门店状态下，每次保存用户当前选中的筛选条件，在下次fragment切换时使用
				if (currentFragment == 1) {
					currentSelectedSpinner = position;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	// 进行中与已完成 切换
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("page_size", 10);
		params.put("last_id", 0);
		params.put("user_type", 1);
		params.put("order_status", 1);

		HttpClient.post("/order/list", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				OrderListResponse mResponse = JSONParser.fromJson(responseString, OrderListResponse.class);
				if (mResponse.isSuccess(getActivity())) {
					List<OrderList> orderLists_app = mResponse.getData();
					if (orderLists_app.size() != 0) {
						for (int j = 0; j < orderLists_app.size(); j++) {
							if (orderLists_app.get(j).getStatus() != 90
									&& orderLists_app.get(j).getStatus() != 95) {
								return;
							}
						}
						vp_myorderlist_fragment.setCurrentItem(1);
					} else {
						vp_myorderlist_fragment.setCurrentItem(0);
						CommentUtils.showToast(getString(R.string.no_order_message_list),
								Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * Restyles the store tabs after a page change: both are reset to the unselected look, then the
	 * chosen one is highlighted.
	 */
	public class MyStoreOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 滑动结束后的状态
		@Override
		public void onPageSelected(int position) {
			resetTextViewStore();// 重置当前界面所有的颜色
			//这里是滑动后，焦点tabwidget的切换
			switch (position) {
			case 0:
				btn_day_rent.setTextColor(getResources().getColor(R.color.text_white));
				ll_rent_day.setBackgroundResource(R.drawable.checkedcity);
				iv_day_bikelist_calender.setBackgroundResource(R.drawable.calender_white);
				// The day page always starts from the first filter entry.
				order_list_spinner_store.setSelection(0);
				break;
			case 1:
				btn_rent_hour.setTextColor(getResources().getColor(R.color.text_white));
				ll_rent_hour.setBackgroundResource(R.drawable.checkedviewspot);
				iv_hour_bikelist_clock.setBackgroundResource(R.drawable.clock_white);
				// The hour page gets back the filter last chosen on it.
				order_list_spinner_store.setSelection(currentSelectedSpinner);
				break;
			default:
				break;
			}

			// Recorded last, so the spinner listener knows which page the new selection is for.
			currentFragment = position;
		}

		// 滑动过程中的状态
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	
	/**
	 * Serves the day and hour pages straight from fragmentsStore by position.
	 */
	public class MyStoreFragmentPagerAdapter  extends FragmentPagerAdapter{

		public MyStoreFragmentPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsStore.get(position);
		}

		// After a recreation the child fragment manager hands back the fragment it restored,
		// without calling getItem, so the list is pointed at that live one.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			fragmentsStore.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragmentsStore.size();
		}  
	}

	/**
	 * Serves the underway and complete pages from fragments by position.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager childFragmentManager) {
			super(childFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	// tab标题
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 滑动过程中的状态
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_tab_myorderlist.getLayoutParams();
			// With only two pages, position is 0 while dragging between them. Example: screenWidth
			// 360, left 40, from page 0 at offset 0.5 gives 360*0.5+0+40 = 220.
			if (currentIndex == 0 && position == 0) {
				lp.leftMargin = (int) (screenWidth * positionOffset + currentIndex* screenWidth  +left);

			} else if (currentIndex == 1 && position == 0) {
				// Going back from page 1 at offset 0.75 gives -(0.25*360)+360+40 = 310, reaching
				// 40 at offset 0. Other combinations leave the margin unchanged.
				lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0) + currentIndex * screenWidth + left);
			}
			iv_tab_myorderlist.setLayoutParams(lp);
		}

		// 滑动结束后的状态
		@Override
		public void onPageSelected(int position) {
			// Both titles are reset first, then only the selected one gets orange text and its
			// active icon.
			resetTextView();
			switch (position) {
			case 0:
				tv_myorderlist_underway.setTextColor(getResources().getColor(R.color.text_orange));
				Drawable drawable=getResources().getDrawable(R.drawable.orderlist_underway_true);
				// setCompoundDrawables draws a drawable with the bounds it already has, so bounds
				// are set to its natural size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_myorderlist_underway.setCompoundDrawables(drawable, null, null, null);
				break;
			case 1:
				tv_myorderlist_complete.setTextColor(getResources().getColor(R.color.text_orange));
				Drawable drawable_complete=getResources().getDrawable(R.drawable.orderlist_complete_true);
				drawable_complete.setBounds(0, 0, drawable_complete.getMinimumWidth(), drawable_complete.getMinimumHeight());
				tv_myorderlist_complete.setCompoundDrawables(drawable_complete, null, null, null);				
				break;
			}
			// Saved so that onPageScrolled knows which page the drag began from.
			currentIndex = position;

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	// 点击事件的结果
	@Override
	public void onClick(View v) {
		// Only the page is changed here; the pager's listeners then do the restyling.
		switch (v.getId()) {

		case R.id.btn_day_rent:
			vp_orderlist_store.setCurrentItem(0);
			break;
		case R.id.btn_rent_hour:
			vp_orderlist_store.setCurrentItem(1);
			break;
		case R.id.tv_myorderlist_underway:
			vp_myorderlist_fragment.setCurrentItem(0);
			break;
		case R.id.tv_myorderlist_complete:
			vp_myorderlist_fragment.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The order under the tapped row comes from the adapter view, and its order_id goes to the
		// detail screen along with a flag marking the list as the origin.
		OrderList orderList = (OrderList) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(),RentOrderDetialActivity.class);
		intent.putExtra("order_id", orderList.getOrder_id());
		intent.putExtra("from_order_list", true);
		startActivity(intent);
	}

	// 初始化线样式
	private void initTabLineWidth() {
		// This params object is the one the view holds; it is set at once and its width and margin
		// are filled in later, inside the layout listener.
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_tab_myorderlist.getLayoutParams();
		ViewTreeObserver vo = tv_myorderlist_underway.getViewTreeObserver();
		vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The body runs only from Jelly Bean on, where removeOnGlobalLayoutListener
				// exists. Removing the listener makes the measuring happen only on the first
				// layout pass.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					tv_myorderlist_underway.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					float width_tv = tv_myorderlist_underway.getWidth();
					left = tv_myorderlist_underway.getLeft();
					final float right = tv_myorderlist_underway.getRight();

					// One tab step is left plus right of the underway title. Example: left 40 and
					// right 320 give a 360 step, so page 1 puts the line at 40+360 = 400.
					screenWidth = left + right;
					// tabline宽度与进行中标题一致
					lp.width = (int) width_tv;
					// Places the line under whichever tab is current once measuring is done.
					lp.leftMargin = (int) (left + currentIndex * screenWidth);
				}
			}
		});
		iv_tab_myorderlist.setLayoutParams(lp); // 设置线的宽度
	}

	// 重置文字颜色
	private void resetTextView() {
		// Puts both titles back to their inactive text color and inactive icons before one is
		// highlighted.
		tv_myorderlist_underway.setTextColor(getResources().getColor(
				R.color.text_white_h));
		Drawable drawable=getResources().getDrawable(R.drawable.orderlist_underway_false);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_myorderlist_underway.setCompoundDrawables(drawable, null, null, null);
		tv_myorderlist_complete.setTextColor(getResources().getColor(
				R.color.text_white_h));
		Drawable drawable_complete=getResources().getDrawable(R.drawable.orderlist_complete_false);
		drawable_complete.setBounds(0, 0, drawable_complete.getMinimumWidth(), drawable_complete.getMinimumHeight());
		tv_myorderlist_complete.setCompoundDrawables(drawable_complete, null, null, null);
	}

	// 重置文字颜色
	private void resetTextViewStore() {
		// Puts both store tabs back to the unselected orange look before one is highlighted.
		btn_day_rent.setTextColor(getResources().getColor(R.color.text_orange));
		ll_rent_day.setBackgroundResource(R.drawable.choosecity);
		iv_day_bikelist_calender.setBackgroundResource(R.drawable.calender_orange);
		btn_rent_hour.setTextColor(getResources().getColor(R.color.text_orange));
		ll_rent_hour.setBackgroundResource(R.drawable.chooseviewspot);
		iv_hour_bikelist_clock.setBackgroundResource(R.drawable.clock_orange);
	}

    @Override
    public void onResume() {
        super.onResume();
		// Login is read again, so a login made from the prompt shows the order views when the user
		// returns.
		user = Application.getInstance().getUser(User.class);
		if (user != null && user.isLogin()) {
			ll_myorderlist_unlogin.setVisibility(View.GONE);
			rl_myorderlist.setVisibility(View.VISIBLE);
			order_list_spinner_store.setVisibility(View.VISIBLE);
			// The spinner is built only if onCreateView skipped it, as happens when the user was
			// logged out at creation.
			if (order_list_spinner_store.getAdapter() == null) {
				initSpinner();
			}
			iv_spinner.setVisibility(View.VISIBLE);
			 // Only the hour page is reloaded here, using the filter saved for it.
			 if (currentFragment ==1) {
				 HourListFragment hourListFragment = (HourListFragment) fragmentsStore
			                .get(1);
			        hourListFragment.initDatas(currentSelectedSpinner);
			}else if (currentFragment==2) {

			}
		}else {
			// Logged out: only the spinner arrow is hidden here; the prompt stays as onCreateView
			// left it.
			iv_spinner.setVisibility(View.GONE);
			Log.i("yangwang", "meiyoudenglu ");
		}
		
	}
}
