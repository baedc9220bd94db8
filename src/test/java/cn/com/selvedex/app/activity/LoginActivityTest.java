/*
 * Exercises the login screen against the stub server. loginWith builds the screen from a given
 * intent, types the mobile and password and clicks the button found by its visible text. The tests
 * then wait for the screen to finish or for a toast. A successful login is checked through the
 * user stored on Application and through which screen, if any, was started; the back_current_page
 * extra turns a successful login from opening the main screen into only closing. A rejected input
 * must leave the screen open with no user stored.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;

import com.igexin.sdk.PushManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.User;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.click;
import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.type;
import static cn.com.selvedex.app.ScreenSupport.waitFinishing;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static cn.com.selvedex.app.TestSupport.DEMO_MOBILE;
import static cn.com.selvedex.app.TestSupport.DEMO_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  /**
   * Callers pass the intent so that extras such as back_current_page can be set before the screen
   * is built.
   */
  static LoginActivity loginWith(Intent intent, String mobile, String password) {
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    type(activity, R.id.mobile, mobile);
    type(activity, R.id.password, password);
    click(activity, "登录");
    return activity;
  }

  @Test
  public void logsInSetsUpPushAndOpensMain() throws Exception {
    // PushManager's private initialized flag is reset by reflection, so the isInitialized check
    // below can only pass if this login set push up again, not because an earlier test did.
    Field initialized = PushManager.class.getDeclaredField("initialized");
    initialized.setAccessible(true);
    initialized.set(PushManager.getInstance(), false);
    LoginActivity activity = loginWith(new Intent(), DEMO_MOBILE, DEMO_PASSWORD);
    // The login reply is asynchronous, so the stored user and the started activity are only
    // checked once the screen is finishing.
    waitFinishing(activity);
    User user = Application.getInstance().getUser(User.class);
    assertEquals(DEMO_MOBILE, user.getMobile());
    assertTrue(user.isLogin());
    assertTrue(PushManager.getInstance().isInitialized());
    started(activity, MainActivity.class);
  }

  @Test
  public void withBackCurrentPageItOnlyCloses() throws Exception {
    // Same credentials as above, but with this extra a successful login ends with no next activity
    // started.
    LoginActivity activity = loginWith(new Intent().putExtra("back_current_page", true), DEMO_MOBILE, DEMO_PASSWORD);
    waitFinishing(activity);
    assertTrue(Application.getInstance().getUser(User.class).isLogin());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void checksPhoneAndPasswordBeforeSending() {
    // Rows: an empty phone, a ten-digit number, an empty password and a five-character password,
    // each with its expected toast.
    String[][] cases = {
        {"", DEMO_PASSWORD, "请输入手机号码"},
        {"1380000000", DEMO_PASSWORD, "手机号码格式不正确"},
        {DEMO_MOBILE, "", "请输入密码"},
        {DEMO_MOBILE, "12345", "密码长度不正确"}};
    for (String[] c : cases) {
      LoginActivity activity = loginWith(new Intent(), c[0], c[1]);
      assertEquals(c[2], ShadowToast.getTextOfLatestToast());
      assertFalse(activity.isFinishing());
    }
    // After all four cases no user is stored, so none of the rejected inputs reached a login.
    assertNull(Application.getInstance().getUser(User.class));
  }

  @Test
  public void wrongPasswordShowsTheServersMessage() throws Exception {
    // A seven-character password gets past the local length check, so the refusal and its message
    // come from the server.
    LoginActivity activity = loginWith(new Intent(), DEMO_MOBILE, "1234567");
    waitToast("密码错误,请重新输入");
    assertFalse(activity.isFinishing());
    assertNull(Application.getInstance().getUser(User.class));
  }
}
