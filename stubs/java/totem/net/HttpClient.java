// Stands in for the app's unpublished base library (totem.*), written from its callers in the app.
package totem.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/** The app's one HTTP client (loopj): relative paths against the server's base URL, session cookies kept. */
public class HttpClient {

  private static final AsyncHttpClient client = new AsyncHttpClient();
  private static String baseUrl = "";

  /** baseUrl such as "http://127.0.0.1:8080"; paths are appended as given. */
  public static void init(Context context, String baseUrl) {
    HttpClient.baseUrl = baseUrl;
    client.setCookieStore(new PersistentCookieStore(context));
  }

  public static void get(String path, RequestParams params, ResponseHandlerInterface handler) {
    client.get(baseUrl + path, params, handler);
  }

  public static void post(String path, RequestParams params, ResponseHandlerInterface handler) {
    client.post(baseUrl + path, params, handler);
  }
}
