/*
 * Maps order status codes to status images and formats countdown durations for order screens.
 */
package cn.com.selvedex.app.selvedex_util;

import android.widget.ImageView;

import cn.com.selvedex.app.R;

import java.util.Locale;

public class OrderUtil {

  /** The order-status image, as the order detail page maps it. */
  public static void transformStatus(int status, ImageView stateView) {
    // Several codes share one image (40, 50 and 70; 65 and 66; 90 and 95), and any unlisted code
    // falls to the default.
    int res;
    switch (status) {
      case 10: res = R.drawable.order_wait_pay; break;
      case 20: res = R.drawable.un_getbike; break;
      case 30: res = R.drawable.unreturn; break;
      case 40: case 50: case 70: res = R.drawable.finished_refund; break;
      case 60: res = R.drawable.ic_outdate; break;
      case 65: case 66: res = R.drawable.debt; break;
      case 80: res = R.drawable.waitingtrace; break;
      case 85: res = R.drawable.closed; break;
      case 90: case 95: res = R.drawable.order_finish; break;
      default: res = R.drawable.unnormal;
    }
    stateView.setImageResource(res);
  }

  /** "mm:ss", or "HH:mm:ss" from one hour up. */
  public static String formatCountDownTime(long millisUntilFinished) {
    // Whole seconds, with the remainder truncated: 3,725,000 ms gives s = 3725, shown as 01:02:05,
    // and 59,999 ms gives 00:59.
    long s = millisUntilFinished / 1000;
    if (s >= 3600) return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
  }
}
