package cn.com.selvedex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.activity.BikeListActivity;
import cn.com.selvedex.app.activity.MainActivity;
import cn.com.selvedex.app.model.Bike;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into 我的车辆: merchants of the seed rows 10041 (stores 241/242, bikes 341-346)
 * and 10042 (no store), the list rows, and the screen an activity started.
 */
public final class BikeScreens {
  public static final String MERCHANT = "13900004100", NO_STORE = "13900004200";
  private static ActivityController<BikeListActivity> shown;

  /** Logs in, starts the app, opens 我的 → 我的车辆 and lets both lists and the merchant's stores load. */
  public static BikeListActivity open(String mobile) throws Exception {
    TestSupport.login(mobile, "654321");
    final Object stores = GlobalData.getInstance().getStoreList();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.tab_mine).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    main.findViewById(R.id.bike).performClick();
    shown = Robolectric.buildActivity(BikeListActivity.class, ScreenSupport.started(main, BikeListActivity.class)).setup();
    final BikeListActivity a = shown.get();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        GlobalData g = GlobalData.getInstance();
        return list(a, 0).getAdapter() != null && list(a, 1).getAdapter() != null
            && !g.getBrandList().isEmpty() && g.getBikeTypeList() != null && g.getStoreList() != stores;
      }
    });
    return a;
  }

  /** Back on 我的车辆 from a screen it opened. */
  public static void back() {
    shown.pause().stop().restart().start().resume();
  }

  /** Tab 0 (day) or 1 (hour). */
  public static ListView list(BikeListActivity a, int tab) {
    return (ListView) a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.bike_listView);
  }

  public static int rows(ListView list) {
    return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
  }

  public static Bike bike(ListView list, int row) {
    return (Bike) list.getItemAtPosition(row);
  }

  /** Row position of the bike with this series, or -1. */
  public static int row(ListView list, String series) {
    for (int i = 0; i < rows(list); i++) if (series.equals(bike(list, i).getSeries())) return i;
    return -1;
  }

  /** The texts a row shows: brand+series, store, prices. */
  public static String text(ListView list, int row) {
    View v = list.getAdapter().getView(row, null, list);
    return ((TextView) v.findViewById(R.id.brand_store_name)).getText() + "|"
        + ((TextView) v.findViewById(R.id.first_icon_text).findViewById(R.id.info_text)).getText() + "|"
        + ((TextView) v.findViewById(R.id.second_icon_text).findViewById(R.id.info_text)).getText();
  }

  /** Opens the store filter (the right button) and waits for its dialog. */
  public static AlertDialog filter(BikeListActivity a) throws Exception {
    final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
    a.findViewById(R.id.navi_right).performClick();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return ShadowAlertDialog.getLatestAlertDialog() != before;
      }
    });
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /** Picks a filter item; waits for the list to show series shown and not hidden. */
  public static void pick(AlertDialog d, int item, final ListView list, final String shown, final String hidden) throws Exception {
    final ListAdapter before = list.getAdapter();
    shadowOf(d).clickOnItem(item);
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return list.getAdapter() != before && row(list, shown) >= 0 && (hidden == null || row(list, hidden) < 0);
      }
    });
  }

  /** Shows the activity that from starts next, a cls. */
  public static <T extends Activity> T started(Activity from, Class<T> cls) throws Exception {
    return Robolectric.buildActivity(cls, ScreenSupport.started(from, cls)).setup().get();
  }
}
