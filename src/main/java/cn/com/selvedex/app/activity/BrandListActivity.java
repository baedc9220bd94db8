/*
 * Lets the user tick brands from the global brand list and returns the ticked names to the caller
 * as a comma-separated "main_brand" result. Brands named in the incoming "main_brand" extra start
 * ticked. Selection lives on the shared Brand objects: the click handlers flip each brand's flag,
 * and the adapter draws the icons from it. Saving joins the selected names in list order.
 */
package cn.com.selvedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Brand;

import java.util.List;

import totem.app.BaseActivity;
import totem.widget.HighlightImageButton;
import totem.widget.SimpleBaseAdapter;

public class BrandListActivity extends BaseActivity {
	/**
	 * The list object held by GlobalData, so the selection flags are set on shared Brand objects.
	 */
	List<Brand> brandList;
	ListView listView;

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs until some brands are shown: each brand is reset to unselected and then re-marked
		// from the intent extra. A later resume keeps the toggles made before a pause.
		if (brandList == null || brandList.isEmpty()) initData();
	}

	public void initView() {
		// navigation top area
		HighlightImageButton imageBtn = (HighlightImageButton) findView(R.id.navi_right);
		imageBtn.setVisibility(View.GONE);
		
		HighlightImageButton navi_right_save_edit=(HighlightImageButton)findView(R.id.navi_right_save_edit);
		navi_right_save_edit.setVisibility(View.VISIBLE);
		navi_right_save_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Some brand must be ticked, unless main brands were passed in: clearing them
				// then returns "".
				StringBuffer sb = new StringBuffer("");
				// Counts ticked brands, both to place commas and to test that any were ticked;
				// ticking A and C gives "A,C".
				int index=0;
				for(Brand brand:brandList){
					if(brand.isSelected()){
						if(index++>0){
							sb.append(",");
						}
						sb.append(brand.getName());
					}
				}
				if(main_brand !=null || index>0){
					Intent intent=new Intent();
					intent.putExtra("main_brand", sb.toString());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					showToast("您还未选择任何品牌");
				}
			}
		});
		
		TextView tv_title = (TextView) findView(R.id.navi_title);
		tv_title.setText("选择品牌");

		listView = (ListView) findView(R.id.listView);
	}

	/**
	 * Null when the extra is absent, and then saving requires at least one tick.
	 */
	String main_brand;

	public void initData() {
		String[] selected = null;
		main_brand=getIntent().getStringExtra("main_brand");
		if(main_brand!=null){
			// Names must match exactly after splitting on commas, so "A,B" ticks brands named "A"
			// and "B" only.
			selected = main_brand.split(",");
		}
		
		brandList = GlobalData.getInstance().getBrandList();
		for(Brand brand:brandList){
			brand.setSelected(false);
			if(selected!=null){
				for(String s:selected){
					if(brand.getName().equals(s)){
						brand.setSelected(true);
						break;
					}
				}
			}
		}
		
		BrandListViewAdapter adapter = new BrandListViewAdapter(context,
				brandList);
		listView.setAdapter(adapter);

		// The refresh is requested with no listener, so this screen is not rebuilt when it
		// finishes.
		GlobalData.getInstance().loadBrandList(null);
	}

	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Finds the Brand through the icon's tag, which the adapter sets, then flips its flag and
	 * makes the icon's selected state match.
	 */
	public void toggleChecked(View view) {
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		Brand brand = (Brand) imageView.getTag();
		boolean checked = brand.isSelected();
		brand.setSelected(!checked);
		if (brand.isSelected()) {
			imageView.setSelected(true);
		} else {
			imageView.setSelected(false);
		}
	}

	/**
	 * Takes the same steps as toggleChecked for the row's icon.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		Brand brand = (Brand) imageView.getTag();

		boolean checked = brand.isSelected();
		brand.setSelected(!checked);
		if (brand.isSelected()) {
			imageView.setSelected(true);
		} else {
			imageView.setSelected(false);
		}
	}

	class BrandListViewAdapter extends SimpleBaseAdapter<Brand> {

		public BrandListViewAdapter(Context context, List<Brand> data) {
			super(context, data, R.layout.item_brand_list);
		}

		@Override
		public void reuseItemView(int position, final View convertView,
				ViewHolder holder) {

			Brand brand = getItem(position);

			TextView textView = (TextView) holder.getView(R.id.text);
			textView.setText(brand.getName());
			
			final ImageView statusIcon = (ImageView) holder
					.getView(R.id.icon);
			// Redrawn from the flag on every bind, so recycled rows show the right state; the tag
			// lets the click handlers find the brand.
			statusIcon.setSelected(brand.isSelected());
			statusIcon.setTag(brand);

		}
	}
}
