package cn.com.selvedex.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushManager;

/**
 * Getui push: registration at login; received messages are only logged.
 */
public class GeituiPushReceiver extends BroadcastReceiver {

  public static void init(Context context) {
    PushManager.getInstance().initialize(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("Selvedex_log", "push message: " + intent.getAction());
  }
}
