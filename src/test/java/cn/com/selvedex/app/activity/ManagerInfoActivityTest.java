/*
 * Tests the user details screen and logout against the stub server. loaded builds the screen for
 * an intent and waits until the phone field has text, which marks the details reply as handled;
 * the tests then read fields by id. The identity check state shows through which of the success,
 * pending and refused views are visible. The logout test first logs in and lets the main screen's
 * mine tab cache and refresh the user. Declining the confirmation must change nothing. Accepting
 * must clear the stored user and every file, open login with CLEAR_TOP and finish, after which the
 * resumed tab shows a logged-out state.
 */
package cn.com.selvedex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.User;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.click;
import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.text;
import static cn.com.selvedex.app.TestSupport.DEMO_MOBILE;
import static cn.com.selvedex.app.TestSupport.DEMO_PASSWORD;
import static cn.com.selvedex.app.TestSupport.login;
import static cn.com.selvedex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagerInfoActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  /**
   * setup returns before the network reply lands, so every test that reads the fields goes through
   * this wait.
   */
  static ManagerInfoActivity loaded(Intent intent) throws Exception {
    final ManagerInfoActivity activity = Robolectric.buildActivity(ManagerInfoActivity.class, intent).setup().get();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return text(activity, R.id.phone).length() > 0;
      }
    });
    return activity;
  }

  @Test
  public void profileOpensTheUsersDetails() throws Exception {
    login(DEMO_MOBILE, DEMO_PASSWORD);
    ProfileStoreActivity profile = Robolectric.buildActivity(ProfileStoreActivity.class).setup().get();
    assertEquals(DEMO_MOBILE, text(profile, R.id.profile_mobile));
    profile.findViewById(R.id.profile_info).performClick();
    // The profile screen passes the user id as a long extra, and the same intent is reused to
    // build the details screen.
    Intent intent = started(profile, ManagerInfoActivity.class);
    assertEquals(10001L, intent.getLongExtra("user_id", 0));
    ManagerInfoActivity info = loaded(intent);
    // Pairs of expected text and view id, with the id kept as a string so both fit one array; the
    // eighteen-character ID keeps its first eight and last two characters and masks the eight
    // between.
    String[][] shown = {{"王建国", "" + R.id.name}, {DEMO_MOBILE, "" + R.id.phone}, {"男", "" + R.id.sex},
        {"36", "" + R.id.age}, {"20010001", "" + R.id.qq}, {"wjg_bike", "" + R.id.weixin},
        {"wangjg@example.com", "" + R.id.emaile}, {"11010819********45", "" + R.id.sfz_number}};
    for (String[] s : shown) {
      assertEquals(s[0], text(info, Integer.parseInt(s[1])));
    }
    assertEquals(View.VISIBLE, info.findViewById(R.id.auth_success).getVisibility());
  }

  @Test
  public void idUnderReviewAndIdRefusedShowTheirState() throws Exception {
    // User 10003's ID is under review, so the pending view shows and the upload view is hidden;
    // user 10004's was refused.
    ManagerInfoActivity review = loaded(new Intent().putExtra("user_id", 10003L));
    assertEquals("女", text(review, R.id.sex));
    assertEquals(View.VISIBLE, review.findViewById(R.id.sfz_ing).getVisibility());
    assertEquals(View.GONE, review.findViewById(R.id.sfz).getVisibility());
    ManagerInfoActivity refused = loaded(new Intent().putExtra("user_id", 10004L));
    assertEquals(View.VISIBLE, refused.findViewById(R.id.auth_faile).getVisibility());
    assertEquals(View.GONE, refused.findViewById(R.id.auth_success).getVisibility());
  }

  @Test
  public void idNumberMasksAFifteenDigitNumberAndTakesNone() throws Exception {
    ManagerInfoActivity info = loaded(new Intent().putExtra("user_id", 10001L));
    // A fifteen-character number keeps its first eight characters and masks the other seven; null
    // gives an empty string.
    assertEquals("11010888*******", info.IDNumber("110108880101123"));
    assertEquals("", info.IDNumber(null));
  }

  @Test
  public void changePasswordOpensItsScreen() throws Exception {
    ManagerInfoActivity info = loaded(new Intent().putExtra("user_id", 10001L));
    click(info, "修改密码");
    started(info, EditPasswordActivity.class);
  }

  @Test
  public void logoutAsksThenClearsTheUserAndTheFilesAndTheHomeTabIsLoggedOut() throws Exception {
    // loggedIn is kept so that the wait can tell when a refresh has replaced the stored user
    // object.
    final User loggedIn = login(DEMO_MOBILE, DEMO_PASSWORD);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 2)).setup();
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        // the tab's profile is cached and its /user/detail refresh has replaced the user
        return Application.getInstance().getFileStreamPath("userInfo.json").exists()
            && Application.getInstance().getUser(User.class) != loggedIn;
      }
    });
    // The main screen is paused and stopped while the details are open, and resumed at the end so
    // its tab reads the cleared user again.
    main.pause().stop();
    ManagerInfoActivity info = loaded(new Intent().putExtra("user_id", 10001L));
    click(info, "退出登录");
    // The negative button declines the logout; idling the main looper runs any posted work before
    // the user is checked.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(Application.getInstance().getUser(User.class).isLogin());
    assertFalse(info.isFinishing());
    click(info, "退出登录");
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(Application.getInstance().getUser(User.class));
    // Logout must leave the files directory empty, including the userInfo.json the tab cached.
    assertEquals(0, info.getFilesDir().list().length);
    Intent next = started(info, LoginActivity.class);
    // CLEAR_TOP is tested as one bit, since other flags may be set too.
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    assertTrue(info.isFinishing());
    main.restart().start().resume();
    assertEquals("未登录", text(main.get(), R.id.name));
    assertEquals(View.VISIBLE, main.get().findViewById(R.id.login).getVisibility());
    assertEquals(View.GONE, main.get().findViewById(R.id.shop_manager_auth).getVisibility());
  }
}
