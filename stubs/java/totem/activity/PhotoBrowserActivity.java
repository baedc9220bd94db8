// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import totem.app.BaseActivity;

/** Full-screen photo browser: extras "photos" (ArrayList of urls) and "current_item" (int). */
public class PhotoBrowserActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
    ViewPager pager = new ViewPager(this);
    pager.setBackgroundColor(Color.BLACK);
    pager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return photos.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLoader.displayImage(photos.get(position), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }
    });
    pager.setCurrentItem(getIntent().getIntExtra("current_item", 0));
    setContentView(pager);
  }
}
