// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** An activity that picks photos from the gallery into ImageViews whose ids are the request codes. */
public class PhotoPickerActivity extends BaseActivity {

  /** Opens the system picker for an image; the result comes back under requestCode. */
  public void pickImage(int requestCode) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    startActivityForResult(intent, requestCode);
  }

  /** Asks before deleting the photo shown in viewId. */
  public void deletePhotoPrompts(final int viewId, final int defaultResourceId) {
    new AlertDialog.Builder(this)
        .setMessage("确定要删除这张照片吗？")
        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            deletePhoto(viewId, defaultResourceId);
          }
        })
        .setNegativeButton("取消", null)
        .show();
  }

  /** Puts the default image back into viewId and forgets the photo it held. */
  protected void deletePhoto(int viewId, int defaultResourceId) {
    ImageView imageView = findView(viewId);
    imageView.setImageResource(defaultResourceId);
    imageView.setTag(null);
  }

  /** The picked image, scaled so that its longer side is at most maxSize; null if none was picked. */
  protected Bitmap imagePickerResult(int requestCode, int resultCode, Intent data, int maxSize) {
    if (resultCode != RESULT_OK || data == null || data.getData() == null) {
      return null;
    }
    Uri uri = data.getData();
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      try (InputStream in = getContentResolver().openInputStream(uri)) {
        BitmapFactory.decodeStream(in, null, options);
      }
      int longer = Math.max(options.outWidth, options.outHeight);
      int sample = 1;
      while (longer / (sample * 2) >= maxSize) {
        sample *= 2;
      }
      options = new BitmapFactory.Options();
      options.inSampleSize = sample;
      Bitmap bitmap;
      try (InputStream in = getContentResolver().openInputStream(uri)) {
        bitmap = BitmapFactory.decodeStream(in, null, options);
      }
      if (bitmap == null) {
        return null;
      }
      longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
      if (longer > maxSize) {
        float scale = (float) maxSize / longer;
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
      }
      return bitmap;
    } catch (IOException e) {
      return null;
    }
  }
}
