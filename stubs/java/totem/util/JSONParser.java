// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

import com.google.gson.Gson;

/** JSON to and from objects (Gson; JSON keys are field names). */
public class JSONParser {

  private static final Gson gson = new Gson();

  public static <T> T fromJson(String json, Class<T> cls) {
    return gson.fromJson(json, cls);
  }

  public static String toJson(Object obj) {
    return gson.toJson(obj);
  }
}
