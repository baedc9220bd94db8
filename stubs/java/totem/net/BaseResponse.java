// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.net;

import android.content.Context;
import android.widget.Toast;

/** Common part of every server reply: {"code":1,"message":"...","data":...}; code 1 is success. */
public class BaseResponse {

  protected int code;
  protected String message;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message == null ? "" : message;
  }

  public boolean isSuccess() {
    return code == 1;
  }

  /** Like isSuccess(), and on failure shows the server's message as a toast. */
  public boolean isSuccess(Context context) {
    if (!isSuccess()) {
      Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();
    }
    return isSuccess();
  }
}
