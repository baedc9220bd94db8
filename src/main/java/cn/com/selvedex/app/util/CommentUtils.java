/*
 * Builds alert dialogs whose buttons call back into a subclass, plus static helpers for toasts,
 * time formatting, dp conversion and connectivity. commenDialog and commenDialog2 both start from
 * the private builder, which wires the positive button to confirmListener and cancellation to
 * cancelListener. commenDialog also adds a negative button that calls cancelListener.
 */
package cn.com.selvedex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.com.selvedex.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Confirm dialogs (subclass with the two callbacks) and small shared helpers.
 */
public abstract class CommentUtils {

  public abstract void confirmListener();

  /** Runs on the cancel button and when the dialog is dismissed by Back or an outside touch. */
  public abstract void cancelListener();

  /**
   * A button click dismisses the dialog without cancelling it, so pressing the negative button
   * calls cancelListener once, not twice.
   */
  public void commenDialog(Context ctx, String message, String confirmText, String cancelText) {
    builder(ctx, message, confirmText)
        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            cancelListener();
          }
        }).show();
  }

  public void commenDialog2(Context ctx, String message, String confirmText) {
    builder(ctx, message, confirmText).show();
  }

  private AlertDialog.Builder builder(Context ctx, String message, String confirmText) {
    return new AlertDialog.Builder(ctx).setMessage(message)
        .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            confirmListener();
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            cancelListener();
          }
        });
  }

  /** A message with one button that only closes it. */
  public static void commenDialog_Simple(Context ctx, String message, String buttonText) {
    new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(buttonText, null).show();
  }

  public static void showToast(String text, int duration) {
    // Uses the application context, so it can be called without an Activity.
    Toast.makeText(Application.getInstance(), text, duration).show();
  }

  /** Epoch millis as "yyyy-MM-dd HH:mm" in the device's time zone. */
  public static String long2Date(long millis) {
    // A new SimpleDateFormat per call keeps calls from sharing its mutable state.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
  }

  public static int dip2px(Context ctx, float dp) {
    // Adding 0.5 before truncation rounds positive results to the nearest pixel: 3 dp at density
    // 1.5 gives 4.5 + 0.5, so 5.
    return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static boolean isNetworkAvailable(Context ctx) {
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager and no active network both yield false.
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
