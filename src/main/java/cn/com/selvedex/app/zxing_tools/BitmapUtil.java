/*
 * Converts between text and QR-code bitmaps with ZXing. createQRCode encodes the text and paints
 * the module matrix, and decodeQRCode binarizes an image's pixels and reads its code.
 */
package cn.com.selvedex.app.zxing_tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

public class BitmapUtil {

  /** A square black-on-white QR code of content, sizePx wide; null for empty content. */
  public static Bitmap createQRCode(String content, int sizePx) throws WriterException {
    // Checked first because ZXing's writer rejects empty contents with an exception.
    if (content == null || content.length() == 0) return null;
    BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx);
    // Sizes come from the matrix, which can be larger than sizePx when the code needs more modules
    // than fit.
    int w = matrix.getWidth(), h = matrix.getHeight();
    int[] pixels = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Row-major: with w = 200, module (3, 2) lands at index 403.
        pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
  }

  /** The text of the QR code the image shows; null when it shows none. */
  public static String decodeQRCode(Bitmap image) {
    int w = image.getWidth(), h = image.getHeight();
    int[] pixels = new int[w * h];
    image.getPixels(pixels, 0, w, 0, 0, w, h);
    try {
      return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    } catch (ReaderException e) {
      // Covers a missing code as well as checksum and format failures.
      return null;
    }
  }
}
