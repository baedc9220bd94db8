/*
 * Opens the shared plain screen titled with the bill detail string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class BillDetailActivity extends PlainActivity {
  public BillDetailActivity() {
    super(R.string.scr_bill_detail);
  }
}
