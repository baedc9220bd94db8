/*
 * Fills the list at once from GlobalData's cached store list, which is empty before any load. It
 * then reloads from the server and rebuilds the list when the load finishes, whether or not it
 * succeeded. A tap sends the store id as "s_id" to StoreInfoActivity.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Store;

import totem.widget.SimpleBaseAdapter;

/** The merchant's stores; a tap opens the store's detail. */
public class StoreListActivity extends PlainActivity implements AdapterView.OnItemClickListener {
  private ListView listView;

  public StoreListActivity() {
    super(R.layout.activity_store_list, R.string.scr_store_list);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listView = findView(R.id.lv_store_list);
    listView.setOnItemClickListener(this);
    // Shows the cached stores right away so the list is not blank while the reload runs.
    showStores();
    GlobalData.getInstance().loadStoreList(new GlobalData.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete() {
        showStores();
      }
    });
  }

  // The adapter keeps its own copy of the list, so a reload needs a new adapter.
  private void showStores() {
    // The address line is city, district and street run together with no separator.
    listView.setAdapter(new SimpleBaseAdapter<Store>(context, GlobalData.getInstance().getStoreList(), R.layout.item_store_list) {
      @Override
      public void reuseItemView(int position, View convertView, ViewHolder holder) {
        Store store = getItem(position);
        ((TextView) holder.getView(R.id.item_title)).setText(store.getName());
        ((TextView) holder.getView(R.id.item_detail)).setText(store.getCity() + store.getDistrict() + store.getStreet());
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Store store = (Store) parent.getItemAtPosition(position);
    startActivity(new Intent(this, StoreInfoActivity.class).putExtra("s_id", store.getStore_id()));
  }
}
