/*
 * Covers sign-up by code. sendCode builds the code screen, types a phone number and asks for a
 * code; the tests then wait for the toast and read the code from StartApp.server.lastCode. The
 * first test goes on through the password screen and the profile screen, then logs in with the new
 * password. Each test uses its own number, because a registered number gets no code, as the last
 * test shows with the demo number.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.User;
import stubserver.StartApp;

import static cn.com.selvedex.app.ScreenSupport.nextStarted;
import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.text;
import static cn.com.selvedex.app.ScreenSupport.type;
import static cn.com.selvedex.app.ScreenSupport.waitFinishing;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static cn.com.selvedex.app.TestSupport.DEMO_MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputCodeActivityTest {
  @BeforeClass
  public static void server() {
    StartApp.startServer();
  }

  /**
   * This helper does not wait; callers wait for the toast that follows the server's reply.
   */
  static InputCodeActivity sendCode(String mobile) {
    InputCodeActivity activity = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
    type(activity, R.id.mobile, mobile);
    activity.findViewById(R.id.input_code_get_code_btn).performClick();
    return activity;
  }

  @Test
  public void registersANewUserWhoCanThenLogIn() throws Exception {
    String mobile = "13900000301";
    InputCodeActivity codes = sendCode(mobile);
    waitToast("验证码已发送");
    assertEquals(View.GONE, codes.findViewById(R.id.input_code_get_code_btn).getVisibility());
    assertEquals(View.VISIBLE, codes.findViewById(R.id.count_down).getVisibility());
    // The countdown shows one or two digits of seconds followed by the suffix.
    assertTrue(text(codes, R.id.count_down).matches("[1-6]?\\d秒后重新获取"));
    type(codes, R.id.code, StartApp.server.lastCode(mobile));
    codes.findViewById(R.id.over_button).performClick();
    Intent toPassword = started(codes, InputPasswordActivity.class);
    assertEquals(mobile, toPassword.getStringExtra("mobile"));
    // The password screen is given both the mobile number and the code that was accepted.
    assertEquals(StartApp.server.lastCode(mobile), toPassword.getStringExtra("verify_code"));
    // Advancing the looper clock by 61 s runs out the countdown, and the get-code button shows
    // again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    assertEquals(View.VISIBLE, codes.findViewById(R.id.input_code_get_code_btn).getVisibility());

    // The screen is built from the intent that was started, so it carries the mobile number and
    // the code.
    InputPasswordActivity passwords = Robolectric.buildActivity(InputPasswordActivity.class, toPassword).setup().get();
    type(passwords, R.id.password, "pass301");
    type(passwords, R.id.password_two, "pass301");
    passwords.findViewById(R.id.over_button).performClick();
    // The intent that follows password entry carries the newly registered User.
    Intent toProfile = nextStarted(passwords);
    User user = (User) toProfile.getSerializableExtra("user");
    assertEquals(mobile, user.getMobile());
    ProfileStoreActivity profile = Robolectric.buildActivity(ProfileStoreActivity.class, toProfile).setup().get();
    assertEquals(mobile, text(profile, R.id.profile_mobile));
    assertEquals(user.getNick_name(), text(profile, R.id.profile_nick_name));

    LoginActivity login = LoginActivityTest.loginWith(new Intent(), mobile, "pass301");
    waitFinishing(login);
    // Logging in with the new password stores the same user id in Application.
    assertEquals(user.getUser_id(), Application.getInstance().getUser(User.class).getUser_id());
  }

  @Test
  public void checksTheCodeThenTheServerRefusesAWrongOne() throws Exception {
    String mobile = "13900000302";
    InputCodeActivity activity = sendCode(mobile);
    waitToast("验证码已发送");
    // These two codes are refused on the screen itself, before any request: an empty code and a
    // code shorter than four digits.
    String[][] cases = {{"", "请输入验证码"}, {"123", "请输入4位验证码"}};
    for (String[] c : cases) {
      type(activity, R.id.code, c[0]);
      activity.findViewById(R.id.over_button).performClick();
      assertEquals(c[1], ShadowToast.getTextOfLatestToast());
    }
    // The code typed is always four digits and always differs from the real one, so it passes the
    // local check and only the server refuses it.
    type(activity, R.id.code, StartApp.server.lastCode(mobile).equals("1234") ? "4321" : "1234");
    activity.findViewById(R.id.over_button).performClick();
    waitToast("验证码错误");
    // A wrong code starts no password screen.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void aRegisteredPhoneGetsNoCode() throws Exception {
    InputCodeActivity activity = sendCode(DEMO_MOBILE);
    waitToast("该手机号已注册,请直接登录");
    assertEquals(View.VISIBLE, activity.findViewById(R.id.input_code_get_code_btn).getVisibility());
    // A refused number leaves the countdown hidden and the get-code button shown.
    assertEquals(View.GONE, activity.findViewById(R.id.count_down).getVisibility());
  }
}
