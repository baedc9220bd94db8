// Stands in for the Getui push SDK (com.igexin.sdk), written from its callers in the app.
package com.igexin.sdk;

import android.content.Context;

/** Registration only; does nothing else. */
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
