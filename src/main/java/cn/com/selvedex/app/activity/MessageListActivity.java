/*
 * Opens the shared plain screen titled with the message-list string.
 */
package cn.com.selvedex.app.activity;

import cn.com.selvedex.app.R;

public class MessageListActivity extends PlainActivity {
  public MessageListActivity() {
    super(R.string.scr_message_list);
  }
}
