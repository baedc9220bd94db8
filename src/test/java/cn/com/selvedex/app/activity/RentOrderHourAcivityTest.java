package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.selvedex.app.OrdersTestBase;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.OrderList;
import totem.util.JSONParser;

import static cn.com.selvedex.app.ScreenSupport.text;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hourly order's detail (order 651 is this class's to return; the others are only read). */
public class RentOrderHourAcivityTest extends OrdersTestBase {
  /** Opens the order as a list row does and waits for its detail. */
  private static RentOrderHourAcivity open(long orderId) throws Exception {
    Intent intent = new Intent().putExtra("orderList", JSONParser.fromJson("{\"order_id\":" + orderId + "}", OrderList.class));
    RentOrderHourAcivity a = Robolectric.buildActivity(RentOrderHourAcivity.class, intent).setup().get();
    waitFor(a, R.id.tv_order_num, 0);
    return a;
  }

  /** Whether the timeline step (pickup or return) is lit. */
  private static boolean lit(RentOrderHourAcivity a, boolean pickup) {
    return shadowOf(a.findViewById(pickup ? R.id.iv_getbike_hour : R.id.iv_returnbike_hour).getBackground())
        .getCreatedFromResId() == (pickup ? R.drawable.getbike_hour_true : R.drawable.returnnike_hour_true);
  }

  private static String dialogTitle() {
    return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_tittle)).getText().toString();
  }

  @Test
  public void showsTheOrderWithItsTimelineByStatus() throws Exception {
    RentOrderHourAcivity out = open(603); // picked up, not back
    assertEquals("赵强", text(out, R.id.tv_detail_hour_user_realname));
    assertEquals("美利达勇士 500", text(out, R.id.tv_detail_hour_brand_name));
    assertTrue(lit(out, true) && !lit(out, false));
    assertTrue(text(out, R.id.tv_getbike_time_hout).length() > 0);
    assertTrue(text(out, R.id.tv_hour_renttime_actual).matches("1小时2\\d分钟")); // out 1.5 h so far, less 10 min
    assertTrue(shown(out, R.id.rl_rentorder_btn_bottom_bc) && shown(out, R.id.btn_return_bike_hour));
    RentOrderHourAcivity back = open(607); // returned in time
    assertTrue(lit(back, true) && lit(back, false));
    assertFalse(shown(back, R.id.rl_rentorder_btn_bottom_bc));
    open(602); // waiting for pickup: the reminder
    assertEquals("提车提醒", dialogTitle());
  }

  @Test
  public void durationLeavesTenMinutesOutAndOvertimeCountsWholeHoursOverTheRent() throws Exception {
    RentOrderHourAcivity late = open(605); // 2 h rented, out 5 h
    assertEquals("4小时50分钟", text(late, R.id.tv_hour_renttime_actual));
    assertEquals("2小时50分钟", text(late, R.id.tv_hour_renttime_overtime));
    assertEquals("¥ 60", text(late, R.id.tv_hour_price_overtime));
    assertTrue(shown(late, R.id.ll_order_hour_outtime));
    assertEquals("超时提醒", dialogTitle());
    RentOrderHourAcivity inTime = open(607); // 2 h rented, out 1.5 h
    assertEquals("1小时20分钟", text(inTime, R.id.tv_hour_renttime_actual));
    assertFalse(shown(inTime, R.id.ll_order_hour_outtime));
    RentOrderHourAcivity brief = open(656); // out 30 min: no whole hour, minutes only
    assertEquals("20分钟", text(brief, R.id.tv_hour_renttime_actual));
  }

  @Test
  public void returnAsksToConfirmPostsAndReloads() throws Exception {
    RentOrderHourAcivity a = open(651); // 1 h rented, out 5 h
    a.findViewById(R.id.btn_return_bike_hour).performClick();
    confirm();
    waitToast("还车成功,下次再来!");
    waitFor(a, R.id.tv_returnbike_time_hour, 0);
    assertTrue(lit(a, false));
    assertFalse(shown(a, R.id.rl_rentorder_btn_bottom_bc));
    assertTrue(shown(a, R.id.ll_order_hour_outtime));
    assertTrue(text(a, R.id.tv_hour_renttime_overtime).startsWith("3小时"));
  }
}
