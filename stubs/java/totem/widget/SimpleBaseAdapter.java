// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over rows inflated from one layout. It keeps its own copy of the list it is
 * given (null counts as empty): later pages are added with addAll.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

  private final Context itemContext;
  private final List<T> items;
  private final int itemLayoutResId;

  public SimpleBaseAdapter(Context context, List<T> data, int itemLayoutResId) {
    this.itemContext = context;
    this.items = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    this.itemLayoutResId = itemLayoutResId;
  }

  /** Fills the row convertView (already inflated, its views reachable through holder) for position. */
  public abstract void reuseItemView(int position, View convertView, ViewHolder holder);

  public void addAll(List<T> more) {
    if (more != null) {
      items.addAll(more);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(itemContext).inflate(itemLayoutResId, parent, false);
      convertView.setTag(new ViewHolder(convertView));
    }
    reuseItemView(position, convertView, (ViewHolder) convertView.getTag());
    return convertView;
  }

  /** Finds the views of one row once and remembers them. */
  public static class ViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
      View view = views.get(id);
      if (view == null) {
        view = itemView.findViewById(id);
        views.put(id, view);
      }
      return (V) view;
    }
  }
}
