package cn.com.selvedex.app.util;

public class PriceFormatter {
  /** Prices are whole yuan (as every screen shows them, "…元"); 0 (unset) -> "" so the field shows its hint. */
  public static String formatPrice(long price) {
    return price == 0 ? "" : String.valueOf(price);
  }
}
