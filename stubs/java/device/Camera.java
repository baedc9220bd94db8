// Stands in for the camera, a device: it takes no picture but hands the scanner one frame, read
// from the image file that the system property "selvedex.camera" names (as the location stand-in
// reads "selvedex.location").
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class Camera {

  /** The frame the camera sees now; null with no property, no file or no image in it. */
  public static Bitmap takeFrame() {
    String path = System.getProperty("selvedex.camera");
    if (path == null) {
      return null;
    }
    try (FileInputStream in = new FileInputStream(path)) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      return null;
    }
  }
}
