// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Objects kept as JSON files in the app's files dir. */
public class FileUtils {

  public static void writeObjectToJsonFile(Context context, String fileName, Object obj) {
    File file = new File(context.getFilesDir(), fileName);
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
      out.write(JSONParser.toJson(obj));
    } catch (Exception e) {
      Log.w("FileUtils", "cannot write " + fileName, e);
    }
  }

  /** The object stored in fileName, or null when the file is missing or unreadable. */
  public static <T> T readObjectFromJsonFile(Context context, String fileName, Class<T> cls) {
    try {
      return JSONParser.fromJson(new String(readFile(context, fileName), "UTF-8"), cls);
    } catch (Exception e) {
      return null;
    }
  }

  /** The bytes of fileName in the files dir; FileNotFoundException when it is missing. */
  public static byte[] readFile(Context context, String fileName) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream in = context.openFileInput(fileName)) {
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
        bytes.write(buf, 0, n);
      }
    }
    return bytes.toByteArray();
  }
}
