/*
 * Checks the main screen's tabs: a ViewPager with three fragment pages behind three labelled tab
 * views, and how its current page is chosen. The first test builds the screen with no extras, then
 * checks the labels, the page count and page types, and that tapping a tab moves the pager. The
 * second starts from an index extra and shows that changeTab only goes back to the first page once
 * the activity's intent carries tovpfirst.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.fragment.BikeShopListFragment;
import cn.com.selvedex.app.fragment.MyOrderListFragment;
import cn.com.selvedex.app.fragment.UserHomeFragment;
import stubserver.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Test
  public void startsOnTheRentTabAndShowsItsThreeTabs() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewPager pager = activity.findView(R.id.vp_main);
    assertEquals("租车", ((TextView) activity.findViewById(R.id.tab_rent)).getText().toString());
    assertEquals("订单", ((TextView) activity.findViewById(R.id.tab_order)).getText().toString());
    assertEquals("我的", ((TextView) activity.findViewById(R.id.tab_mine)).getText().toString());
    assertEquals(3, pager.getAdapter().getCount());
    // With no index extra the pager starts on page 0.
    assertEquals(0, pager.getCurrentItem());
    // Positions 0, 1 and 2 are tied to the rent list, the order list and the user home pages.
    assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof BikeShopListFragment);
    assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof MyOrderListFragment);
    assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof UserHomeFragment);
    // Tapping the third tab must move the pager to index 2.
    activity.findViewById(R.id.tab_mine).performClick();
    assertEquals(2, pager.getCurrentItem());
  }

  @Test
  public void indexExtraPicksTheTabAndChangeTabGoesBackToRent() {
    Intent intent = new Intent().putExtra("index", 1);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    ViewPager pager = activity.findView(R.id.vp_main);
    assertEquals(1, pager.getCurrentItem());
    // Without tovpfirst on the intent, changeTab leaves the pager on page 1.
    activity.changeTab();
    assertEquals(1, pager.getCurrentItem());
    // The extra is added to the intent the running activity already holds, and the next changeTab
    // call reads it.
    activity.getIntent().putExtra("tovpfirst", true);
    activity.changeTab();
    assertEquals(0, pager.getCurrentItem());
  }
}
