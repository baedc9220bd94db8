// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Base of the app's activities: context, image loader, toasts, a loading dialog, the keyboard. */
public class BaseActivity extends FragmentActivity {

  protected Context context;
  protected ImageLoader imageLoader;
  private ProgressDialog loadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    imageLoader = ImageLoader.getInstance();
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int id) {
    return (T) findViewById(id);
  }

  public void showToast(int resId) {
    showToast(getString(resId));
  }

  public void showToast(String text) {
    showToast(text, Toast.LENGTH_SHORT);
  }

  public void showToast(String text, int duration) {
    Toast.makeText(this, text, duration).show();
  }

  public void showLoading() {
    showLoading("请稍候...");
  }

  public void showLoading(int messageResId) {
    showLoading(getString(messageResId));
  }

  private void showLoading(String message) {
    hiddenLoadingView();
    loadingDialog = ProgressDialog.show(this, null, message, true, false);
  }

  /** Closes the loading dialog; does nothing when none is shown. */
  public void hiddenLoadingView() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    loadingDialog = null;
  }

  /** Hides the soft keyboard of the focused view, if any. */
  public void hiddenKeyboard() {
    View focus = getCurrentFocus();
    if (focus != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }
}
