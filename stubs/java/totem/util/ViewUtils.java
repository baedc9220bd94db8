// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

public class ViewUtils {

  private static int last;

  /**
   * A fresh view id in 1..0xFFFF (UI thread only). It stays <= 0xFFFF so it can also serve as a
   * FragmentActivity request code.
   */
  public static int generateViewId() {
    last = last % 0xFFFF + 1;
    return last;
  }
}
