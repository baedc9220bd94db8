package cn.com.selvedex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static cn.com.selvedex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: typing, finding a view by its text, touching, waiting for what a screen does. */
public final class ScreenSupport {

  public static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  /** The first view under root showing exactly this text (for buttons the layouts give no id). */
  public static View withText(View root, String text) {
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
      return root;
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View v = withText(((ViewGroup) root).getChildAt(i), text);
        if (v != null) {
          return v;
        }
      }
    }
    return null;
  }

  public static void click(Activity activity, String text) {
    withText(activity.getWindow().getDecorView(), text).performClick();
  }

  public static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Waits for the next activity the screen starts. */
  public static Intent nextStarted(final Activity activity) throws Exception {
    final Intent[] next = new Intent[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        next[0] = shadowOf(activity).getNextStartedActivity();
        return next[0] != null;
      }
    });
    return next[0];
  }

  /** Waits for the next activity the screen starts, checked to be cls. */
  public static Intent started(Activity activity, Class<?> cls) throws Exception {
    Intent next = nextStarted(activity);
    assertEquals(cls.getName(), next.getComponent().getClassName());
    return next;
  }

  /** Touches the view: down at the first y, moves through the others, up at the last. */
  public static void touch(View v, int x, int... ys) {
    long t = SystemClock.uptimeMillis();
    for (int i = 0; i < ys.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, ys[i], 0));
    }
  }

  /** Waits until the latest toast shows text. */
  public static void waitToast(final String text) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return text.equals(ShadowToast.getTextOfLatestToast());
      }
    });
  }

  public static void waitFinishing(final Activity activity) throws Exception {
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return activity.isFinishing();
      }
    });
  }
}
