package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class ScanActivity extends PlainActivity {
  public ScanActivity() {
    super(R.string.scr_scan);
  }
}
