/*
 * Checks the orders tab of MainActivity (index 1) with the order fixtures and helpers of
 * OrdersTestBase. It covers the logged-out prompt and the switch to lists after login, and paging,
 * cancelled-order dropping and filtering on the day list. It also covers large merchant pages, the
 * empty toast, the draggable search button whose position is saved, and the underway and complete
 * pager. open() keeps the ActivityController so tests can later pause, resume or recreate the
 * activity, and it stores the activity and tab fragment for the assertions.
 */
package cn.com.selvedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.BikeScreens;
import cn.com.selvedex.app.OrdersTestBase;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.activity.LoginActivity;
import cn.com.selvedex.app.activity.MainActivity;
import cn.com.selvedex.app.activity.RentOrderDetialActivity;
import cn.com.selvedex.app.activity.RentOrderHourAcivity;
import cn.com.selvedex.app.activity.SearchOrderlistActivity;
import cn.com.selvedex.app.model.OrderList;
import cn.com.selvedex.app.net.OrderListResponse;

import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.touch;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab: login prompt, the day and hour lists with their filter and paging, the search button. */
public class MyOrderListFragmentTest extends OrdersTestBase {
  /**
   * Kept after setup so tests can drive the lifecycle again.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity main;
  private MyOrderListFragment tab;

  /** Opens the orders tab; with hour, goes to the hour page once the day page has its 10 orders. */
  private ListView open(boolean hour) throws Exception {
    controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 1)).setup();
    main = controller.get();
    tab = ordersTab(main);
    if (hour) {
      waitRows(list(tab, DayListFragment.class), 10);
      main.findViewById(R.id.btn_rent_hour).performClick();
    }
    // Returns the ListView of the day or hour page of the tab.
    return list(tab, hour ? HourListFragment.class : DayListFragment.class);
  }

  @Test
  public void loggedOutTheTabAsksToLogInAndShowsTheOrdersOnceLoggedIn() throws Exception {
    // Without a user, the tab shows the login prompt instead of the lists.
    Application.getInstance().setUser(null);
    controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 1)).setup();
    main = controller.get();
    assertEquals(View.GONE, main.findViewById(R.id.rl_myorderlist).getVisibility());
    View prompt = main.findViewById(R.id.ll_myorderlist_unlogin).findViewById(R.id.empty_content);
    assertTrue(prompt.isShown());
    prompt.performClick();
    // The tap only starts LoginActivity; the login itself goes through TestSupport.
    started(main, LoginActivity.class);
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
    controller.pause().resume(); // back from the login screen
    // Idling the main looper runs the work posted by resume before visibility is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, main.findViewById(R.id.rl_myorderlist).getVisibility());
    waitRows(list(ordersTab(main), DayListFragment.class), 10);
  }

  @Test
  public void dayListPagesDropsCancelledOrdersFiltersOpensARowAndRefreshes() throws Exception {
    ListView day = open(false);
    waitRows(day, 10);
    // Asks for the second page through the footer.
    loadMore(day);
    // the second page holds a cancelled (102) order: 9 of its 10 are shown and paging goes on
    List<OrderList> shown = rows(day);
    assertEquals(19, shown.size());
    for (int i = 0; i < shown.size(); i++) {
      // No shown order is cancelled, and ids fall strictly, so the two pages join in descending
      // order with no repeats.
      assertTrue(shown.get(i).getStatus() != 102 && (i == 0 || shown.get(i).getOrder_id() < shown.get(i - 1).getOrder_id()));
    }
    assertEquals(View.VISIBLE, footer(day).getVisibility());
    tab.order_list_spinner_store.setSelection(1); // 待支付
    // The first filtered order's id is kept to compare with the intent opened below.
    long first = waitRows(day, -10, 10).get(0).getOrder_id();
    // Position 1 opens row 0, one header ahead of the rows.
    shadowOf(day).performItemClick(1);
    Intent next = started(main, RentOrderDetialActivity.class);
    assertEquals(first, next.getLongExtra("order_id", 0));
    // The detail page is told it was opened from the order list.
    assertTrue(next.getBooleanExtra("from_order_list", false));
    touch(day, 10, 10, 30, 60, 400, 400); // pull to refresh: back to 全部
    waitRows(day, 10);
    assertEquals(View.VISIBLE, footer(day).getVisibility());
    tab = ordersTab(controller.recreate().get()); // as after a rotation: the filter works on the restored list
    tab.order_list_spinner_store.setSelection(1);
    // The list is fetched again from the recreated activity's tab.
    waitRows(list(tab, DayListFragment.class), -10, 10);
  }

  @Test
  public void fullFirstPagesLoadMoreOfTheirOwnOrdersAndAnHourRowOpensItsDetail() throws Exception {
    TestSupport.login(BikeScreens.MERCHANT, "654321"); // day: ten, one of them cancelled, then one; hour: 101 unfinished
    ListView day = open(false);
    // Nine, because the cancelled order among the first ten is dropped; loadMore then adds the
    // last one.
    waitRows(day, 9);
    loadMore(day);
    assertEquals(10, rows(day).size());
    main.findViewById(R.id.btn_rent_hour).performClick();
    ListView hour = list(tab, HourListFragment.class);
    waitRows(hour, 100); // 未完成, the default: a full first page
    loadMore(hour);
    List<OrderList> shown = rows(hour);
    // 100 + 1 = 101, and the short second page hides the footer.
    assertEquals(101, shown.size());
    for (OrderList o : shown) {
      // Every order on the hour page has an id above 800 and status 10.
      assertTrue(o.getOrder_id() > 800 && o.getStatus() == 10);
    }
    assertEquals(View.GONE, footer(hour).getVisibility());
    shadowOf(hour).performItemClick(2);
    // Position 2 opens row 1, and hour rows go to RentOrderHourAcivity with the whole OrderList as
    // a parcel.
    assertEquals(shown.get(1).getOrder_id(), ((OrderList) started(main, RentOrderHourAcivity.class).getParcelableExtra("orderList")).getOrder_id());
  }

  @Test
  public void aMerchantWithoutOrdersGetsTheEmptyToast() throws Exception {
    // This merchant has no orders at all.
    TestSupport.login("13700000003", "654321");
    open(false);
    waitToast("暂无订单");
    assertEquals(0, rows(list(tab, DayListFragment.class)).size());
  }

  @Test
  public void searchButtonKeepsWhereItWasDraggedAndATapOpensTheSearch() throws Exception {
    ListView hour = open(true);
    waitRows(hour, 10);
    // The search button is the second child of the list's parent.
    View button = ((ViewGroup) hour.getParent()).getChildAt(1);
    int top = button.getTop();
    // The drag moves 60 px, matching the top + 60 saved below.
    touch(button, 10, 100, 160, 160);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(main).getNextStartedActivity()); // a drag is no tap
    // The dropped top is saved as lasty in the private config preferences.
    assertEquals(top + 60, Application.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("lasty", 0));
    controller.pause().resume();
    // After resume, the button is placed at the saved top through its top margin.
    assertEquals(top + 60, ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).topMargin);
    // A touch without movement counts as a tap and opens the search.
    touch(button, 10, 160, 160);
    // The search gets the hour page's current response, 10 orders.
    assertEquals(10, ((OrderListResponse) started(main, SearchOrderlistActivity.class).getParcelableExtra("response")).getData().size());
  }

  @Test
  public void underwayAndCompletePagerListsUnfinishedAndFinishedOrders() throws Exception {
    open(false);
    FragmentPagerAdapter pager = (FragmentPagerAdapter) ((ViewPager) tab.getView().findViewById(R.id.vp_myorderlist_fragment)).getAdapter();
    // The pager holds the underway list at position 0 and the complete list at position 1.
    assertTrue(pager.getItem(0) instanceof UnderwayListFragment && pager.getItem(1) instanceof CompleteListFragmenty);
    // Both fragments are hosted in a plain FragmentActivity, and commitNow creates their views at
    // once so getView() is not null.
    FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
    Fragment underway = new UnderwayListFragment(), complete = new CompleteListFragmenty();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, underway).add(android.R.id.content, complete).commitNow();
    ListView completeList = (ListView) complete.getView().findViewById(R.id.myorder_listView);
    waitRows(completeList, -85, 95);
    waitRows((ListView) underway.getView().findViewById(R.id.myorder_listView), -10, 80);
    shadowOf(completeList).performItemClick(1);
    // Position 1 again opens row 0, and its order id goes to RentOrderDetialActivity.
    assertEquals(rows(completeList).get(0).getOrder_id(), started(host, RentOrderDetialActivity.class).getLongExtra("order_id", 0));
  }
}
