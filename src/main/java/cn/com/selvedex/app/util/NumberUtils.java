package cn.com.selvedex.app.util;

public class NumberUtils {
  /** A frame size with at most one decimal and no trailing ".0" (26.0 -> "26", 27.5 -> "27.5"); 0 (unset) -> "". */
  public static String formatFrameSize(double size) {
    if (size == 0) return "";
    String s = String.valueOf(Math.round(size * 10) / 10.0);
    return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
  }
}
