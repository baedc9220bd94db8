package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.model.OrderList;
import stubserver.StartApp;
import totem.util.JSONParser;

import static cn.com.selvedex.app.OrdersTestSupport.confirm;
import static cn.com.selvedex.app.OrdersTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hourly order's detail (order 651 is this class's to return; the rest are read). */
@RunWith(RobolectricTestRunner.class)
public class RentOrderHourAcivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Before
  public void login() throws Exception {
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
  }

  /** Opens the order as a list row does and waits for its detail. */
  private static RentOrderHourAcivity open(long orderId) throws Exception {
    Intent intent = new Intent().putExtra("orderList", JSONParser.fromJson("{\"order_id\":" + orderId + "}", OrderList.class));
    final RentOrderHourAcivity a = Robolectric.buildActivity(RentOrderHourAcivity.class, intent).setup().get();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return text(a, R.id.tv_order_num).length() > 0;
      }
    });
    return a;
  }

  private static String text(RentOrderHourAcivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static boolean shown(RentOrderHourAcivity a, int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }

  private static boolean lit(RentOrderHourAcivity a, int id) {
    return a.findViewById(id).getBackground() != null
        && shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == (id == R.id.iv_getbike_hour ? R.drawable.getbike_hour_true : R.drawable.returnnike_hour_true);
  }

  private static String dialogTitle() {
    return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_tittle)).getText().toString();
  }

  @Test
  public void showsTheOrderWithItsTimelineByStatus() throws Exception {
    RentOrderHourAcivity out = open(603); // picked up, not back
    assertEquals("赵强", text(out, R.id.tv_detail_hour_user_realname));
    assertEquals("13700000003", text(out, R.id.tv_detail_hour_user_phone));
    assertEquals("美利达勇士 500", text(out, R.id.tv_detail_hour_brand_name));
    assertEquals("3小时", text(out, R.id.tv_detail_hour_bike_rent_time));
    assertTrue(lit(out, R.id.iv_getbike_hour));
    assertFalse(lit(out, R.id.iv_returnbike_hour));
    assertTrue(text(out, R.id.tv_getbike_time_hout).length() > 0);
    assertTrue(shown(out, R.id.rl_rentorder_btn_bottom_bc) && shown(out, R.id.btn_return_bike_hour));

    RentOrderHourAcivity back = open(607); // returned in time
    assertTrue(lit(back, R.id.iv_getbike_hour) && lit(back, R.id.iv_returnbike_hour));
    assertTrue(text(back, R.id.tv_returnbike_time_hour).length() > 0);
    assertFalse(shown(back, R.id.rl_rentorder_btn_bottom_bc));

    open(602); // waiting for pickup: the reminder
    assertEquals("提车提醒", dialogTitle());
  }

  @Test
  public void durationLeavesTenMinutesOutAndOvertimeCountsWholeHoursOverTheRent() throws Exception {
    RentOrderHourAcivity late = open(605); // 2 h rented, out 5 h
    assertEquals("4小时50分钟", text(late, R.id.tv_hour_renttime_actual));
    assertEquals("2小时50分钟", text(late, R.id.tv_hour_renttime_overtime));
    assertEquals("-2小时", text(late, R.id.tv_hour_renttime));
    assertEquals("¥ 60", text(late, R.id.tv_hour_price_overtime));
    assertTrue(shown(late, R.id.ll_order_hour_outtime));
    assertEquals("超时提醒", dialogTitle());

    RentOrderHourAcivity inTime = open(607); // 2 h rented, out 1.5 h
    assertEquals("1小时20分钟", text(inTime, R.id.tv_hour_renttime_actual));
    assertFalse(shown(inTime, R.id.ll_order_hour_outtime));

    RentOrderHourAcivity short_ = open(656); // out 30 min: no whole hour, minutes only
    assertEquals("20分钟", text(short_, R.id.tv_hour_renttime_overtime));
    assertEquals("", text(short_, R.id.tv_hour_renttime_actual));
    assertFalse(shown(short_, R.id.ll_order_hour_outtime));
  }

  @Test
  public void returnAsksToConfirmPostsAndReloads() throws Exception {
    final RentOrderHourAcivity a = open(651); // 1 h rented, out 5 h
    a.findViewById(R.id.btn_return_bike_hour).performClick();
    confirm();
    waitToast("还车成功,下次再来!");
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return lit(a, R.id.iv_returnbike_hour);
      }
    });
    assertFalse(shown(a, R.id.rl_rentorder_btn_bottom_bc));
    assertTrue(shown(a, R.id.ll_order_hour_outtime));
    assertTrue(text(a, R.id.tv_hour_renttime_overtime).startsWith("3小时"));
  }
}
