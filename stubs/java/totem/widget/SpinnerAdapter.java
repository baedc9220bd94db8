// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A Spinner adapter over model objects, labelled by their toString(). The item and drop-down
 * layouts carry a TextView with the id @android:id/text1.
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {

  public SpinnerAdapter(Context context, int itemLayoutResId, List<T> items) {
    super(context, itemLayoutResId, android.R.id.text1, items);
  }
}
