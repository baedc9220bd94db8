// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

/** Prices typed by the user. */
public class CurrencyUtils {

  /** Whole yuan of a price text ("12" -> 12, "12.5" -> 13); 0 when empty or not a number. */
  public static int integerPrice(String text) {
    try {
      return (int) Math.round(Double.parseDouble(text.trim()));
    } catch (RuntimeException e) {
      return 0;
    }
  }
}
