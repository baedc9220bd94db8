package cn.com.selvedex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PNG bitmap files by directory path (ending with "/", which the caller creates) and file name.
 */
public class ImageUtils {

  public static void saveBitmap(String dirPath, String fileName, Bitmap bmp) {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(dirPath + fileName);
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (out != null) try { out.close(); } catch (IOException e) { e.printStackTrace(); }
    }
  }

  /** The decoded file, or null when it does not exist. */
  public static Bitmap readBitmap(String dirPath, String fileName) {
    return BitmapFactory.decodeFile(dirPath + fileName);
  }
}
