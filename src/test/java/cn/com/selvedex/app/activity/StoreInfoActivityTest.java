/*
 * Checks the store screen against the local server that StartApp starts once per class. A store
 * opened by its s_id extra fills its text fields, loads a rounded logo and dials its phone. Its
 * bikes button either toasts for a store without bikes or starts StoreBikeDetailActivity, whose
 * rows open BikeInfoActivity. open() builds the screen and returns only once the bikes button is
 * clickable, and every test reads the screen after that point.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.StoreInfo;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.text;
import static cn.com.selvedex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store screen (/store/info) and the bike list its button opens. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoActivityTest {
  @BeforeClass
  public static void server() {
    // Runs before any test; all screens here fetch their data from this server.
    StartApp.startServer();
  }

  private static StoreInfoActivity open(long storeId) throws Exception {
    final StoreInfoActivity a = Robolectric.buildActivity(StoreInfoActivity.class,
        new Intent().putExtra("s_id", storeId)).setup().get();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // waitUntil (TestSupport) polls this until it returns true, so callers of open() never see
        // the button still disabled.
        return a.findViewById(R.id.btn_store_bikedetail).isClickable();
      }
    });
    return a;
  }

  @Test
  public void showsTheStoreAndDialsItsPhone() throws Exception {
    // Store 201 is a server fixture, and the expected texts below are its values.
    final StoreInfoActivity a = open(201);
    assertEquals("五道口骑行驿站", text(a, R.id.store_info_name));
    assertEquals("010-62345678", text(a, R.id.store_info_phone));
    assertEquals("王建国", text(a, R.id.store_info_manager));
    assertEquals("山地车、公路车租赁与保养", text(a, R.id.store_info_major));
    assertEquals("08:00-20:00", text(a, R.id.store_info_bussiness_time));
    // Brand is only checked for being non-empty, and the bike count only for the form of digits
    // followed by 辆, so these hold for any brand or number of bikes.
    assertFalse(text(a, R.id.store_info_brand).isEmpty());
    assertTrue(text(a, R.id.store_info_bike_count).matches("\\d+ 辆"));
    // The logo arrives after the text fields, so it is polled rather than read once.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // the logo as loaded from the server (placeholders are not rounded)
        return ((ImageView) a.findViewById(R.id.store_info_avatar)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
      }
    });
    // Tapping the phone field starts ACTION_CALL with a tel: URI made from the shown number.
    a.findViewById(R.id.store_info_phone).performClick();
    Intent call = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:010-62345678", call.getDataString());
  }

  @Test
  public void addressNamesTheProvinceOnlyWhenItIsNotTheCity() throws Exception {
    // In fixture 261 the address starts at the city, while in 271 the province is written before
    // the city.
    assertEquals("北京市海淀区成府路1号", text(open(261), R.id.store_info_loc));
    assertEquals("浙江省杭州市西湖区北山街1号", text(open(271), R.id.store_info_loc));
  }

  @Test
  public void bikesButtonToastsWhenTheStoreHasNoBikes() throws Exception {
    // Store 262 has no bikes, so the button only shows a toast.
    open(262).findViewById(R.id.btn_store_bikedetail).performClick();
    assertEquals("亲,此店车辆正在上架中...", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void bikesButtonListsTheBikesAndARowOpensTheBike() throws Exception {
    StoreInfoActivity a = open(261);
    a.findViewById(R.id.btn_store_bikedetail).performClick();
    // The list screen gets the store id and a parcelled StoreInfo, and its row count must equal
    // that parcel's bike list size.
    Intent list = started(a, StoreBikeDetailActivity.class);
    assertEquals(261L, list.getLongExtra("store_id", 0));
    StoreInfo info = list.getParcelableExtra("store_info");
    StoreBikeDetailActivity b = Robolectric.buildActivity(StoreBikeDetailActivity.class, list).setup().get();
    ListView bikes = b.findViewById(R.id.lv_store_list);
    assertEquals(info.getBikes().size(), bikes.getAdapter().getCount());
    assertEquals("捷安特Escape 3", ((TextView) bikes.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    // Clicking position 0 opens the first bike (id 305) with the store id and the store name as
    // extras.
    bikes.performItemClick(bikes.getChildAt(0), 0, 0);
    Intent bike = started(b, BikeInfoActivity.class);
    assertEquals(261L, bike.getLongExtra("store_id", 0));
    assertEquals(305L, bike.getLongExtra("bike_id", 0));
    assertEquals("清华东门单车坊", bike.getStringExtra("store_name"));
  }
}
