package cn.com.selvedex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.activity.MainActivity;
import cn.com.selvedex.app.fragment.MyOrderListFragment;
import cn.com.selvedex.app.model.OrderList;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.text;
import static org.robolectric.Shadows.shadowOf;

/** Base of the order tests: the stand-in server, the demo merchant logged in, and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class OrdersTestBase {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  @Before
  public void login() throws Exception {
    TestSupport.login(TestSupport.DEMO_MOBILE, TestSupport.DEMO_PASSWORD);
  }

  public static boolean shown(Activity a, int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }

  /** The drawable resource an image shows. */
  public static int image(Activity a, int id) {
    return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  /** Waits until the view with id shows some text, or the image drawable res when res != 0. */
  public static void waitFor(final Activity a, final int id, final int res) throws Exception {
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return res == 0 ? text(a, id).length() > 0 : image(a, id) == res;
      }
    });
  }

  public static <T> T pick(List<Fragment> fragments, Class<T> cls) {
    for (Fragment f : fragments) {
      if (cls.isInstance(f)) {
        return cls.cast(f);
      }
    }
    return null;
  }

  public static MyOrderListFragment ordersTab(MainActivity main) {
    return pick(main.getSupportFragmentManager().getFragments(), MyOrderListFragment.class);
  }

  /** The list of the orders tab's day or hour page. */
  public static ListView list(MyOrderListFragment tab, Class<? extends Fragment> page) {
    return (ListView) pick(tab.getChildFragmentManager().getFragments(), page).getView().findViewById(R.id.myorder_listView);
  }

  /** The orders a list shows, in order (header and footer left out). */
  public static List<OrderList> rows(ListView list) {
    List<OrderList> rows = new ArrayList<OrderList>();
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      if (adapter.getItem(i) instanceof OrderList) {
        rows.add((OrderList) adapter.getItem(i));
      }
    }
    return rows;
  }

  /** Waits until the list shows count rows (count < 0: some rows, all with a status in [-count, max]). */
  public static List<OrderList> waitRows(final ListView list, final int count, final int max) throws Exception {
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        boolean in = !rows(list).isEmpty();
        for (OrderList o : rows(list)) {
          in &= o.getStatus() >= -count && o.getStatus() <= max;
        }
        return count < 0 ? in : rows(list).size() == count;
      }
    });
    return rows(list);
  }

  public static List<OrderList> waitRows(ListView list, int count) throws Exception {
    return waitRows(list, count, 0);
  }

  /** The "加载更多" footer: shown while the list may load more. */
  public static TextView footer(ListView list) {
    return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
  }

  /** Taps the footer and waits until the page has arrived. */
  public static void loadMore(ListView list) throws Exception {
    final TextView footer = footer(list);
    footer.performClick();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return "加载更多".equals(footer.getText().toString());
      }
    });
  }

  /** Presses the positive button of the dialog shown last. */
  public static void confirm() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
  }
}
