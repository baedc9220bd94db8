/*
 * Opens the shared plain screen titled with the pay string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class PayActivity extends PlainActivity {
  public PayActivity() {
    super(R.string.scr_pay);
  }
}
