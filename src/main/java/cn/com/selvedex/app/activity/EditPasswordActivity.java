/*
 * Opens the shared plain screen titled with the edit-password string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class EditPasswordActivity extends PlainActivity {
  public EditPasswordActivity() {
    super(R.string.scr_edit_password);
  }
}
