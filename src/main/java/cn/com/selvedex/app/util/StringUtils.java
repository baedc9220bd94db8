package cn.com.selvedex.app.util;

import com.loopj.android.http.RequestParams;

public class StringUtils {
  private static final String ALLOWED_PUNCTUATION = ",.;:!?'\"()[]-_/+&=%#*~@，。；：！？、（）【】“”‘’《》—…·";

  /**
   * True when a param value holds a character other than letters (CJK included), digits, spaces
   * and common punctuation. Reads RequestParams.toString() ("k=v&k2=v2", values unencoded).
   */
  public static boolean hasSpecialChar(RequestParams params) {
    String s = params.toString();
    for (int i = 0; i < s.length(); ) {
      int c = s.codePointAt(i);
      if (!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c) && !Character.isWhitespace(c)
          && ALLOWED_PUNCTUATION.indexOf(c) < 0) {
        return true;
      }
      i += Character.charCount(c);
    }
    return false;
  }
}
