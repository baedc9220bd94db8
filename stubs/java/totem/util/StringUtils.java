// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

public class StringUtils {

  /** True for null or text that is blank once trimmed. */
  public static boolean isEmpty(String s) {
    return s == null || s.trim().length() == 0;
  }
}
