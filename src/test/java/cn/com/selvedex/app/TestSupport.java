package cn.com.selvedex.app;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.UserResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting for server replies and a quick login of the demo merchant. */
public final class TestSupport {
  public static final String DEMO_MOBILE = "13800000000";
  public static final String DEMO_PASSWORD = "123456";

  /** Runs the main looper (HTTP replies arrive there) until done holds, at most 15 s. */
  public static void waitUntil(Callable<Boolean> done) throws Exception {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.call()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting");
      }
      Thread.sleep(20);
    }
  }

  /**
   * Waits until the app's HTTP client has had no request in flight for two looks in a row and the
   * main looper has run the replies, so that no reply of one test lands in the next one.
   */
  public static void settle() throws Exception {
    Field client = HttpClient.class.getDeclaredField("client");
    client.setAccessible(true);
    final ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
    final int[] quiet = new int[1];
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        quiet[0] = pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
        return quiet[0] >= 2;
      }
    });
  }

  /** Logs in through /user/login as LoginActivity does and keeps the user in Application. */
  public static User login(String mobile, String password) throws Exception {
    RequestParams params = new RequestParams();
    params.put("mobile", mobile);
    params.put("password", password);
    final User[] user = new User[1];
    HttpClient.post("/user/login", params, new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        user[0] = JSONParser.fromJson(responseString, UserResponse.class).getUser();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        fail("login failed: " + throwable);
      }
    });
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return user[0] != null;
      }
    });
    Application.getInstance().setUser(user[0]);
    return user[0];
  }
}
