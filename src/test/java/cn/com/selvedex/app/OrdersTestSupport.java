package cn.com.selvedex.app;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.selvedex.app.model.OrderDetial;
import cn.com.selvedex.app.model.OrderList;
import cn.com.selvedex.app.net.OrderDetialResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;

/** Shared by the order tests: the rows of a list, its footer and pull, toasts, dialogs, an order. */
public final class OrdersTestSupport {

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

  /** Waits until the list shows count rows. */
  public static List<OrderList> waitRows(final ListView list, final int count) throws Exception {
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return rows(list).size() == count;
      }
    });
    return rows(list);
  }

  /** The "加载更多" footer: shown while the list may load more. */
  public static View footer(ListView list) {
    ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    return footer.getChildAt(0);
  }

  /** Taps the footer and waits until the page has arrived. */
  public static void loadMore(ListView list) throws Exception {
    final View footer = footer(list);
    footer.performClick();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return "加载更多".equals(((android.widget.TextView) footer).getText().toString());
      }
    });
  }

  /** Pulls the list down from its top well past the refresh distance and lets go. */
  public static void pull(ListView list) {
    long t = SystemClock.uptimeMillis();
    int[] ys = {10, 30, 60, 400, 400};
    for (int i = 0; i < ys.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 10, ys[i], 0));
    }
  }

  public static void waitToast(final String text) throws Exception {
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return text.equals(ShadowToast.getTextOfLatestToast());
      }
    });
  }

  /** Presses the positive button of the dialog shown last. */
  public static void confirm() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
  }

  /** The day order as /order/detail answers it now. */
  public static OrderDetial detail(long orderId) throws Exception {
    RequestParams params = new RequestParams();
    params.put("order_id", orderId);
    final OrderDetial[] detail = new OrderDetial[1];
    HttpClient.post("/order/detail", params, new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        detail[0] = JSONParser.fromJson(responseString, OrderDetialResponse.class).getData();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
      }
    });
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return detail[0] != null;
      }
    });
    return detail[0];
  }

  /** The same order with another number under key (its first occurrence), as orderDetial_1 might bring it. */
  public static OrderDetial with(OrderDetial order, String key, long value) {
    return JSONParser.fromJson(JSONParser.toJson(order).replaceFirst("\"" + key + "\":\\d+", "\"" + key + "\":" + value), OrderDetial.class);
  }
}
