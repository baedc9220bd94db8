package cn.com.selvedex.app.activity;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.selvedex.app.BikeScreens;
import cn.com.selvedex.app.OrdersTestBase;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;

import static cn.com.selvedex.app.ScreenSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderListActivityTest extends OrdersTestBase {
  @Test
  public void listsPagesFiltersByStatusAndOpensAnOrder() throws Exception {
    MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
    waitRows(activity.listView, 10);
    loadMore(activity.listView);
    assertEquals(19, rows(activity.listView).size()); // a full page, one of status 102 left out: more follow
    loadMore(activity.listView);
    assertTrue(rows(activity.listView).size() > 19);
    ((Spinner) activity.findViewById(R.id.order_list_spinner)).setSelection(6); // 已完成
    long first = waitRows(activity.listView, -85, 95).get(0).getOrder_id();
    shadowOf(activity.listView).performItemClick(1);
    assertEquals(first, started(activity, RentOrderDetialActivity.class).getLongExtra("order_id", 0));
  }

  @Test
  public void aFullFirstPageWithACancelledOrderLoadsMore() throws Exception {
    TestSupport.login(BikeScreens.MERCHANT, "654321"); // ten day orders, one cancelled, then one more
    MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
    waitRows(activity.listView, 9);
    loadMore(activity.listView);
    assertEquals(10, rows(activity.listView).size());
  }
}
