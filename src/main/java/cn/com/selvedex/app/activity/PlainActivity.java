package cn.com.selvedex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.selvedex.app.R;

import totem.app.BaseActivity;

/**
 * A screen with the shared navigation bar: its title and a back button that closes it. Without
 * a layout of its own it is the plain screen (activity_plain).
 */
abstract class PlainActivity extends BaseActivity {
  private final int layoutId;
  private final int titleId;

  PlainActivity(int titleId) {
    this(R.layout.activity_plain, titleId);
  }

  PlainActivity(int layoutId, int titleId) {
    this.layoutId = layoutId;
    this.titleId = titleId;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(layoutId);
    ((TextView) findViewById(R.id.navi_title)).setText(titleId);
    findViewById(R.id.navi_right).setVisibility(View.GONE);
    findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
