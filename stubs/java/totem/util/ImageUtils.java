// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/** Images kept in the app's files dir. */
public class ImageUtils {

  /** Writes bmp as a JPEG to fileName in context.getFilesDir(). */
  public static void saveBitmap(Context context, Bitmap bmp, String fileName) {
    try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
      bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
    } catch (IOException e) {
      Log.w("ImageUtils", "cannot save " + fileName, e);
    }
  }
}
