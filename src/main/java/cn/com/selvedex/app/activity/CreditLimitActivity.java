/*
 * Opens the shared plain screen titled with the credit-limit string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class CreditLimitActivity extends PlainActivity {
  public CreditLimitActivity() {
    super(R.string.scr_credit_limit);
  }
}
