package cn.com.selvedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.activity.LoginActivity;
import cn.com.selvedex.app.activity.MainActivity;
import cn.com.selvedex.app.activity.RentOrderDetialActivity;
import cn.com.selvedex.app.activity.RentOrderHourAcivity;
import cn.com.selvedex.app.activity.SearchOrderlistActivity;
import cn.com.selvedex.app.model.OrderList;
import cn.com.selvedex.app.net.OrderListResponse;
import stubserver.StartApp;

import static cn.com.selvedex.app.OrdersTestSupport.footer;
import static cn.com.selvedex.app.OrdersTestSupport.loadMore;
import static cn.com.selvedex.app.OrdersTestSupport.pull;
import static cn.com.selvedex.app.OrdersTestSupport.rows;
import static cn.com.selvedex.app.OrdersTestSupport.waitRows;
import static cn.com.selvedex.app.OrdersTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab: login prompt, the day and hour lists with their filter and paging, the search button. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListFragmentTest {
  private ActivityController<MainActivity> controller;
  private MyOrderListFragment tab;

  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Before
  public void login() throws Exception {
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
  }

  private MainActivity open() {
    controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 1)).setup();
    tab = pick(controller.get().getSupportFragmentManager().getFragments(), MyOrderListFragment.class);
    return controller.get();
  }

  private static <T> T pick(List<Fragment> fragments, Class<T> cls) {
    for (Fragment f : fragments) {
      if (cls.isInstance(f)) {
        return cls.cast(f);
      }
    }
    return null;
  }

  private <T extends Fragment> ListView list(Class<T> cls) {
    return (ListView) pick(tab.getChildFragmentManager().getFragments(), cls).getView().findViewById(R.id.myorder_listView);
  }

  @Test
  public void loggedOutTheTabAsksToLogIn() {
    Application.getInstance().setUser(null);
    MainActivity activity = open();
    assertEquals(View.GONE, activity.findViewById(R.id.rl_myorderlist).getVisibility());
    TextView prompt = (TextView) activity.findViewById(R.id.ll_myorderlist_unlogin).findViewById(R.id.empty_content);
    assertTrue(prompt.isShown());
    prompt.performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void dayListPagesOnDropsCancelledOrdersAndRefreshes() throws Exception {
    open();
    ListView day = list(DayListFragment.class);
    waitRows(day, 10);
    assertEquals(View.VISIBLE, footer(day).getVisibility());
    loadMore(day);
    // the second page holds a cancelled (102) order, so 9 of its 10 are shown and paging ends
    List<OrderList> shown = rows(day);
    assertEquals(19, shown.size());
    for (int i = 0; i < shown.size(); i++) {
      assertTrue(shown.get(i).getStatus() != 102);
      assertTrue(i == 0 || shown.get(i).getOrder_id() < shown.get(i - 1).getOrder_id());
    }
    assertEquals(View.GONE, footer(day).getVisibility());
    pull(day);
    waitRows(day, 10);
    assertEquals(View.VISIBLE, footer(day).getVisibility());
  }

  @Test
  public void statusFilterListsItsOrdersAndARowOpensTheDetail() throws Exception {
    final MainActivity activity = open();
    final ListView day = list(DayListFragment.class);
    waitRows(day, 10);
    tab.order_list_spinner_store.setSelection(1); // 待支付
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        List<OrderList> shown = rows(day);
        for (OrderList o : shown) {
          if (o.getStatus() != 10) {
            return false;
          }
        }
        return !shown.isEmpty();
      }
    });
    OrderList first = rows(day).get(0);
    shadowOf(day).performItemClick(1);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(RentOrderDetialActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(first.getOrder_id(), next.getLongExtra("order_id", 0));
    assertTrue(next.getBooleanExtra("from_order_list", false));
  }

  @Test
  public void hourListLoadsMoreOfItsOwnOrdersAndARowOpensTheHourDetail() throws Exception {
    MainActivity activity = open();
    waitRows(list(DayListFragment.class), 10);
    activity.findViewById(R.id.btn_rent_hour).performClick();
    ListView hour = list(HourListFragment.class);
    // 未完成 (the hour page's default): 10 unfinished hourly orders
    waitRows(hour, 10);
    loadMore(hour);
    List<OrderList> shown = rows(hour);
    assertEquals(10, shown.size());
    for (OrderList o : shown) {
      assertTrue(o.getOrder_id() > 600 && o.getStatus() < 90);
    }
    assertEquals(View.GONE, footer(hour).getVisibility());
    shadowOf(hour).performItemClick(2);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(RentOrderHourAcivity.class.getName(), next.getComponent().getClassName());
    assertEquals(shown.get(1).getOrder_id(), ((OrderList) next.getParcelableExtra("orderList")).getOrder_id());
  }

  @Test
  public void aMerchantWithoutOrdersGetsTheEmptyToast() throws Exception {
    TestSupport.login("13700000003", "654321");
    open();
    waitToast("暂无订单");
    assertEquals(0, rows(list(DayListFragment.class)).size());
  }

  @Test
  public void searchButtonKeepsWhereItWasDraggedAndOpensTheSearch() throws Exception {
    MainActivity activity = open();
    waitRows(list(DayListFragment.class), 10);
    activity.findViewById(R.id.btn_rent_hour).performClick();
    waitRows(list(HourListFragment.class), 10);
    ViewGroup box = (ViewGroup) pick(tab.getChildFragmentManager().getFragments(), HourListFragment.class).getView();
    View button = box.getChildAt(1);
    int top = button.getTop();
    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
    button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 160, 0));
    button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 160, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, shadowOf(activity).getNextStartedActivity()); // a drag is no tap
    assertEquals(top + 60, Application.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("lasty", 0));
    controller.pause().resume();
    assertEquals(top + 60, ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).topMargin);

    button.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 10, 160, 0));
    button.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 10, 160, 0));
    shadowOf(Looper.getMainLooper()).idle();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(SearchOrderlistActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(10, ((OrderListResponse) next.getParcelableExtra("response")).getData().size());
  }

  @Test
  public void underwayAndCompletePagerListsUnfinishedAndFinishedOrders() throws Exception {
    open();
    FragmentPagerAdapter pager = (FragmentPagerAdapter) ((ViewPager) tab.getView().findViewById(R.id.vp_myorderlist_fragment)).getAdapter();
    assertTrue(pager.getItem(0) instanceof UnderwayListFragment);
    assertTrue(pager.getItem(1) instanceof CompleteListFragmenty);
    FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
    CompleteListFragmenty underway = new UnderwayListFragment(), complete = new CompleteListFragmenty();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, underway).add(android.R.id.content, complete).commitNow();
    ListView underwayList = (ListView) underway.getView().findViewById(R.id.myorder_listView);
    final ListView completeList = (ListView) complete.getView().findViewById(R.id.myorder_listView);
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return rows(completeList).size() > 0;
      }
    });
    waitRows(underwayList, rows(underwayList).size());
    for (OrderList o : rows(completeList)) {
      assertTrue(o.getStatus() >= 85 && o.getStatus() <= 95);
    }
    assertFalse(rows(underwayList).isEmpty());
    for (OrderList o : rows(underwayList)) {
      assertTrue(o.getStatus() < 85 && o.getStatus() != 40 && o.getStatus() != 50 && o.getStatus() != 70);
    }
    shadowOf(completeList).performItemClick(1);
    Intent next = shadowOf(host).getNextStartedActivity();
    assertEquals(rows(completeList).get(0).getOrder_id(), next.getLongExtra("order_id", 0));
  }
}
