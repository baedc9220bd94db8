/*
 * Checks the bike detail screen for store 261. open builds the screen with the store id, the bike
 * id and the store name in the intent, then waits until the brand text is filled, which shows the
 * bike reply has been applied. Bike 305 has three photos and stock to rent; bike 306 has four
 * photos, and the rent test finds none of it available. The tests click the thumbnails, the store
 * row and the rent button, and check the intents the screen starts.
 */
package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import stubserver.StartApp;
import totem.activity.PhotoBrowserActivity;

import static cn.com.selvedex.app.TestSupport.waitUntil;
import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bike of store 261 (/merchant/bike/info) as StoreBikeDetailActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class BikeInfoActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  private static BikeInfoActivity open(long bikeId) throws Exception {
    // The store name is passed in and shown unchanged at bike_belong_to.
    final BikeInfoActivity a = Robolectric.buildActivity(BikeInfoActivity.class, new Intent().putExtra("store_id", 261L)
        .putExtra("bike_id", bikeId).putExtra("store_name", "清华东门单车坊")).setup().get();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // An empty brand means the bike reply has not been applied yet.
        return !text(a, R.id.bike_brand).isEmpty();
      }
    });
    return a;
  }

  @Test
  public void showsTheBikeItsTypeAndThreeThumbnails() throws Exception {
    BikeInfoActivity a = open(305);
    assertEquals("清华东门单车坊", text(a, R.id.bike_belong_to));
    assertEquals("捷安特", text(a, R.id.bike_brand));
    assertEquals("旅行车", text(a, R.id.bike_type));
    assertEquals("Escape 3", text(a, R.id.bike_kind));
    assertEquals("55元", text(a, R.id.bike_per_day));
    assertEquals("900元", text(a, R.id.bike_pledge));
    // isShown is true only when the view and all of its ancestors are visible.
    for (int id : new int[] {R.id.image_container, R.id.bike_info_iv1, R.id.bike_info_iv2, R.id.bike_info_iv3}) {
      assertTrue(a.findViewById(id).isShown());
    }
  }

  @Test
  public void aBikeWithFourPhotosShowsTheFirstThree() throws Exception {
    final BikeInfoActivity a = open(306);
    // The thumbnails load on their own after open returns, so the test waits for the third one to
    // get a drawable.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return ((ImageView) a.findViewById(R.id.bike_info_iv3)).getDrawable() != null;
      }
    });
  }

  @Test
  public void thumbnailOpensThePhotoBrowserAndTheStoreRowTheStore() throws Exception {
    BikeInfoActivity a = open(305);
    a.findViewById(R.id.bike_info_iv2).performClick();
    Intent photos = started(a, PhotoBrowserActivity.class);
    ArrayList<String> urls = photos.getStringArrayListExtra("photos");
    assertEquals(3, urls.size());
    // Tapping the second thumbnail hands over all three urls in photo order and current_item 1.
    assertTrue(urls.get(1).endsWith("/image/bike_305b.jpg"));
    assertEquals(1, photos.getIntExtra("current_item", -1));
    a.findViewById(R.id.tv_store_detail).performClick();
    Intent store = started(a, StoreInfoActivity.class);
    // The store screen receives the store id under s_id.
    assertEquals(261L, store.getLongExtra("s_id", 0));
  }

  @Test
  public void rentNeedsStockThenALogin() throws Exception {
    // Bike 306 has no stock, so rent shows a toast and asks for no login.
    open(306).findViewById(R.id.bt_bike_info_rent_bike).performClick();
    assertEquals("暂无车辆可出租", ShadowToast.getTextOfLatestToast());

    BikeInfoActivity a = open(305);
    a.findViewById(R.id.bt_bike_info_rent_bike).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    // With no user set, rent asks for a login; confirming opens the login screen with
    // back_current_page false and closes this screen.
    assertEquals(a.getString(R.string.app_login_hint), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Intent login = started(a, LoginActivity.class);
    assertFalse(login.getBooleanExtra("back_current_page", true));
    assertTrue(a.isFinishing());

    // The login stores the user in Application, so the reopened screen goes straight to the deal
    // screen. This has to come after the logged-out steps above.
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
    a = open(305);
    a.findViewById(R.id.bt_bike_info_rent_bike).performClick();
    Intent deal = started(a, CreateDealActivity.class);
    assertEquals(261L, deal.getLongExtra("store_id", 0));
    assertEquals(305L, deal.getLongExtra("bike_id", 0));
  }
}
