/*
 * Opens the shared plain screen titled with the my-finance string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class MyFinanceListActivity extends PlainActivity {
  public MyFinanceListActivity() {
    super(R.string.scr_my_finance);
  }
}
