/*
 * Exercises the rent list on MainActivity's first page against the local server. Stores come ten a
 * page, with a footer that loads more and a pull from the top that reloads page one. Rows show
 * address, phone and a distance label, a keyword search narrows the list, a location broadcast
 * reloads around the new fix, and a scenic area lists its own stores. The tall screen qualifier
 * lets all rows of a page be laid out as children. open() replaces activity and list, which every
 * helper reads.
 */
package cn.com.selvedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.MainActivity;
import cn.com.selvedex.app.activity.StoreInfoActivity;
import cn.com.selvedex.app.model.CityInfo;
import stubserver.StartApp;
import totem.net.HttpClient;
import totem.util.JSONParser;

import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.touch;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static cn.com.selvedex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rent tab (page 0 of MainActivity) against the stand-in server's Beijing stores (city 131). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BikeShopListFragmentTest {
  /**
   * Reassigned by open() and by the scenic-area test, and shared by the helpers.
   */
  private MainActivity activity;
  private ListView list;

  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  private void open() throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    list = activity.findViewById(R.id.bike_listView);
    // Waits for a first page of ten rows, whatever store is on top.
    waitFor(10, null);
  }

  private int rows() {
    // Returns -1 before an adapter exists, and counts through the wrapped adapter so the header
    // and footer are not counted.
    return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
  }

  private View row(int i) {
    // Child 0 is the header, so store i is child i + 1, shifted back by the first visible position
    // once the list has scrolled.
    return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
  }

  private String text(int i, int include, int id) {
    // With include 0, the id is looked up straight in the row; otherwise the included layout is
    // found first and the id inside it.
    View v = include == 0 ? row(i) : row(i).findViewById(include);
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  private View footer() {
    HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
    // The footer is the adapter's last item, and the first child of its view is the load-more
    // control whose visibility is checked.
    return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
  }

  /** Waits until the list shows count rows (any when -1) with first (any when null) on top. */
  private void waitFor(final int count, final String first) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // More than one child means the header plus at least one row, so text(0, ...) has a row to
        // read.
        return (count < 0 ? rows() > 0 : rows() == count) && list.getChildCount() > 1 && (first == null || text(0, 0, R.id.brand_store_name).equals(first));
      }
    });
  }

  @Test
  public void listsTenStoresAPageNearestFirstWithLoadMoreAndPullToRefresh() throws Exception {
    open();
    assertEquals("清华东门单车坊", text(0, 0, R.id.brand_store_name));
    View footer = footer();
    assertEquals(View.VISIBLE, footer.getVisibility());
    String url = System.getProperty("selvedex.server.url");
    HttpClient.init(activity, url + "/offline"); // every path answers 404: the page can be asked again
    // With every path failing, the click shows the network error toast and keeps the footer, so
    // the same page can be asked for again.
    footer.performClick();
    waitToast(activity.getString(R.string.network_or_server_error));
    // The real base URL is put back, so the next click fetches page two.
    HttpClient.init(activity, url);
    footer.performClick();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return rows() > 10;
      }
    });
    // Page two holds two stores (10 + 2 = 12), and a short page hides the footer.
    assertEquals(12, rows());
    assertEquals(View.GONE, footer.getVisibility());
    // a pull down from the top of the list
    touch(list, 100, 10, 50, 150, 250, 350, 450, 450);
    // The refresh drops back to one page of ten, with the nearest store on top again.
    waitFor(10, "清华东门单车坊");
  }

  @Test
  public void rowShowsTheStoreDialsItsPhoneAndOpensIt() throws Exception {
    open();
    // The second icon text in a row holds the store's address.
    assertEquals("北京市海淀区成府路1号", text(0, R.id.second_icon_text, R.id.info_text));
    row(0).findViewById(R.id.third_icon_text).findViewById(R.id.info_text).performClick();
    Intent call = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:010-62001261", call.getDataString());
    // Store row 1 is adapter position 2 because of the header, and it is store 262.
    list.performItemClick(row(1), 2, 0);
    Intent open = started(activity, StoreInfoActivity.class);
    assertEquals(262L, open.getLongExtra("s_id", 0));
  }

  @Test
  public void distanceLabelsByRangeFromTheFix() throws Exception {
    open();
    // The labels for the four nearest stores, in order: under 300 m, under 500 m, under 1.0 km,
    // then a one-decimal km value. The surrounding spaces are part of the text.
    String[] labels = {"  <300 m  ", "  <500 m  ", "  <1.0 km  ", " 1.1 km "};
    for (int i = 0; i < labels.length; i++) {
      assertEquals(labels[i], text(i, R.id.third_icon_text, R.id.tv_distance_shop));
    }
    // A fix in another city hides the distance; the property is cleared in finally so it cannot
    // leak into later tests.
    System.setProperty("selvedex.location", "31.230000,121.470000");
    try {
      open();
      assertEquals(View.GONE, row(0).findViewById(R.id.third_icon_text).findViewById(R.id.tv_distance_shop).getVisibility());
    } finally {
      System.clearProperty("selvedex.location");
    }
    // Setting the active network to null affects every open() after it in this test.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    open(); // offline, no fix is asked for: no distance
    assertEquals(View.GONE, row(0).findViewById(R.id.third_icon_text).findViewById(R.id.tv_distance_shop).getVisibility());
  }

  @Test
  public void searchBoxNarrowsTheList() throws Exception {
    open();
    ((EditText) activity.findViewById(R.id.et_main_search)).setText("荷清");
    activity.findViewById(R.id.btn_main_search).performClick();
    // The keyword search leaves only one matching store.
    waitFor(1, "荷清路车行");
    touch(list, 100, 10, 50, 150, 250, 350, 450, 450); // a pull to refresh: every store, page by page
    waitFor(10, null);
    footer().performClick();
    // After the refresh drops the search, the footer again loads the second page up to 12.
    waitFor(12, null);
  }

  @Test
  public void locationBroadcastReloadsAroundTheNewFix() throws Exception {
    open();
    CityInfo city = Application.getCityInfo();
    double lat = city.getLatitude();
    // Moving the shared CityInfo 0.08 degrees north (about 8.9 km) puts a different store first;
    // finally puts the original latitude back.
    city.setLatitude(lat + 0.08);
    try {
      // The list reloads on this broadcast action, reading the changed CityInfo.
      activity.sendBroadcast(new Intent("cn.com.selvedex.app.splash.getLocation.success"));
      waitFor(10, "北苑骑行驿站");
    } finally {
      city.setLatitude(lat);
    }
  }

  @Test
  public void scenicAreaListsItsStoresWithTheProvinceNamed() throws Exception {
    // The static cityInfo field is swapped by reflection for a non-city scenic area (isCity false,
    // scenic_id 2), and restored in finally.
    Field field = Application.class.getDeclaredField("cityInfo");
    field.setAccessible(true);
    Object city = field.get(null);
    field.set(null, JSONParser.fromJson("{\"isCity\":false,\"scenic_id\":2,\"city_code\":\"0571\"}", CityInfo.class));
    try {
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      list = activity.findViewById(R.id.bike_listView);
      // -1 accepts any row count, since only the store on top is checked.
      waitFor(-1, "西湖断桥车行");
      // For this scenic area, the address includes the province before the city.
      assertEquals("浙江省杭州市西湖区北山街1号", text(0, R.id.second_icon_text, R.id.info_text));
    } finally {
      field.set(null, city);
    }
  }
}
