// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top and loads more at its end (reaching the
 * last row, or tapping the "加载更多" footer). Header and footer are not items.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

  public interface PullToRefreshListener {
    void onRefresh();

    void onLoadMore();
  }

  private final TextView headerText;
  private final TextView footerText;
  private final int pullDistance;
  private PullToRefreshListener listener;
  private boolean canRefresh;
  private boolean canLoadMore;
  private boolean refreshing;
  private boolean loading;
  private float startY = -1;
  private boolean release;

  public PullToRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    int pad = pullDistance / 4;
    headerText = new TextView(context);
    headerText.setGravity(Gravity.CENTER);
    headerText.setPadding(pad, pad, pad, pad);
    headerText.setVisibility(GONE);
    LinearLayout header = new LinearLayout(context);
    header.addView(headerText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    addHeaderView(header, null, false);

    footerText = new TextView(context);
    footerText.setGravity(Gravity.CENTER);
    footerText.setPadding(pad, pad, pad, pad);
    footerText.setText("加载更多");
    footerText.setVisibility(GONE);
    footerText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        loadMore();
      }
    });
    LinearLayout footer = new LinearLayout(context);
    footer.addView(footerText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    addFooterView(footer, null, false);
    setOnScrollListener(this);
  }

  public void setCanRefresh(boolean canRefresh) {
    this.canRefresh = canRefresh;
  }

  public void setCanLoadMore(boolean canLoadMore) {
    this.canLoadMore = canLoadMore;
    footerText.setVisibility(canLoadMore ? VISIBLE : GONE);
  }

  public void setPullToRefreshListener(PullToRefreshListener listener) {
    this.listener = listener;
  }

  /** Ends a refresh (every caller passes null for lastUpdated, so it is not shown). */
  public void refreshComplete(String lastUpdated) {
    refreshing = false;
    headerText.setVisibility(GONE);
  }

  public void loadMoreComplete() {
    loading = false;
    footerText.setText("加载更多");
  }

  private boolean atTop() {
    return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
  }

  private void setHeader(String text) {
    headerText.setText(text);
    headerText.setVisibility(VISIBLE);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (canRefresh && !refreshing && listener != null) {
      switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          startY = atTop() ? ev.getY() : -1;
          release = false;
          break;
        case MotionEvent.ACTION_MOVE:
          if (startY < 0 && atTop()) {
            startY = ev.getY();
          }
          if (startY >= 0 && ev.getY() > startY) {
            release = ev.getY() - startY > pullDistance;
            setHeader(release ? "释放刷新" : "下拉刷新");
          } else {
            release = false;
            headerText.setVisibility(GONE);
          }
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          if (release && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            refreshing = true;
            setHeader("正在刷新...");
            setSelection(0);
            listener.onRefresh();
          } else {
            headerText.setVisibility(GONE);
          }
          startY = -1;
          release = false;
          break;
        default:
          break;
      }
    }
    return super.onTouchEvent(ev);
  }

  private void loadMore() {
    if (canLoadMore && !loading && !refreshing && listener != null) {
      loading = true;
      footerText.setText("正在加载...");
      listener.onLoadMore();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
      loadMore();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }
}
