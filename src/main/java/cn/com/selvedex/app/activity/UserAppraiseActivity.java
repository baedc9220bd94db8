/*
 * Opens the shared plain screen titled with the user-appraise string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class UserAppraiseActivity extends PlainActivity {
  public UserAppraiseActivity() {
    super(R.string.scr_user_appraise);
  }
}
