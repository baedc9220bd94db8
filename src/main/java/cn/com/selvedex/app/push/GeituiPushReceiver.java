/*
 * Starts the Getui push SDK through its PushManager singleton with the given context.
 */
package cn.com.selvedex.app.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * Getui push: registration at login.
 */
public class GeituiPushReceiver {

  public static void init(Context context) {
    PushManager.getInstance().initialize(context);
  }
}
