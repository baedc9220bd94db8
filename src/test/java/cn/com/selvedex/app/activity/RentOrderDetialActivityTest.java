/*
 * Tests the day-rental order detail screen. The screen is fed either by id from the stub server
 * (open, which waits until the order number shows) or by an order object built from JSON, with or
 * without the scan flag (show). Status decides the header image and which buttons are visible, and
 * one test walks the statuses case by case. Pickup, return and cancel each go through a
 * confirmation dialog and a server post. Two screens opened on the same order show the second
 * being refused with the server's message once the first has changed the status. The QR dialog's
 * code is decoded from its bitmap, then refreshed to show it is redrawn while the status holds and
 * closed once it changes.
 */
package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.OrdersTestBase;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.model.OrderDetial;
import cn.com.selvedex.app.zxing_tools.BitmapUtil;
import cn.sharesdk.onekeyshare.OnekeyShare;
import totem.util.JSONParser;

import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.text;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day order's detail (orders 551, 552 and 500 are this class's to change; the others are only read). */
public class RentOrderDetialActivityTest extends OrdersTestBase {
  /**
   * Returns only once the order number is filled in, so callers may read the fields at once.
   */
  private static RentOrderDetialActivity open(long orderId) throws Exception {
    RentOrderDetialActivity a = Robolectric.buildActivity(RentOrderDetialActivity.class,
        new Intent().putExtra("order_id", orderId)).setup().get();
    waitFor(a, R.id.order_number, 0);
    return a;
  }

  /** An order as orderDetial_1 brings it. */
  private static OrderDetial order(int status, long userId) {
    // Only status and user_id vary; the id and number are fixed, and the nested objects are
    // present but nearly empty so the screen can render from this extra alone.
    return JSONParser.fromJson("{\"order_id\":503,\"order_no\":\"D503\",\"status\":" + status + ",\"user_id\":" + userId + ",\"start_time\":\"0\","
        + "\"end_time\":\"0\",\"create_time\":\"0\",\"user\":{},\"bike\":{\"brand_name\":\"\"},\"store\":{\"province\":\"\"}}", OrderDetial.class);
  }

  /**
   * The order goes in the orderDetial_1 extra, and fromScanACctivity switches on the scan
   * behaviour checked in the last test.
   */
  private static RentOrderDetialActivity show(OrderDetial order, boolean fromScan) {
    return Robolectric.buildActivity(RentOrderDetialActivity.class,
        new Intent().putExtra("orderDetial_1", order).putExtra("fromScanACctivity", fromScan)).setup().get();
  }

  /** The text of the QR code a dialog shows. */
  private static String qrText(AlertDialog dialog) throws Exception {
    // The bitmap held by the dialog's image view is decoded, so tests compare the encoded text
    // rather than the picture.
    return BitmapUtil.decodeQRCode(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap());
  }

  /** Taps the QR dialog's refresh and waits until the reply has been handled. */
  private static void refresh(final AlertDialog qr, final RentOrderDetialActivity a) throws Exception {
    qr.findViewById(R.id.qrecode_f5_showqrcode).performClick();
    // Right after the tap the screen's QR image is not clickable. It becomes clickable again once
    // the reply is handled, unless the dialog has closed, and the wait stops on either.
    assertFalse(a.findViewById(R.id.qrcodeimg).isClickable());
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return a.findViewById(R.id.qrcodeimg).isClickable() || !qr.isShowing();
      }
    });
  }

  @Test
  public void showsTheOrderFromTheServerAndItsQrCode() throws Exception {
    RentOrderDetialActivity a = open(503);
    assertEquals("3天", text(a, R.id.rent_days_text_view));
    assertTrue(text(a, R.id.getbike_time_hour).matches("\\d{2}:\\d{2}:\\d{2}"));
    assertEquals("暂无", text(a, R.id.return_bike_time));
    assertEquals("450元", text(a, R.id.bike_rent));
    assertEquals("3450元", text(a, R.id.gross_amount));
    assertEquals("北京市海淀区成府路28号", text(a, R.id.shop_addr));
    assertEquals("电话: 13700000003", text(a, R.id.manager_tel));
    assertEquals("崔克Emonda SL5", text(a, R.id.bike_brand));
    assertEquals(R.drawable.unreturn, image(a, R.id.rent_detial_unnormal));
    // Status 30 offers return and not pickup.
    assertTrue(shown(a, R.id.confirm_returnbike) && !shown(a, R.id.confirm_getbike));

    a.findViewById(R.id.qrcodeimg).performClick();
    AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
    String code = qrText(qr);
    // The code carries the user, order 503, status 30 and a six-digit deal code.
    assertTrue(code.matches("http://www\\.rental-app\\.example/bar_code\\?content=user_id=10001&order_id=503&order_status=30&deal_code=\\d{6}"));
    refresh(qr, a);
    assertTrue(qr.isShowing()); // the status did not change: the code is drawn again
    // The tail from &order_id, which takes in the status and the deal code, must match the first
    // code.
    assertTrue(qrText(qr).endsWith(code.substring(code.indexOf("&order_id"))));
  }

  @Test
  public void statusSetsTheImageTheButtonsAndWhatTheBillButtonOpens() throws Exception {
    // Each row pairs a status with its header image, and 90 and 95 share one. For user 10004
    // pickup shows only at 20, return at 30 and 60, and the bill at 40, 90 and 95; the cancel
    // layout never shows.
    int[][] cases = {{10, R.drawable.order_wait_pay}, {20, R.drawable.un_getbike}, {30, R.drawable.unreturn},
        {60, R.drawable.ic_outdate}, {40, R.drawable.finished_refund},
        {90, R.drawable.order_finish}, {95, R.drawable.order_finish}, {85, R.drawable.closed},
        {80, R.drawable.waitingtrace}, {65, R.drawable.debt}, {102, R.drawable.unnormal}};
    for (int[] c : cases) {
      RentOrderDetialActivity a = show(order(c[0], 10004), false);
      assertEquals("status " + c[0], c[1], image(a, R.id.rent_detial_unnormal));
      assertEquals(c[0] == 20, shown(a, R.id.confirm_getbike));
      assertEquals(c[0] == 30 || c[0] == 60, shown(a, R.id.confirm_returnbike));
      assertEquals(c[0] == 40 || c[0] == 90 || c[0] == 95, shown(a, R.id.detail_bill));
      assertFalse(shown(a, R.id.repealBtnLayout));
    }
    // the merchant's own order: cancel instead of pickup and return
    RentOrderDetialActivity own = show(order(10, 10001), false);
    // For user 10001 at status 10 the cancel layout shows and return does not; at status 20 the
    // cancel_order button shows.
    assertTrue(shown(own, R.id.repealBtnLayout) && !shown(own, R.id.confirm_returnbike));
    assertTrue(shown(show(order(20, 10001), false), R.id.cancel_order));
    // the bill button: payment while unpaid (the button is hidden then), the bill once finished
    own.billDetailClick(null);
    started(own, PayActivity.class);
    assertTrue(own.isFinishing());
    RentOrderDetialActivity done = show(order(90, 10004), false);
    done.findViewById(R.id.detail_bill).performClick();
    // The bill screen gets this order's id, 503.
    assertEquals(503, started(done, BillDetailActivity.class).getLongExtra("order_id", 0));
  }

  @Test
  public void pickupAsksToConfirmPostsAndReloads() throws Exception {
    // Two screens on one order: a acts first, while stale keeps the old status and tries the same
    // action after the server has changed it.
    RentOrderDetialActivity a = open(551), stale = open(551);
    assertEquals("暂无", text(a, R.id.getbike_time));
    a.findViewById(R.id.confirm_getbike).performClick();
    confirm();
    waitToast("提车成功");
    // After pickup the screen reloads, so the header turns to the not-returned image and return is
    // offered.
    waitFor(a, R.id.rent_detial_unnormal, R.drawable.unreturn);
    assertTrue(shown(a, R.id.confirm_returnbike));
    assertFalse("暂无".equals(text(a, R.id.getbike_time)));
    stale.findViewById(R.id.confirm_getbike).performClick();
    confirm();
    waitToast("当前订单状态不能提车"); // the server's message
    // A refused pickup leaves the button clickable, so it can be tried again.
    assertTrue(stale.findViewById(R.id.confirm_getbike).isClickable());
  }

  @Test
  public void returnPostsAndReloadsAStaleScreenIsRefusedAndItsQrDialogCloses() throws Exception {
    RentOrderDetialActivity a = open(552), stale = open(552);
    // The stale screen's QR dialog is opened before the return, so that its later refresh meets a
    // changed status.
    stale.findViewById(R.id.qrcodeimg).performClick();
    AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
    a.findViewById(R.id.confirm_returnbike).performClick();
    confirm();
    waitToast("还车成功");
    waitFor(a, R.id.rent_detial_unnormal, R.drawable.finished_refund);
    assertTrue(shown(a, R.id.detail_bill) && !shown(a, R.id.confirm_returnbike));
    stale.findViewById(R.id.confirm_returnbike).performClick();
    confirm();
    waitToast("当前订单状态不能还车"); // the server's message
    assertTrue(stale.findViewById(R.id.confirm_returnbike).isClickable());
    refresh(qr, stale);
    assertFalse(qr.isShowing()); // the status changed
    // The refresh also reloads the stale screen to the returned image.
    waitFor(stale, R.id.rent_detial_unnormal, R.drawable.finished_refund);
  }

  @Test
  public void cancelAsksToConfirmAndGoesToTheOrdersTab() throws Exception {
    RentOrderDetialActivity a = open(500);
    ((ViewGroup) a.findViewById(R.id.repealBtnLayout)).getChildAt(0).performClick();
    confirm();
    waitToast("订单已取消");
    // Cancelling opens the main screen on tab 1 and finishes this one.
    assertEquals(1, started(a, MainActivity.class).getIntExtra("index", 0));
    assertTrue(a.isFinishing());
  }

  @Test
  public void sharesTheBikeAndOpensTheAppraisal() throws Exception {
    RentOrderDetialActivity a = open(507);
    // The last shown share is captured before the tap, so the wait can notice a new one.
    final OnekeyShare before = OnekeyShare.getLastShown();
    a.findViewById(R.id.navigation_bar_share_to).performClick();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return OnekeyShare.getLastShown() != before;
      }
    });
    OnekeyShare share = OnekeyShare.getLastShown();
    assertEquals("日租150元，原价12800元的好车", share.getTitle());
    assertEquals(a.getString(R.string.share_text_rent_order), share.getText());
    assertTrue(share.getImageUrl().contains("/image/bike_302.jpg"));
    a.findViewById(R.id.orderdetail_appraise).performClick();
    // The appraisal screen gets the whole order as a parcelable, checked here by its id.
    assertEquals(507, ((OrderDetial) started(a, UserAppraiseActivity.class).getParcelableExtra("orderDetial")).getOrder_id());
  }

  @Test
  public void openedByIdFromAScanForTheRenterItShowsTheOrderWithoutButtons() throws Exception {
    // An id, the scan flag and user_type 1: the order loads from the server and the button row
    // stays hidden.
    RentOrderDetialActivity a = Robolectric.buildActivity(RentOrderDetialActivity.class, new Intent().putExtra("order_id", 503L)
        .putExtra("fromScanACctivity", true).putExtra("user_type", 1)).setup().get();
    waitFor(a, R.id.order_number, 0);
    assertFalse(shown(a, R.id.linera_button));
  }

  @Test
  public void fromAScanTheGivenOrderShowsAtOnceWithTheScanResult() throws Exception {
    // With an order object and the scan flag, the number shows without waiting and a dialog
    // reports the scan result.
    RentOrderDetialActivity a = show(order(20, 10004), true);
    assertEquals("D503", text(a, R.id.order_number));
    assertEquals("扫码成功，请确认提车", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
