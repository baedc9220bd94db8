/*
 * Opens the shared plain screen titled with the feedback string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class FeedBackActivity extends PlainActivity {
  public FeedBackActivity() {
    super(R.string.scr_feedback);
  }
}
