/*
 * Hosts the day-rent and hour-rent bike lists as two pages of a ViewPager, with tab buttons that
 * switch pages and restyle themselves. Both fragments are created once in onCreate, day first, and
 * the adapter, tab clicks, page listener and store filter all rely on positions 0 and 1 following
 * that order. The right navigation action loads the store list through GlobalData and shows a
 * chooser. Picking a store asks the current page to reload for that store id, while picking the
 * first entry reloads it unfiltered. currentFragment, set only in onPageSelected, decides which
 * fragment gets the request.
 */
package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.fragment.DayRentFragment;
import cn.com.selvedex.app.fragment.HourRentFragment;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.Store;
import cn.com.selvedex.app.util.CommentUtils;

import java.util.ArrayList;
import java.util.List;

import totem.app.BaseFragment;

public class BikeListActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager vp_bikelist_store;
	private LinearLayout ll_rent_day,ll_rent_hour;

	private TextView btn_day_rent, btn_rent_hour;
	private ImageView iv_day_bikelist_calender,iv_hour_bikelist_clock;
	private MyFragmentPagerAdapter adapter;
	/**
	 * List order is page order, and the list must be filled before initView sets the adapter.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	/**
	 * Starts on the day page and changes only when onPageSelected runs.
	 */
	private int currentFragment = 0;
	List<Bike> data;
	/**
	 * True while the store chooser is open, so a second tap does not stack another dialog; picking
	 * an item or cancelling clears it.
	 */
	boolean popup = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bike_list);
		
		fragments.add(new DayRentFragment());
		fragments.add(new HourRentFragment());
		initView();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}


	public void onBackClick(View view) {
		finish();
	}

	public void onRightClick(View view) {
		getStore();
	}

	public void initView() {
		TextView tv_title = (TextView) findViewById(R.id.navi_title);
		tv_title.setText("我的车辆");

		ll_rent_day = (LinearLayout) findViewById(R.id.ll_rent_day);
		ll_rent_hour = (LinearLayout) findViewById(R.id.ll_rent_hour);
		
		iv_day_bikelist_calender = (ImageView) findViewById(R.id.iv_day_bikelist_calender);
		iv_hour_bikelist_clock = (ImageView) findViewById(R.id.iv_hour_bikelist_clock);
		
		btn_day_rent = (TextView) findViewById(R.id.btn_day_rent);
		btn_day_rent.setOnClickListener(this);
		btn_rent_hour = (TextView) findViewById(R.id.btn_rent_hour);
		btn_rent_hour.setOnClickListener(this);
		
		vp_bikelist_store = (ViewPager) findViewById(R.id.vp_bikelist_store);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		vp_bikelist_store.setAdapter(adapter);
		vp_bikelist_store.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_day_rent:
			vp_bikelist_store.setCurrentItem(0);
			break;
		case R.id.btn_rent_hour:
			vp_bikelist_store.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			 // Returns the instances held in fragments, which lets showDialog cast them and call
			 // their reload methods.
			 return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}	

		@Override
		public void onPageSelected(int position) {
			// Both tabs go back to the unselected orange style first, so only the chosen tab ends
			// up white.
			resetTextView();
			switch (position) {
				case 0:// 日租
					btn_day_rent.setTextColor(getResources().getColor(R.color.text_white));
					ll_rent_day.setBackgroundResource(R.drawable.checkedcity);
					iv_day_bikelist_calender.setBackgroundResource(R.drawable.calender_white);
					break;
				case 1:// 时租
					btn_rent_hour.setTextColor(getResources().getColor(R.color.text_white));
					ll_rent_hour.setBackgroundResource(R.drawable.checkedviewspot);
					iv_hour_bikelist_clock.setBackgroundResource(R.drawable.clock_white);
					break;
			}
			// Remembered so the store filter reloads the page the user is looking at.
			currentFragment = position;
		}
	}

	private void resetTextView() {
		btn_day_rent.setTextColor(getResources().getColor(R.color.text_orange));
		ll_rent_day.setBackgroundResource(R.drawable.choosecity);
		iv_day_bikelist_calender.setBackgroundResource(R.drawable.calender_orange);

		
		btn_rent_hour.setTextColor(getResources().getColor(R.color.text_orange));
		ll_rent_hour.setBackgroundResource(R.drawable.chooseviewspot);
		iv_hour_bikelist_clock.setBackgroundResource(R.drawable.clock_orange);
	}
	
	/**
	 * Shows the chooser only after GlobalData reports the store list loaded, then reads the list
	 * from it.
	 */
	public void getStore(){
		GlobalData.getInstance().loadStoreList(new GlobalData.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete() {
					List<Store> mData = GlobalData.getInstance().getStoreList();
					showDialog(mData);
				}
			});
		}
	
	public void showDialog(List<Store> mData){
		if(! popup)
		{
			// With no stores a toast appears and no dialog opens, so popup stays false.
			if(mData.isEmpty())
			{
				CommentUtils.showToast("你还没有添加店铺", Toast.LENGTH_SHORT);
			}
			else
			{
				int len = mData.size();
				final String mItems[];
				final Long storeId[]; 
				// The arrays are one longer than the store list: entry 0 is "all" and store i sits
				// at i+1, so the dialog's which indexes storeId directly and storeId[0] stays
				// null. With stores A and B, the items are {全部, A, B}, and which=2 gives B's id.
				mItems=new String[len+1];
				storeId = new Long[len+1];
				mItems[0]="全部";
				for (int i=0;i<len;i++)
				{
					mItems[i+1] = mData.get(i).getName();
					storeId[i+1] = mData.get(i).getStore_id();
				}
				AlertDialog.Builder builder =new AlertDialog.Builder(this);
				builder.setTitle("店铺列表");
				builder.setItems(mItems, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						popup = false;
						// Any store entry filters by its id; entry 0 reloads the full list through
						// getBikeListInfo.
						if(which>0)
						{
							if(currentFragment == 0)
							{
								// The cast holds because position 0 is always the DayRentFragment
								// added first in onCreate.
								DayRentFragment dayRentFragment = (DayRentFragment) fragments.get(currentFragment);
								dayRentFragment.PullRefreshData(storeId[which]);
							}
							else
							{
								HourRentFragment hourRentFragment = (HourRentFragment) fragments.get(currentFragment);
								hourRentFragment.PullRefreshData(storeId[which]);
							}
						}
						else
						{
							if(currentFragment == 0)
							{
								DayRentFragment dayRentFragment = (DayRentFragment) fragments.get(currentFragment);
								dayRentFragment.getBikeListInfo();
							}
							else
							{
								HourRentFragment hourRentFragment = (HourRentFragment) fragments.get(currentFragment);
								hourRentFragment.getBikeListInfo();
							}
						}
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						popup = false;
					}
				});
				builder.create().show();
				// Set after show, and cleared by the item or cancel listener.
				popup = true;
			}
		}
    }
}
