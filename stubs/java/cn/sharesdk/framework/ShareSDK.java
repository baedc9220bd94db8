// Stands in for ShareSDK (cn.sharesdk.*), written from its callers in the app.
package cn.sharesdk.framework;

import android.content.Context;

/** The sharing service's entry point; does nothing. */
public class ShareSDK {
  public static void initSDK(Context context) {
  }
}
