/*
 * Checks the brand picker. open first fills GlobalData's brands from the server and waits for the
 * load listener, then starts the screen with main_brand, a comma-separated list of names to tick.
 * row finds a brand row by its text, and save clicks save and returns the main_brand string from
 * the RESULT_OK result intent. Tapping a row toggles its tick; with no main brands given, saving
 * with nothing ticked is refused.
 */
package cn.com.selvedex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import stubserver.StartApp;

import static cn.com.selvedex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The brand picker over GlobalData's brands (loaded from /brand/list first, as the app does at its start). */
@RunWith(RobolectricTestRunner.class)
public class BrandListActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  private static BrandListActivity open(String mainBrand) throws Exception {
    // The listener sets this flag, and the wait below polls it on the main looper.
    final boolean[] loaded = new boolean[1];
    GlobalData.getInstance().loadBrandList(new GlobalData.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete() {
        loaded[0] = true;
      }
    });
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return loaded[0];
      }
    });
    return Robolectric.buildActivity(BrandListActivity.class, new Intent().putExtra("main_brand", mainBrand)).setup().get();
  }

  private static View row(BrandListActivity a, String name) {
    ListView list = a.findViewById(R.id.listView);
    // Only rows that are laid out are searched; a brand scrolled out of view is reported as
    // missing.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(name)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("no row " + name);
  }

  private static String save(BrandListActivity a) {
    a.findViewById(R.id.navi_right_save_edit).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    return shadowOf(a).getResultIntent().getStringExtra("main_brand");
  }

  @Test
  public void ticksTheMainBrandsTogglesOnTapAndSavesTheTicked() throws Exception {
    BrandListActivity a = open("捷安特,崔克");
    assertTrue(row(a, "捷安特").findViewById(R.id.icon).isSelected());
    assertTrue(row(a, "崔克").findViewById(R.id.icon).isSelected());
    assertFalse(row(a, "美利达").findViewById(R.id.icon).isSelected());
    row(a, "美利达").performClick();
    row(a, "捷安特").performClick();
    assertTrue(row(a, "美利达").findViewById(R.id.icon).isSelected());
    // 捷安特 was unticked and 美利达 ticked, so the result holds 美利达 and 崔克.
    assertEquals("美利达,崔克", save(a));
  }

  @Test
  public void withoutMainBrandsATickedBrandIsNeededAndSaved() throws Exception {
    BrandListActivity a = open(null);
    a.findViewById(R.id.navi_right_save_edit).performClick();
    // With no main brands passed in, saving with nothing ticked shows this toast.
    assertEquals("您还未选择任何品牌", ShadowToast.getTextOfLatestToast());
    row(a, "大行").performClick();
    assertEquals("大行", save(a));
  }

  @Test
  public void nothingTickedSavesAnEmptyList() throws Exception {
    BrandListActivity a = open("大行");
    row(a, "大行").performClick();
    // When main brands were passed in, unticking all of them saves an empty string rather than
    // being refused.
    assertEquals("", save(a));
  }
}
