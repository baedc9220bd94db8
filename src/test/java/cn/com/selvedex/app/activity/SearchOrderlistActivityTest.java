/*
 * Opens the order search the way a user reaches it, then checks its phone-number lookup. Before
 * each test, MainActivity opens on the orders tab (index 1) and switches to the hour list. That
 * list waits for its 10 default rows, then for 14 after the spinner moves to its first entry. The
 * button beside the list is clicked, and SearchOrderlistActivity is built from the intent that
 * click started. find() types a number, presses the navigation bar's right button and returns the
 * rows the result list then holds.
 */
package cn.com.selvedex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.selvedex.app.OrdersTestBase;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.fragment.HourListFragment;
import cn.com.selvedex.app.model.OrderList;

import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchOrderlistActivityTest extends OrdersTestBase {
  private SearchOrderlistActivity search;

  /** Opens the search from the hour list filtered by 全部, as its floating button does. */
  @Before
  public void openFromTheHourList() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 1)).setup().get();
    main.findViewById(R.id.btn_rent_hour).performClick();
    ListView list = list(ordersTab(main), HourListFragment.class);
    waitRows(list, 10); // 10 unfinished (651 too once RentOrderHourAcivityTest returns it late, to 65)
    ordersTab(main).order_list_spinner_store.setSelection(0); // 全    部
    // Waiting for 14 rows makes sure the search button is pressed with the filter already applied.
    waitRows(list, 14);
    ((ViewGroup) list.getParent()).getChildAt(1).performClick();
    // The line above clicks child 1 of the list's parent, the floating search button, and the
    // intent it started is replayed here.
    search = Robolectric.buildActivity(SearchOrderlistActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
  }

  /**
   * An empty string is sent as it is, which lets a test check the toast for a missing number.
   */
  private List<OrderList> find(String phone) {
    ((EditText) search.findViewById(R.id.navi_search_text)).setText(phone);
    search.findViewById(R.id.bike_list_navi_right).performClick();
    return rows((ListView) search.findViewById(R.id.search_listView));
  }

  @Test
  public void findsAPhonesOrdersAndRefreshesAfterComingBackFromOne() throws Exception {
    assertEquals(3, find("00002").size()); // 13900000002: waiting, overtime and cancelled
    // When results exist, the no-order image stays hidden.
    assertEquals(View.GONE, search.findViewById(R.id.iv_no_order).getVisibility());
    ListView list = (ListView) search.findViewById(R.id.search_listView);
    // Position 1 is the second row, and the search opens it with startActivityForResult.
    shadowOf(list).performItemClick(1);
    ShadowActivity.IntentForResult opened = shadowOf(search).getNextStartedActivityForResult();
    assertEquals(RentOrderHourAcivity.class.getName(), opened.intent.getComponent().getClassName());
    // A RESULT_CANCELED answer with no data is enough to make the list reload.
    shadowOf(search).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
    // the refresh asks for the unfinished orders only
    for (OrderList o : waitRows(list, 2)) {
      // Five digits were typed, yet the rows belong to the full number, and the reload keeps to
      // that number.
      assertEquals("13900000002", o.getUser_tele());
    }
  }

  @Test
  public void filterNeedsAPhoneAndTellsWhenThereIsNothing() throws Exception {
    // An empty query is refused with a toast asking for the user's phone number.
    find("");
    assertEquals("请输入用户手机号码,查询未完成订单", ShadowToast.getTextOfLatestToast());
    // The toast for a number with no orders can arrive after the rows are read, hence waitToast
    // instead of reading the latest toast.
    assertEquals(0, find("99999").size());
    waitToast("暂无未完成订单，请核对手机号码");
    // The empty state shows both the no-order image and the phone-number hint.
    assertEquals(View.VISIBLE, search.findViewById(R.id.iv_no_order).getVisibility());
    assertEquals(View.VISIBLE, search.findViewById(R.id.tv_put_phone_titi).getVisibility());
  }
}
