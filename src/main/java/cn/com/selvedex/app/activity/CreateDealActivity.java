/*
 * Opens the shared plain screen titled with the create-deal string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class CreateDealActivity extends PlainActivity {
  public CreateDealActivity() {
    super(R.string.scr_create_deal);
  }
}
