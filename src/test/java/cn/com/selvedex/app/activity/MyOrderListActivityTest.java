package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.model.OrderList;
import stubserver.StartApp;

import static cn.com.selvedex.app.OrdersTestSupport.loadMore;
import static cn.com.selvedex.app.OrdersTestSupport.rows;
import static cn.com.selvedex.app.OrdersTestSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Test
  public void listsPagesFiltersByStatusAndOpensAnOrder() throws Exception {
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
    final MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
    waitRows(activity.listView, 10);
    loadMore(activity.listView);
    assertEquals(19, rows(activity.listView).size());
    ((Spinner) activity.findViewById(R.id.order_list_spinner)).setSelection(6); // 已完成
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        List<OrderList> shown = rows(activity.listView);
        for (OrderList o : shown) {
          if (o.getStatus() < 85 || o.getStatus() > 95) {
            return false;
          }
        }
        return !shown.isEmpty();
      }
    });
    shadowOf(activity.listView).performItemClick(1);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(RentOrderDetialActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(rows(activity.listView).get(0).getOrder_id(), next.getLongExtra("order_id", 0));
    assertTrue(next.getBooleanExtra("from_order_list", false));
  }
}
