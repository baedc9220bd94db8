/*
 * Checks the bike list's store filter and its day and hour tabs, for a merchant with stores and
 * for one without. BikeScreens opens the list, where list 0 is the day tab and list 1 the hour
 * tab; filter opens the store dialog, and pick chooses an entry and waits on the list it is given.
 * assertOnlyStore checks every row's store id, and assertLook checks a tab's text colour and
 * backgrounds against resource ids.
 */
package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.BikeScreens;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import stubserver.StartApp;

import static cn.com.selvedex.app.BikeScreens.filter;
import static cn.com.selvedex.app.BikeScreens.list;
import static cn.com.selvedex.app.BikeScreens.pick;
import static cn.com.selvedex.app.BikeScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BikeListActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Test
  public void theStoreFilterOffersAllAndEachStoreAndReloadsTheVisibleTabWhoseLookIsSelected() throws Exception {
    final BikeListActivity a = BikeScreens.open(BikeScreens.MERCHANT);
    ListView day = list(a, 0), hour = list(a, 1);
    AlertDialog d = filter(a);
    assertEquals("店铺列表", shadowOf(d).getTitle().toString());
    // The store list starts with 全部, so index 1 is 四号东店 (store 241) and index 2 is 四号西店 (store
    // 242).
    assertEquals(Arrays.asList("全部", "四号东店", "四号西店"), Arrays.asList(shadowOf(d).getItems()));
    pick(d, 1, day, "东店日租", "西店日租");
    assertOnlyStore(day, 241);
    // Index 0 brings back the bikes of every store.
    pick(filter(a), 0, day, "西店日租", null);
    assertTrue(row(day, "东店日租") >= 0);

    final ListAdapter shown = hour.getAdapter();
    a.findViewById(R.id.btn_rent_hour).performClick(); // the tab reloads when it shows
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return list(a, 1).getAdapter() != shown;
      }
    });
    // The selected tab has white text and the checked backgrounds; the other tab has orange text.
    assertLook(a, R.id.btn_rent_hour, R.color.text_white, R.id.ll_rent_hour, R.drawable.checkedviewspot, R.id.iv_hour_bikelist_clock, R.drawable.clock_white);
    assertLook(a, R.id.btn_day_rent, R.color.text_orange, R.id.ll_rent_day, R.drawable.choosecity, R.id.iv_day_bikelist_calender, R.drawable.calender_orange);
    pick(filter(a), 2, hour, "西店时租", "东店时租");
    assertOnlyStore(hour, 242);
    assertTrue(row(day, "西店日租") >= 0); // the day tab kept its list
    a.findViewById(R.id.btn_day_rent).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Switching back to the day tab swaps the two looks.
    assertLook(a, R.id.btn_day_rent, R.color.text_white, R.id.ll_rent_day, R.drawable.checkedcity, R.id.iv_day_bikelist_calender, R.drawable.calender_white);
    assertLook(a, R.id.btn_rent_hour, R.color.text_orange, R.id.ll_rent_hour, R.drawable.chooseviewspot, R.id.iv_hour_bikelist_clock, R.drawable.clock_orange);
  }

  @Test
  public void aMerchantWithoutStoresGetsAToastInsteadOfTheFilter() throws Exception {
    BikeListActivity a = BikeScreens.open(BikeScreens.NO_STORE);
    // The filter button needs the merchant's stores, so it answers only after a reply, and the
    // test polls for the toast.
    a.findViewById(R.id.navi_right).performClick();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return "你还没有添加店铺".equals(ShadowToast.getTextOfLatestToast());
      }
    });
    // A merchant with no store gets a toast and no dialog.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  private static void assertOnlyStore(ListView list, long storeId) {
    // Every row's bike must belong to the store that was picked.
    for (int i = 0; i < BikeScreens.rows(list); i++) assertEquals(storeId, BikeScreens.bike(list, i).getStore_id());
  }

  private static void assertLook(BikeListActivity a, int text, int color, int tab, int tabBg, int icon, int iconBg) {
    assertEquals(a.getResources().getColor(color), ((TextView) a.findViewById(text)).getCurrentTextColor());
    // getCreatedFromResId gives the drawable resource the background was loaded from.
    assertEquals(tabBg, shadowOf(a.findViewById(tab).getBackground()).getCreatedFromResId());
    View v = a.findViewById(icon);
    assertEquals(iconBg, shadowOf(v.getBackground()).getCreatedFromResId());
  }
}
