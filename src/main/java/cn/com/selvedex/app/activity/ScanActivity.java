/*
 * onCreate grabs one camera frame and pulls an order id from any QR text in it. If there is no id,
 * it shows a toast and stays on the plain screen. Otherwise it posts that id to the order detail
 * endpoint, and only a response that passes isSuccess starts the detail screen and closes this
 * one.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.net.OrderDetialResponse;
import cn.com.selvedex.app.util.CommentUtils;
import cn.com.selvedex.app.zxing_tools.BitmapUtil;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import device.Camera;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 扫一扫: decodes the order QR code (the one RentOrderDetialActivity draws) in a camera frame,
 * loads that order and opens its detail with the scan result.
 */
public class ScanActivity extends PlainActivity {
  /**
   * Finds order_id after a ? or &, digits only: "pay?a=1&order_id=42" captures 42, while a bare
   * "order_id=42" has nothing before it and gives null.
   */
  private static final Pattern ORDER_ID = Pattern.compile("[?&]order_id=(\\d+)");

  public ScanActivity() {
    super(R.string.scr_scan);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String orderId = orderId(Camera.takeFrame());
    if (orderId == null) {
      showToast(getString(R.string.scan_no_order));
      return;
    }
    RequestParams params = new RequestParams();
    params.put("order_id", orderId);
    HttpClient.post("/order/detail", params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A network or HTTP failure only shows a toast; the scan screen stays open.
        CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        OrderDetialResponse response = JSONParser.fromJson(responseString, OrderDetialResponse.class);
        if (response.isSuccess(ScanActivity.this)) {
          startActivity(new Intent(ScanActivity.this, RentOrderDetialActivity.class)
              .putExtra("orderDetial_1", response.getData()).putExtra("fromScanACctivity", true));
          // Closing the scan screen keeps it out of the back stack behind the detail.
          finish();
        }
      }
    });
  }

  /** The order_id of the order QR code in the frame; null for no frame, no code or another code. */
  private static String orderId(Bitmap frame) {
    if (frame == null) {
      return null;
    }
    String text = BitmapUtil.decodeQRCode(frame);
    // A code that decodes to no text is matched as an empty string, which never matches, so the
    // result is null.
    Matcher matcher = ORDER_ID.matcher(text == null ? "" : text);
    return matcher.find() ? matcher.group(1) : null;
  }
}
