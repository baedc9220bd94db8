/* Stand-in for the Getui push SDK (com.igexin.sdk): registration only; does nothing else. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
  private static final PushManager INSTANCE = new PushManager();
  private boolean initialized;

  public static PushManager getInstance() {
    return INSTANCE;
  }

  public void initialize(Context context) {
    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }
}
