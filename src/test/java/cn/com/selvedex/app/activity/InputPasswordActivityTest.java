/*
 * Drives the password-entry screen under Robolectric and checks what a submit produces. submit
 * builds the screen with a fixed mobile and verify code in its intent, types both password fields
 * and taps the finish button. Each test then checks the toast and that no next screen was started.
 * The first test walks the local checks case by case; the second passes them and waits for the
 * server to refuse the code.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.selvedex.app.R;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.type;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputPasswordActivityTest {
  @BeforeClass
  public static void server() {
    // JUnit runs this once before any test in the class, so the server that the later waits depend
    // on is started first.
    StartApp.startServer();
  }

  /**
   * Each call builds a fresh activity from the same intent, so the cases in a loop share no typed
   * text; the returned activity lets callers check what it started.
   */
  static InputPasswordActivity submit(String password, String again) {
    Intent intent = new Intent().putExtra("mobile", "13900000303").putExtra("verify_code", "1234");
    InputPasswordActivity activity = Robolectric.buildActivity(InputPasswordActivity.class, intent).setup().get();
    type(activity, R.id.password, password);
    type(activity, R.id.password_two, again);
    activity.findViewById(R.id.over_button).performClick();
    return activity;
  }

  @Test
  public void checksBothPasswordsBeforeRegistering() {
    // Each row is password, repeat and expected toast: an empty first field, an empty second
    // field, five matching characters (too short), and two six-character values that differ.
    String[][] cases = {
        {"", "abc123", "请输入密码"},
        {"abc123", "", "请再次输入新密码"},
        {"abc12", "abc12", "密码长度不正确"},
        {"abc123", "abc124", "两次输入的密码不一致"}};
    for (String[] c : cases) {
      InputPasswordActivity activity = submit(c[0], c[1]);
      assertEquals(c[2], ShadowToast.getTextOfLatestToast());
      assertNull(shadowOf(activity).getNextStartedActivity());
    }
  }

  @Test
  public void aCodeTheServerNeverSentIsRefused() throws Exception {
    // the fields take 16 characters, the most the register rule allows, so 18 typed still register
    InputPasswordActivity activity = submit("abcdefgh1234567890", "abcdefgh1234567890");
    // This toast is awaited rather than read at once, because it depends on a server reply rather
    // than a local check.
    waitToast("验证码错误");
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
