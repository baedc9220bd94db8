/*
 * The tab row and the ViewPager stay in step both ways: a tab click sets the pager item, and a
 * page change recolors the tabs and shows or hides the search bar. The search button passes the
 * trimmed text to the rent page that the pager actually holds. The brand and bike type lists are
 * preloaded into GlobalData without a listener, and the location fix is written into the shared
 * CityInfo that Application exposes.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.fragment.BikeShopListFragment;
import cn.com.selvedex.app.fragment.MyOrderListFragment;
import cn.com.selvedex.app.fragment.UserHomeFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import totem.app.BaseActivity;

/**
 * The launcher: three tabs, 0 rent (store list with a search box), 1 orders, 2 my home. The
 * "index" extra picks the tab. At start it loads the bike types and takes a location fix.
 */
public class MainActivity extends BaseActivity {
  /**
   * Built with the activity; the adapter hands these out only when the FragmentManager has no
   * fragment for that position yet.
   */
  private final Fragment[] pages = {new BikeShopListFragment(), new MyOrderListFragment(), new UserHomeFragment()};
  private ViewPager viewPager;
  private TextView[] tabs;
  private View searchBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    searchBar = findViewById(R.id.ll_main_search);
    final EditText searchText = findView(R.id.et_main_search);
    findViewById(R.id.btn_main_search).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hiddenKeyboard();
        // The live page 0: after a recreation pages[0] is a new, never attached instance.
        ((BikeShopListFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).searchData(searchText.getText().toString().trim());
      }
    });
    viewPager = findView(R.id.vp_main);
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return pages[position];
      }

      @Override
      public int getCount() {
        return pages.length;
      }
    });
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        selectTab(position);
      }
    });
    // The order matches pages, so tab i switches to page i.
    tabs = new TextView[] {findView(R.id.tab_rent), findView(R.id.tab_order), findView(R.id.tab_mine)};
    for (int i = 0; i < tabs.length; i++) {
      // Copied into a final local so each click listener keeps its own index.
      final int page = i;
      tabs[i].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          viewPager.setCurrentItem(page);
        }
      });
    }
    // ViewPager does not report onPageSelected when the item is already 0, so the first tab is
    // colored here; an index extra outside 0 to 2 is clamped by ViewPager.
    selectTab(0);
    viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    // A null listener means nothing waits for these two loads.
    GlobalData.getInstance().loadBikeTypeList(null);
    GlobalData.getInstance().loadBrandList(null);
    locate();
  }

  private void selectTab(int position) {
    for (int i = 0; i < tabs.length; i++) {
      // The selected tab is orange and the others light gray; for example, position 1 colors only
      // the orders tab orange and hides the search bar.
      tabs[i].setTextColor(getResources().getColor(i == position ? R.color.text_orange : R.color.text_light_gray));
    }
    searchBar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
  }

  /** UserHomeFragment puts "tovpfirst" on this activity's intent before calling this. */
  public void changeTab() {
    // Without the extra the call leaves the current page unchanged.
    if (getIntent().getBooleanExtra("tovpfirst", false)) {
      viewPager.setCurrentItem(0);
    }
  }

  // The fix goes into the current city info; BikeShopListFragment listens for the broadcast.
  private void locate() {
    LocationClient client = new LocationClient(this);
    client.registerLocationListener(new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation location) {
        // Changes the shared static CityInfo in place, so every later reader of
        // Application.getCityInfo sees the fix.
        Application.getCityInfo().setLatitude(location.getLatitude());
        Application.getCityInfo().setLongitude(location.getLongitude());
        sendBroadcast(new Intent("cn.com.selvedex.app.splash.getLocation.success"));
      }
    });
    LocationClientOption option = new LocationClientOption();
    // bd09ll asks the Baidu client for latitude and longitude in Baidu coordinates, the form
    // CityInfo keeps.
    option.setCoorType("bd09ll");
    client.setLocOption(option);
    client.start();
  }
}
