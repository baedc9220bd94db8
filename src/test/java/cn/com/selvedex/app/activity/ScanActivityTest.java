/*
 * Runs the scan screen end to end from a real QR image. scan() writes a frame as a PNG into a
 * temporary file and puts its path in the selvedex.camera system property. It then opens
 * MainActivity on index 2, clicks home_quick_mark and builds the ScanActivity that click started.
 * The test first takes order 502's QR bitmap from that order's detail page. Scanning it must open
 * a detail page where pickup is confirmed, while a blank white frame must start nothing.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.selvedex.app.OrdersTestBase;
import cn.com.selvedex.app.R;

import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 扫一扫 with the camera stand-in on a frame (order 502 is this class's to pick up). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest extends OrdersTestBase {
  /**
   * JUnit makes a fresh directory before each test and deletes it afterwards, so the frame files
   * written by scan() go with it.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Points the camera at the frame, then taps 扫一扫 on the home tab. */
  private ScanActivity scan(Bitmap frame) throws Exception {
    File file = folder.newFile();
    FileOutputStream out = new FileOutputStream(file);
    // PNG is lossless and Android ignores the quality argument for it, so the decoded frame keeps
    // every QR module pixel for pixel.
    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
    // Closing flushes the whole image to disk before its path is handed on.
    out.close();
    // The property stays set after this method returns, and a second call overwrites it with the
    // newer frame's path.
    System.setProperty("selvedex.camera", file.getPath());
    // Index 2 opens MainActivity on the page that holds home_quick_mark.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 2)).setup().get();
    main.findViewById(R.id.home_quick_mark).performClick();
    // started (ScreenSupport) returns the intent the click launched for ScanActivity, and setup()
    // takes the new activity through create, start and resume before it is returned.
    return Robolectric.buildActivity(ScanActivity.class, started(main, ScanActivity.class)).setup().get();
  }

  @Test
  public void anOrdersCodeOpensItToConfirmPickupAFrameWithoutOneOpensNothing() throws Exception {
    // This page is opened only to get the QR code the app itself draws for order 502.
    RentOrderDetialActivity page = Robolectric.buildActivity(RentOrderDetialActivity.class,
        new Intent().putExtra("order_id", 502L)).setup().get();
    waitFor(page, R.id.order_number, 0);
    // The bitmap shown in qrcodeimg becomes the camera frame, so the scan sees exactly what the
    // detail page renders.
    ScanActivity scan = scan(((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrcodeimg)).getDrawable()).getBitmap());
    RentOrderDetialActivity detail = Robolectric.buildActivity(RentOrderDetialActivity.class,
        started(scan, RentOrderDetialActivity.class)).setup().get();
    // A successful scan starts the detail page and finishes the scan screen.
    assertTrue(scan.isFinishing());
    assertEquals("扫码成功，请确认提车", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    // After the confirm_getbike click, confirm() from the base class answers the confirmation.
    detail.findViewById(R.id.confirm_getbike).performClick();
    confirm();
    waitToast("提车成功");
    // After pickup, the detail page's status icon switches to the unreturn drawable.
    waitFor(detail, R.id.rent_detial_unnormal, R.drawable.unreturn);

    Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    // A new ARGB_8888 bitmap starts fully transparent, so it is painted white to give a 200×200
    // frame holding no code.
    blank.eraseColor(Color.WHITE);
    ScanActivity nothing = scan(blank);
    assertEquals("没有扫到订单二维码", ShadowToast.getTextOfLatestToast());
    // The failed scan shows its toast and starts no activity.
    assertNull(shadowOf(nothing).getNextStartedActivity());
  }
}
