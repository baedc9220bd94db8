/*
 * Checks the hourly page (page 1, reached with btn_rent_hour) of the merchant's bike list. A row
 * shows the model, the store, and the hour and day prices. Its rent_instant control opens a dialog
 * with the model, the prices, a screen-wide QR code that decodes back to the bike's qrcode string,
 * and a thumbnail loaded from the server. Without an image list the dialog still opens. The footer
 * asks for confirmation before opening BikeHourEditActivity in add mode.
 */
package cn.com.selvedex.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.BikeScreens;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.activity.BikeHourEditActivity;
import cn.com.selvedex.app.activity.BikeListActivity;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.zxing_tools.BitmapUtil;
import stubserver.StartApp;

import static cn.com.selvedex.app.BikeScreens.list;
import static cn.com.selvedex.app.BikeScreens.row;
import static cn.com.selvedex.app.BikeScreens.text;
import static cn.com.selvedex.app.ScreenSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HourRentFragmentTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Test
  public void listsTheHourlyBikesShowsARowsQrCodeAndAddsAfterConfirming() throws Exception {
    BikeListActivity a = BikeScreens.open(BikeScreens.MERCHANT);
    a.findViewById(R.id.btn_rent_hour).performClick();
    ListView hour = list(a, 1);
    int east = row(hour, "东店时租");
    assertEquals("美利达东店时租|四号东店|8元/时 , 30元/天 ", text(hour, east));
    // The Bike behind the row, kept for the expected QR payload.
    Bike bike = BikeScreens.bike(hour, east);

    // getView builds a fresh row view, so rent_instant can be clicked whether or not that row is
    // laid out.
    hour.getAdapter().getView(east, null, hour).findViewById(R.id.rent_instant).performClick();
    final AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("美利达东店时租", ((TextView) qr.findViewById(R.id.tv_bike_type)).getText().toString());
    // The dialog uses a full-width comma, while the row text uses " , ".
    assertEquals("8元/时 ， 30元/天", ((TextView) qr.findViewById(R.id.tv_bike_rent_price)).getText().toString());
    Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
    // The QR bitmap is as wide as the screen in pixels.
    assertEquals(a.getResources().getDisplayMetrics().widthPixels, code.getWidth());
    // decodeQRCode reads the drawn code back, so the code must encode the bike's qrcode string.
    assertEquals(bike.getQrcode(), BitmapUtil.decodeQRCode(code));
    // The thumbnail loads after the dialog shows, so it is polled.
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        Drawable thumb = ((ImageView) qr.findViewById(R.id.iv_bike_thumb)).getDrawable();
        return thumb != null && !(thumb instanceof BitmapDrawable); // loaded, not the fallback
      }
    });
    qr.dismiss();
    BikeScreens.bike(hour, east).setImages(null); // a bike without an image list: the same dialog, no thumbnail
    hour.getAdapter().getView(east, null, hour).findViewById(R.id.rent_instant).performClick();
    assertEquals("美利达东店时租", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_bike_type)).getText().toString());
    // Dismissed so that the footer's confirmation becomes the latest dialog.
    ShadowAlertDialog.getLatestAlertDialog().dismiss();

    hour.findViewById(R.id.addBikeInfo).performClick();
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("亲，现在只需按款进行添加车辆!", shadowOf(confirm).getMessage().toString());
    // The editor opens only from the positive button, in add mode.
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Intent add = started(a, BikeHourEditActivity.class);
    assertTrue(add.getBooleanExtra("addBike", false));
  }
}
