/*
 * Passes the connectivity check unchanged to CommentUtils.isNetworkAvailable.
 */
package cn.com.selvedex.app.util;

import android.content.Context;

public class NetworkUtils {
  public static boolean isNetworkConnected(Context ctx) {
    return CommentUtils.isNetworkAvailable(ctx);
  }
}
