// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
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
    File file = new File(context.getFilesDir(), fileName);
    if (!file.exists()) {
      return null;
    }
    try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
      return new Gson().fromJson(in, cls);
    } catch (Exception e) {
      return null;
    }
  }
}
