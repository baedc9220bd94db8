/*
 * Checks the day-rent page (page 0) of the merchant's BikeListActivity through the BikeScreens
 * helpers. Rows show the model, the store, and the count with the day price. A row or the footer
 * opens BikeHourEditActivity. A failed reload keeps the cached rows and shows the error toast, and
 * a merchant without a store cannot add a bike.
 */
package cn.com.selvedex.app.fragment;

import android.content.Intent;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.BikeScreens;
import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.BikeHourEditActivity;
import cn.com.selvedex.app.activity.BikeListActivity;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.model.Bike;
import stubserver.StartApp;
import totem.net.HttpClient;

import static cn.com.selvedex.app.BikeScreens.filter;
import static cn.com.selvedex.app.BikeScreens.list;
import static cn.com.selvedex.app.BikeScreens.pick;
import static cn.com.selvedex.app.BikeScreens.row;
import static cn.com.selvedex.app.BikeScreens.text;
import static cn.com.selvedex.app.ScreenSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayRentFragmentTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Test
  public void listsTheDayBikesAndOpensTheEditorForARowAndTheFooter() throws Exception {
    BikeListActivity a = BikeScreens.open(BikeScreens.MERCHANT);
    ListView day = list(a, 0);
    // Positions are found by title, so the tests do not depend on row order.
    int east = row(day, "东店日租"), west = row(day, "西店日租");
    assertEquals("捷安特东店日租|四号东店|3辆 / 日租 40元 ", text(day, east));
    assertEquals("西店日租|四号西店|2辆 / 日租 60元 ", text(day, west));

    // The view passed is child 0, but position east decides the bike, and the editor gets bike
    // 341.
    day.performItemClick(day.getChildAt(0), east, 0);
    Intent edit = started(a, BikeHourEditActivity.class);
    assertEquals(341, edit.<Bike>getParcelableExtra("bike").getBike_id());

    // The footer's addBikeInfo view opens the same editor, flagged with addBike.
    day.findViewById(R.id.addBikeInfo).performClick();
    Intent add = started(a, BikeHourEditActivity.class);
    assertTrue(add.getBooleanExtra("addBike", false));
  }

  @Test
  public void aFailedRequestShowsTheCachedListWithTheErrorToast() throws Exception {
    final BikeListActivity a = BikeScreens.open(BikeScreens.MERCHANT);
    final ListView day = list(a, 0);
    pick(filter(a), 0, day, "西店日租", null); // 全部: the day list is now the one cached
    String url = System.getProperty("selvedex.server.url");
    HttpClient.init(a, url + "/offline"); // every path answers 404
    try {
      // This pick fails at the server, yet it still finds its row because the cached list stays on
      // screen.
      pick(filter(a), 0, day, "西店日租", null);
    } finally {
      // Restored in finally, so a failed pick cannot leave later tests offline.
      HttpClient.init(a, url);
    }
    assertEquals(a.getString(R.string.network_or_server_error), ShadowToast.getTextOfLatestToast());
    // Both bikes keep their full row text after the failure.
    assertEquals("捷安特东店日租|四号东店|3辆 / 日租 40元 ", text(day, row(day, "东店日租")));
    assertTrue(row(day, "西店日租") >= 0);
  }

  @Test
  public void theFooterRefusesToAddWhileTheMerchantHasNoStore() throws Exception {
    BikeListActivity a = BikeScreens.open(BikeScreens.NO_STORE);
    // NO_STORE has no store, and waiting for an empty GlobalData store list ensures the footer
    // click sees that state.
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return GlobalData.getInstance().getStoreList().isEmpty();
      }
    });
    assertEquals(0, BikeScreens.rows(list(a, 0)));
    list(a, 0).findViewById(R.id.addBikeInfo).performClick();
    // The toast asks for store details to be added first, and no editor is started.
    assertEquals("请先新增车店信息", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(a).getNextStartedActivity());
  }
}
