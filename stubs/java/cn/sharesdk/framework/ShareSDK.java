/* Stand-in for ShareSDK (cn.sharesdk.framework): the sharing service's entry point; does nothing. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
  public static void initSDK(Context context) {
  }
}
