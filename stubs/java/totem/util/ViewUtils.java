// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

  private static final AtomicInteger next = new AtomicInteger(1);

  /** A fresh view id in 1..0xFFFF, so it can also serve as a FragmentActivity request code. */
  public static int generateViewId() {
    for (;;) {
      int id = next.get();
      if (next.compareAndSet(id, id >= 0xFFFF ? 1 : id + 1)) {
        return id;
      }
    }
  }
}
