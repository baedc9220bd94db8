/*
 * Takes the StoreInfo parcel from the intent and lists its bikes in the store-list layout. A tap
 * passes the bike's store id and bike id, with the store's name, on to BikeInfoActivity.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.StoreInfo;

import totem.widget.SimpleBaseAdapter;

/** The bikes of the "store_info" handed in by StoreInfoActivity; a tap opens the bike. */
public class StoreBikeDetailActivity extends PlainActivity implements AdapterView.OnItemClickListener {
  /**
   * Kept after onCreate because onItemClick needs the store name; the screen requires the
   * "store_info" extra to be present.
   */
  private StoreInfo storeInfo;

  public StoreBikeDetailActivity() {
    super(R.layout.activity_store_list, R.string.scr_store_bikes);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    storeInfo = getIntent().getParcelableExtra("store_info");
    ListView listView = findView(R.id.lv_store_list);
    listView.setOnItemClickListener(this);
    // Each row shows the brand name and series joined with no separator, and the daily rent; for
    // example, a rent of 30 shows "30元/天".
    listView.setAdapter(new SimpleBaseAdapter<Bike>(context, storeInfo.getBikes(), R.layout.item_store_list) {
      @Override
      public void reuseItemView(int position, View convertView, ViewHolder holder) {
        Bike bike = getItem(position);
        ((TextView) holder.getView(R.id.item_title)).setText(bike.getBrand_name() + bike.getSeries());
        ((TextView) holder.getView(R.id.item_detail)).setText(bike.getRent_per_day() + "元/天");
      }
    });
  }

  /** The same extras as StoreInfoActivity.onItemClick sends to BikeInfoActivity. */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter item at the tapped row, the same Bike drawn there.
    Bike bike = (Bike) parent.getItemAtPosition(position);
    startActivity(new Intent(this, BikeInfoActivity.class).putExtra("store_id", bike.getStore_id())
        .putExtra("store_name", storeInfo.getName()).putExtra("bike_id", bike.getBike_id()));
  }
}
