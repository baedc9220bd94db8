package cn.com.selvedex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap files by directory path (ending with "/") and file name. A ".png" name is written as PNG,
 * any other as JPEG.
 */
public class ImageUtils {

  public static void saveBitmap(String dirPath, String fileName, Bitmap bmp) {
    File dir = new File(dirPath);
    dir.mkdirs();
    boolean png = fileName.toLowerCase().endsWith(".png");
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(new File(dir, fileName));
      bmp.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (out != null) try { out.close(); } catch (IOException e) { e.printStackTrace(); }
    }
  }

  /** The decoded file, or null when it does not exist. */
  public static Bitmap readBitmap(String dirPath, String fileName) {
    File file = new File(dirPath, fileName);
    return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
  }
}
