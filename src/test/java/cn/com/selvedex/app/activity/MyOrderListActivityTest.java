package cn.com.selvedex.app.activity;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import cn.com.selvedex.app.BikeScreens;
import cn.com.selvedex.app.OrdersTestBase;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderListActivityTest extends OrdersTestBase {
  /**
   * Opens the screen, which asks for its first page twice (from onResume and from the filter's
   * first selection), and returns once both replies have landed, each setting a new adapter on the
   * list, so that no first page can land after a later tap. The server holds its answers while the
   * screen opens, and the main looper then runs a message at a time, so that no reply lands unseen.
   */
  private static MyOrderListActivity openedWithBothFirstPages() throws Exception {
    final MyOrderListActivity[] activity = new MyOrderListActivity[1];
    StartApp.server.holding(new Runnable() {
      @Override
      public void run() {
        activity[0] = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
      }
    });
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    ListAdapter shown = activity[0].listView.getAdapter();
    long end = System.currentTimeMillis() + 15000;
    for (int landed = 0; landed < 2; ) {
      if (looper.isIdle()) {
        if (System.currentTimeMillis() > end) {
          fail("timed out waiting for the first pages");
        }
        Thread.sleep(20);
      } else {
        looper.runOneTask();
        if (activity[0].listView.getAdapter() != shown) {
          shown = activity[0].listView.getAdapter();
          landed++;
        }
      }
    }
    return activity[0];
  }

  @Test
  public void listsPagesFiltersByStatusAndOpensAnOrder() throws Exception {
    MyOrderListActivity activity = openedWithBothFirstPages();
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
    MyOrderListActivity activity = openedWithBothFirstPages();
    waitRows(activity.listView, 9);
    loadMore(activity.listView);
    assertEquals(10, rows(activity.listView).size());
  }
}
