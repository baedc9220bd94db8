// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import totem.util.FileUtils;

/** Base of the app's fragments: context, image loader, toasts and small caches in the files dir. */
public class BaseFragment extends Fragment {

  protected Context context;
  protected ImageLoader imageLoader;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    imageLoader = ImageLoader.getInstance();
  }

  public void showToast(int resId) {
    showToast(getString(resId));
  }

  public void showToast(String text) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  /** Closes the hosting activity's loading dialog, if it shows one. */
  public void hiddenLoadingView() {
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).hiddenLoadingView();
    }
  }

  /** Reads a list cached by writeParcelableList under key; null when there is none. */
  @SuppressWarnings("unchecked")
  public <T extends Parcelable> List<T> readParcelableList(String key, Class<T> cls) {
    Parcel parcel = Parcel.obtain();
    try {
      byte[] data = FileUtils.readFile(context, key);
      parcel.unmarshall(data, 0, data.length);
      parcel.setDataPosition(0);
      return parcel.createTypedArrayList((Parcelable.Creator<T>) cls.getField("CREATOR").get(null));
    } catch (Exception e) {
      return null;
    } finally {
      parcel.recycle();
    }
  }

  /** Caches list under key (a file in the files dir), marshalled through a Parcel. */
  public <T extends Parcelable> void writeParcelableList(String key, List<T> list) {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeTypedList(list);
      byte[] data = parcel.marshall();
      try (FileOutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE)) {
        out.write(data);
      }
    } catch (IOException e) {
      context.deleteFile(key);
    } finally {
      parcel.recycle();
    }
  }

  public void writeListToJsonFile(Context ctx, String fileName, List<?> list) {
    FileUtils.writeObjectToJsonFile(ctx, fileName, list);
  }
}
