/*
 * Logs in as the demo merchant, opens the store list and polls until the shared GlobalData store
 * list is non-empty. The adapter must hold the same number of stores, and the ListView must have
 * laid out one child per store. It then checks that row 1 shows the second store's name, and that
 * clicking it starts StoreInfoActivity with that store's id in s_id.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.model.Store;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Test
  public void listsTheMerchantsStoresAndARowOpensTheStore() throws Exception {
    // The login comes first, so the list is fetched for this merchant's account.
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
    StoreListActivity a = Robolectric.buildActivity(StoreListActivity.class).setup().get();
    final ListView list = a.findViewById(R.id.lv_store_list);
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        int n = GlobalData.getInstance().getStoreList().size();
        // All three counts must agree so that getChildAt(1) below is a laid-out row; the test
        // therefore needs a fixture with at least two stores.
        return n > 0 && list.getAdapter().getCount() == n && list.getChildCount() == n;
      }
    });
    List<Store> stores = GlobalData.getInstance().getStoreList();
    assertEquals(stores.get(1).getName(), ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
    // Position 1 matches index 1 of the GlobalData list, as the id check below confirms.
    list.performItemClick(list.getChildAt(1), 1, 0);
    Intent open = started(a, StoreInfoActivity.class);
    assertEquals(stores.get(1).getStore_id(), open.getLongExtra("s_id", 0));
  }
}
