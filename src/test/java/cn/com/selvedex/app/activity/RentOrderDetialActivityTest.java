package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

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
import cn.com.selvedex.app.model.OrderDetial;
import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.StartApp;

import static cn.com.selvedex.app.OrdersTestSupport.confirm;
import static cn.com.selvedex.app.OrdersTestSupport.detail;
import static cn.com.selvedex.app.OrdersTestSupport.waitToast;
import static cn.com.selvedex.app.OrdersTestSupport.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day order's detail (orders 551, 552 and 500 are this class's to change; the rest are read). */
@RunWith(RobolectricTestRunner.class)
public class RentOrderDetialActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Before
  public void login() throws Exception {
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
  }

  private static RentOrderDetialActivity open(long orderId) throws Exception {
    final RentOrderDetialActivity a = Robolectric.buildActivity(RentOrderDetialActivity.class,
        new Intent().putExtra("order_id", orderId)).setup().get();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return text(a, R.id.order_number).length() > 0;
      }
    });
    return a;
  }

  private static RentOrderDetialActivity show(OrderDetial order) {
    return Robolectric.buildActivity(RentOrderDetialActivity.class, new Intent().putExtra("orderDetial_1", order)).setup().get();
  }

  private static String text(RentOrderDetialActivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static boolean shown(RentOrderDetialActivity a, int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }

  private static int statusImage(RentOrderDetialActivity a) {
    return shadowOf(((ImageView) a.findViewById(R.id.rent_detial_unnormal)).getDrawable()).getCreatedFromResId();
  }

  private static void waitStatusImage(final RentOrderDetialActivity a, final int res) throws Exception {
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return statusImage(a) == res;
      }
    });
  }

  private static String decode(ImageView image) throws Exception {
    Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
    int[] pixels = new int[b.getWidth() * b.getHeight()];
    b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
  }

  @Test
  public void showsTheOrderFromTheServerAndItsQrCode() throws Exception {
    final RentOrderDetialActivity a = open(503);
    assertEquals("3天", text(a, R.id.rent_days_text_view));
    assertTrue(text(a, R.id.rent_start).matches("\\d{4}-\\d{2}-\\d{2}"));
    assertTrue(text(a, R.id.getbike_time).matches("\\d{4}-\\d{2}-\\d{2}"));
    assertTrue(text(a, R.id.getbike_time_hour).matches("\\d{2}:\\d{2}:\\d{2}"));
    assertEquals("暂无", text(a, R.id.return_bike_time));
    assertEquals("暂无", text(a, R.id.repeal_time));
    assertEquals("450元", text(a, R.id.bike_rent));
    assertEquals("3450元", text(a, R.id.gross_amount));
    assertEquals("北京市海淀区成府路28号", text(a, R.id.shop_addr));
    assertEquals("用户: 赵强", text(a, R.id.name));
    assertEquals("电话: 13700000003", text(a, R.id.manager_tel));
    assertEquals("崔克Emonda SL5", text(a, R.id.bike_brand));
    assertEquals(R.drawable.unreturn, statusImage(a));
    assertTrue(shown(a, R.id.confirm_returnbike));
    assertFalse(shown(a, R.id.confirm_getbike));

    a.findViewById(R.id.qrcodeimg).performClick();
    AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
    String order = "&order_id=503&order_status=30&deal_code=" + detail(503).getDeal_code();
    assertEquals("http://www.rental-app.example/bar_code?content=user_id=10001" + order, decode((ImageView) qr.findViewById(R.id.qr_code_img)));
    qr.findViewById(R.id.qrecode_f5_showqrcode).performClick();
    assertFalse(a.findViewById(R.id.qrcodeimg).isClickable());
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return a.findViewById(R.id.qrcodeimg).isClickable();
      }
    });
    assertTrue(qr.isShowing()); // the status did not change: the code is drawn again
    assertTrue(decode((ImageView) qr.findViewById(R.id.qr_code_img)).endsWith(order));
  }

  @Test
  public void statusSetsTheImageTheButtonsAndWhatTheBillButtonOpens() throws Exception {
    OrderDetial order = detail(503);
    int[][] cases = {{10, R.drawable.order_wait_pay}, {20, R.drawable.un_getbike}, {30, R.drawable.unreturn},
        {60, R.drawable.ic_outdate}, {40, R.drawable.finished_refund}, {70, R.drawable.finished_refund},
        {90, R.drawable.order_finish}, {95, R.drawable.order_finish}, {85, R.drawable.closed},
        {80, R.drawable.waitingtrace}, {65, R.drawable.debt}, {102, R.drawable.unnormal}};
    for (int[] c : cases) {
      RentOrderDetialActivity a = show(with(order, "status", c[0]));
      assertEquals("status " + c[0], c[1], statusImage(a));
      assertEquals(c[0] == 20, shown(a, R.id.confirm_getbike));
      assertEquals(c[0] == 30 || c[0] == 60, shown(a, R.id.confirm_returnbike));
      assertEquals(c[0] == 40 || c[0] == 70 || c[0] == 90 || c[0] == 95, shown(a, R.id.detail_bill));
      assertFalse(shown(a, R.id.repealBtnLayout));
    }
    // the merchant's own order: cancel instead of pickup and return
    RentOrderDetialActivity own = show(with(with(order, "user_id", 10001), "status", 10));
    assertTrue(shown(own, R.id.repealBtnLayout));
    assertFalse(shown(own, R.id.confirm_returnbike));
    assertTrue(shown(show(with(with(order, "user_id", 10001), "status", 20)), R.id.cancel_order));
    // the bill button: payment while unpaid (it is hidden then), the bill once finished
    own.billDetailClick(null);
    assertEquals(PayActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
    assertTrue(own.isFinishing());
    RentOrderDetialActivity done = show(with(order, "status", 90));
    done.findViewById(R.id.detail_bill).performClick();
    Intent bill = shadowOf(done).getNextStartedActivity();
    assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
    assertEquals(503, bill.getLongExtra("order_id", 0));
  }

  @Test
  public void pickupAsksToConfirmPostsAndReloads() throws Exception {
    RentOrderDetialActivity a = open(551);
    assertEquals("暂无", text(a, R.id.getbike_time));
    a.findViewById(R.id.confirm_getbike).performClick();
    confirm();
    waitToast("提车成功");
    waitStatusImage(a, R.drawable.unreturn);
    assertTrue(shown(a, R.id.confirm_returnbike));
    assertFalse("暂无".equals(text(a, R.id.getbike_time)));
  }

  @Test
  public void returnPostsAndReloadsAStaleScreenIsRefusedAndItsQrDialogCloses() throws Exception {
    RentOrderDetialActivity a = open(552), stale = open(552);
    stale.findViewById(R.id.qrcodeimg).performClick();
    AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
    a.findViewById(R.id.confirm_returnbike).performClick();
    confirm();
    waitToast("还车成功");
    waitStatusImage(a, R.drawable.finished_refund);
    assertTrue(shown(a, R.id.detail_bill));
    assertFalse(shown(a, R.id.confirm_returnbike));

    stale.findViewById(R.id.confirm_returnbike).performClick();
    confirm();
    waitToast("当前订单状态不能还车"); // the server's message
    qr.findViewById(R.id.qrecode_f5_showqrcode).performClick();
    final AlertDialog dialog = qr;
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return !dialog.isShowing();
      }
    });
    waitStatusImage(stale, R.drawable.finished_refund);
  }

  @Test
  public void cancelAsksToConfirmAndGoesToTheOrdersTab() throws Exception {
    RentOrderDetialActivity a = open(500);
    ((ViewGroup) a.findViewById(R.id.repealBtnLayout)).getChildAt(0).performClick();
    confirm();
    waitToast("订单已取消");
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(1, next.getIntExtra("index", 0));
    assertTrue(a.isFinishing());
  }

  @Test
  public void sharesTheBikeAndOpensTheAppraisal() throws Exception {
    final RentOrderDetialActivity a = open(507);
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
    assertTrue(share.getImageUrl().endsWith("/image/bike_302.jpg?size=thumb"));
    a.findViewById(R.id.orderdetail_appraise).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(UserAppraiseActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(507, ((OrderDetial) next.getParcelableExtra("orderDetial")).getOrder_id());
  }

  @Test
  public void fromAScanTheGivenOrderShowsAtOnceWithTheScanResult() throws Exception {
    OrderDetial order = with(detail(503), "status", 20);
    RentOrderDetialActivity a = Robolectric.buildActivity(RentOrderDetialActivity.class,
        new Intent().putExtra("orderDetial_1", order).putExtra("fromScanACctivity", true)).setup().get();
    assertEquals(order.getOrder_no(), text(a, R.id.order_number));
    assertEquals("扫码成功，请确认提车", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
