/*
 * Drives the bike add and edit screen from the bike list against the server that StartApp starts
 * once per class. A test opens the screen through addFrom or a list row, then sets spinners with
 * select, text with fill or type, and photos with pickPhoto, and then saves, deletes or checks the
 * refusal toast. After a save or a delete the test goes back to the list with backTo or
 * BikeScreens.back and waits for the list to reload, because replies arrive on the main looper.
 * Every helper relies on one layout rule: each photo slot in R.id.images has an ImageView as its
 * first child, and the last slot is the add slot while there are fewer than three photos.
 */
package cn.com.selvedex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import cn.com.selvedex.app.BikeScreens;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.RemoteImage;
import stubserver.StartApp;

import static cn.com.selvedex.app.BikeScreens.list;
import static cn.com.selvedex.app.BikeScreens.row;
import static cn.com.selvedex.app.ScreenSupport.text;
import static cn.com.selvedex.app.ScreenSupport.type;
import static cn.com.selvedex.app.ScreenSupport.waitFinishing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BikeHourEditActivityTest {
  @BeforeClass
  public static void server() {
    // The tests look up seeded rows such as 待改日租 and 待删时租 by their series, so they depend on the
    // data this server holds.
    StartApp.startServer();
  }

  @Test
  public void addsABikeWithItsPhotoAndTheHourListShowsIt() throws Exception {
    BikeListActivity a = BikeScreens.open(BikeScreens.MERCHANT);
    BikeHourEditActivity e = addFrom(a);
    assertEquals("添加车辆", text(e, R.id.navi_title));
    assertEquals(View.GONE, e.findViewById(R.id.delete).getVisibility());
    // An added bike starts on the first of two stores, the first of two frame-size units and the
    // first of three start times.
    assertSpinner(e, R.id.store_spinner, "四号东店", 2);
    assertSpinner(e, R.id.frame_size_spinner, "英寸", 2);
    assertSpinner(e, R.id.bike_rent_starttime, "1 小时", 3);
    select(e, R.id.store_spinner, "四号西店");
    select(e, R.id.brand_spinner, "崔克");
    select(e, R.id.bike_type_spinner, "折叠车");
    // A price of 1000 derives a day rent of 1000/50 = 20 and an hour rent of 20/4 = 5, which the
    // saved bike reports below.
    fill(e, "新增时租", "绿色", "26.5", "1000", "2");
    // The returned name is the uploaded image's name, which is matched against the saved bike's
    // first image.
    String name = pickPhoto(e, 400, 300);
    save(e);
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

    // The hour tab is list 1, and the new bike is looked up there by its series.
    ListView hour = backTo(list(a, 1), "新增时租");
    Bike bike = BikeScreens.bike(hour, row(hour, "新增时租"));
    // The store chosen above is expected to be store 242.
    assertEquals(242, bike.getStore_id());
    assertEquals("崔克", bike.getBrand_name());
    assertEquals(2, bike.getType());
    assertEquals(26.5, bike.getFrame_size(), 0);
    assertEquals(5, bike.getRent_per_hour());
    assertEquals(name, bike.getImages().get(0).getName());
  }

  @Test
  public void editsADayBikeOnItsValuesAndTheDayListShowsTheChange() throws Exception {
    BikeListActivity a = BikeScreens.open(BikeScreens.MERCHANT);
    ListView day = list(a, 0);
    day.performItemClick(null, row(day, "待改日租"), 0);
    final BikeHourEditActivity e = BikeScreens.started(a, BikeHourEditActivity.class);
    // The test waits on the bike field rather than on a view, so that the spinner and text checks
    // below see the fetched values.
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return e.bike != e.getIntent().getParcelableExtra("bike"); // the server's copy has replaced the row's
      }
    });
    assertEquals("车辆详情", text(e, R.id.navi_title));
    // The delete button shows only when an existing bike is being edited; the add test expects it
    // to be gone.
    assertEquals(View.VISIBLE, e.findViewById(R.id.delete).getVisibility());
    assertSpinner(e, R.id.store_spinner, "四号西店", 2);
    // The brand count comes from the activity's own list, so this check holds however many brands
    // the server returns.
    assertSpinner(e, R.id.brand_spinner, "闪电", e.brandList.size());
    assertSpinner(e, R.id.bike_type_spinner, "旅行车", 7);
    assertSpinner(e, R.id.frame_size_spinner, "厘米", 2);
    assertSpinner(e, R.id.bike_rent_starttime, "3 小时", 3);
    // The eight fields are joined with | so that one failure shows all of them at once.
    assertEquals("待改日租|灰色|52|4000|80|20|2000|2", text(e, R.id.series) + "|" + text(e, R.id.color) + "|"
        + text(e, R.id.frame_size) + "|" + text(e, R.id.price) + "|" + text(e, R.id.rent_price_per_day) + "|"
        + text(e, R.id.rent_price_per_hour) + "|" + text(e, R.id.deposit) + "|" + text(e, R.id.stock_amount_hour));
    assertEquals(3, slots(e).getChildCount()); // two photos and the add slot
    type(e, R.id.series, "已改日租");
    type(e, R.id.stock_amount_hour, "5");
    save(e);

    ListView list = backTo(list(a, 0), "已改日租");
    // The row text is built from brand plus series, then the store, the stock and the day rent, so
    // the edited series and the stock of 5 both show up here.
    assertEquals("闪电已改日租|四号西店|5辆 / 日租 80元 ", BikeScreens.text(list, row(list, "已改日租")));
    // Saving keeps both existing photos, even though none was picked in this test.
    assertEquals(2, BikeScreens.bike(list, row(list, "已改日租")).getImages().size());
  }

  @Test
  public void deleteAsksFirstThenRemovesTheBike() throws Exception {
    BikeListActivity a = BikeScreens.open(BikeScreens.MERCHANT);
    ListView hour = list(a, 1);
    // The adapter is captured so that the wait below can tell a reloaded list from the one shown
    // before the delete.
    final ListAdapter shown = hour.getAdapter();
    hour.performItemClick(null, row(hour, "待删时租"), 0);
    BikeHourEditActivity e = BikeScreens.started(a, BikeHourEditActivity.class);
    e.findViewById(R.id.delete).performClick();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("亲，确定要删除车辆吗？", shadowOf(d).getMessage().toString());
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The screen closes only after the delete reply has been handled.
    waitFinishing(e);
    final ListView list = list(a, 1);
    BikeScreens.back();
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // Both conditions are needed: the old adapter still holds the deleted row, so a new
        // adapter must be present and must lack that row.
        return list.getAdapter() != shown && row(list, "待删时租") == -1;
      }
    });
  }

  @Test
  public void aTypedPriceFillsTheDayRentHourRentAndDeposit() throws Exception {
    BikeHourEditActivity e = addFrom(BikeScreens.open(BikeScreens.MERCHANT));
    type(e, R.id.price, "1000"); // day = price/50, hour = day/4 rounded, deposit = price/2
    assertEquals("20|5|500", prices(e));
    type(e, R.id.price, "30"); // day and deposit at least 1
    // Trace for a price of 30: 30/50 = 0.6 is raised to 1 for the day rent, 1/4 = 0.25 rounds to 0
    // for the hour rent, and 30/2 = 15 for the deposit.
    assertEquals("1|0|15", prices(e));
    type(e, R.id.price, "x");
    assertEquals("错误的价格", ShadowToast.getTextOfLatestToast());
    // A price that is not a number leaves the derived fields as they were.
    assertEquals("1|0|15", prices(e));
  }

  @Test
  public void eachCheckOfSaveShowsItsToast() throws Exception {
    BikeHourEditActivity e = addFrom(BikeScreens.open(BikeScreens.MERCHANT));
    // This valid baseline makes sure only the field under test can cause the refusal.
    fill(e, "检查", "黑", "26", "1000", "1");
    // Each selection check clears one selected field and restores it before the next, so only one
    // check can fail at a time.
    e.selectedStore = null;
    assertRefused(e, "请选择所属车店");
    e.selectedStore = e.storeList.get(0);
    e.selectedBrand = null;
    assertRefused(e, "请选择自行车品牌");
    e.selectedBrand = e.brandList.get(0);
    e.selectedbikeType = null; // as when no bike type was ever loaded
    assertRefused(e, "请选择车辆类型");
    e.selectedbikeType = e.bikeTypeList.get(0);
    // Each triple is a view id name, the text to type and the expected toast. Frame size is
    // refused both when empty and when 0, and a single space counts as no colour.
    String[][] checks = {{"series", "", "车辆型号不能为空"}, {"frame_size", "", "请输入车架尺寸"},
        {"frame_size", "0", "请输入车架尺寸"}, {"frame_size", "2a", "请输入正确的车架尺寸"}, {"color", " ", "请输入车辆颜色"},
        {"deposit", "0", "请输车辆押金"}, {"price", "", "无效的价格"}, {"rent_price_per_day", "", "无效的日租价格"},
        {"rent_price_per_hour", "0", "无效的小时租价"}, {"stock_amount_hour", "", "请输入库存数量"},
        {"series", "检查<script>", "不能输入特殊字符"}};
    for (String[] c : checks) {
      // getIdentifier turns the id name in the table into its R.id value at run time.
      int id = e.getResources().getIdentifier(c[0], "id", e.getPackageName());
      String before = text(e, id);
      type(e, id, c[1]);
      assertRefused(e, c[2]);
      type(e, id, before);
      // Retyping the baseline brings the price-derived rent and deposit fields back after a round
      // that cleared one of them.
      fill(e, "检查", "黑", "26", "1000", "1");
    }
    // The start time is checked last, once all the text fields pass.
    e.selectedStartTime = null;
    assertRefused(e, "请输入最小起租时间");
  }

  @Test
  public void photosFillAtMostThreeSlotsAndALongPressAsksToDeleteOne() throws Exception {
    BikeHourEditActivity e = addFrom(BikeScreens.open(BikeScreens.MERCHANT));
    ViewGroup slots = slots(e);
    assertEquals(1, slots.getChildCount());
    assertEquals("车辆照片", ((TextView) slots.getChildAt(0).findViewById(R.id.photo_text)).getText().toString());
    // A 2048 x 1024 image is scaled to 1024 x 512, keeping its 2:1 shape.
    pickPhoto(e, 2048, 1024);
    ImageView first = image(slots, 0);
    Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
    assertEquals(1024, shown.getWidth()); // scaled to at most 1024
    assertEquals(512, shown.getHeight());
    // The scaled photo is written to the app's files directory, named after the slot's view id.
    assertTrue(new File(e.getFilesDir(), first.getId() + ".jpg").isFile());
    assertEquals(2, slots.getChildCount());
    pickPhoto(e, 300, 300);
    assertEquals(3, slots.getChildCount());
    pickPhoto(e, 300, 300);
    assertEquals(3, slots.getChildCount()); // no add slot beyond three photos
    for (int i = 0; i < 3; i++) assertTrue(image(slots, i).getTag() instanceof RemoteImage);

    // This is the second photo's name, which should move to the first slot once the first photo is
    // deleted.
    String kept = ((RemoteImage) image(slots, 1).getTag()).getName();
    image(slots, 0).performLongClick();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("确定要删除这张照片吗？", shadowOf(d).getMessage().toString());
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling the looper lets the removal take effect on the slots.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(3, slots.getChildCount()); // two photos and an add slot again
    assertEquals(kept, ((RemoteImage) image(slots, 0).getTag()).getName());
    // The third slot is the add slot again, and it has no tag.
    assertNull(image(slots, 2).getTag());
  }

  /** Back on the bike list, waits for its reload to show series. */
  private static ListView backTo(final ListView list, final String series) throws Exception {
    BikeScreens.back();
    // The reload is asynchronous, so the test polls until a row with the series appears.
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return row(list, series) >= 0;
      }
    });
    return list;
  }

  // The hour tab's footer add, confirmed.
  private static BikeHourEditActivity addFrom(BikeListActivity a) throws Exception {
    list(a, 1).findViewById(R.id.addBikeInfo).performClick();
    // Adding asks for confirmation first, and the positive button goes on to the edit screen.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    BikeHourEditActivity e = BikeScreens.started(a, BikeHourEditActivity.class);
    // Idling runs the screen's posted start-up work before callers assert on it.
    shadowOf(Looper.getMainLooper()).idle();
    return e;
  }

  /** Hands the picker a PNG of w x h through the content uri it gets back; waits for the upload. */
  private static String pickPhoto(BikeHourEditActivity e, int w, int h) throws Exception {
    ViewGroup slots = slots(e);
    // The last slot is the add slot; this holds until three photos fill every slot.
    final ImageView slot = image(slots, slots.getChildCount() - 1);
    slot.performClick();
    ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    // The request code is the slot's view id, which is how the result finds its way back to that
    // slot.
    assertEquals(slot.getId(), pick.requestCode);
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.RED);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    b.compress(Bitmap.CompressFormat.PNG, 100, out);
    final byte[] png = out.toByteArray();
    // The uri carries the slot id, so each pick gets its own content uri.
    Uri uri = Uri.parse("content://media/external/images/media/" + slot.getId());
    // When the activity opens the uri, the content resolver hands it these PNG bytes.
    shadowOf(e.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
      @Override
      public InputStream get() {
        return new ByteArrayInputStream(png);
      }
    });
    // The result is delivered as a gallery picker would deliver it, with the uri as data.
    shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    TestSupport.waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return slot.getTag() instanceof RemoteImage && ((RemoteImage) slot.getTag()).getName() != null;
      }
    });
    return ((RemoteImage) slot.getTag()).getName();
  }

  private static void fill(BikeHourEditActivity e, String series, String color, String size, String price, String stock) {
    type(e, R.id.series, series);
    type(e, R.id.color, color);
    type(e, R.id.frame_size, size);
    type(e, R.id.price, price);
    type(e, R.id.stock_amount_hour, stock);
  }

  private static void save(BikeHourEditActivity e) throws Exception {
    e.findViewById(R.id.navi_right).performClick();
    // The screen finishes only after the save reply, so callers can go straight back to the list.
    waitFinishing(e);
  }

  private static void assertRefused(BikeHourEditActivity e, String toast) {
    // Resetting the toasts keeps a toast from an earlier check from satisfying this one.
    ShadowToast.reset();
    e.findViewById(R.id.navi_right).performClick();
    assertEquals(toast, ShadowToast.getTextOfLatestToast());
    assertTrue(e.findViewById(R.id.navi_right).isEnabled()); // nothing was sent
  }

  private static void assertSpinner(Activity e, int id, String selected, int count) {
    Spinner s = e.findViewById(id);
    // The selection and the count are joined into one string, for example 四号东店2, so a single
    // assertion checks both.
    assertEquals(selected + count, s.getSelectedItem().toString() + s.getCount());
  }

  private static void select(Activity e, int id, String item) throws Exception {
    Spinner s = e.findViewById(id);
    // The loop does not stop at a match; if the item is missing, the selection is left unchanged
    // and the assertion below fails.
    for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(item)) s.setSelection(i);
    // Idling lets the spinner's selection listener run before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(item, s.getSelectedItem().toString());
  }

  private static String prices(Activity e) {
    // The result reads like 20|5|500: day rent, hour rent and deposit.
    return text(e, R.id.rent_price_per_day) + "|" + text(e, R.id.rent_price_per_hour) + "|" + text(e, R.id.deposit);
  }

  private static ViewGroup slots(Activity e) {
    return e.findViewById(R.id.images);
  }

  private static ImageView image(ViewGroup slots, int i) {
    return (ImageView) ((ViewGroup) slots.getChildAt(i)).getChildAt(0);
  }
}
