// Stands in for the app's server: a small in-memory HTTP server (JDK com.sun.net.httpserver) that
// answers every path the app calls from State, seeded from stubserver/seed.json. HTTP side here:
// start/stop, request parsing (query, form-urlencoded and multipart bodies), the sid cookie, images.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP on one context for all paths, using the JDK HttpServer, with state built from the
 * seed.json resource. Each request is parsed into a Req holding the path, query and body
 * parameters, multipart files, Host and the sid cookie, then answered under a lock on the shared
 * State. Paths under /image/, except /image/upload, return image bytes, typed PNG when bytes 1 to
 * 3 spell PNG and JPEG otherwise. Other paths go to State.call: a null result gives a 404 JSON
 * failure, a non-null newSid sets the sid cookie, and any exception gives a 500. holding and
 * lastCode take the same lock, so requests wait while holding runs.
 */
public class StubServer {
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private final HttpServer http;
  private final State state;

  private StubServer(HttpServer http, State state) {
    this.http = http;
    this.state = state;
  }

  /** Starts on the port (0 = any free port), with state loaded from seed.json. */
  public static StubServer start(int port) {
    try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
      State st = new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
      HttpServer h = HttpServer.create(new InetSocketAddress(port), 0);
      final StubServer s = new StubServer(h, st);
      h.createContext("/", new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws IOException {
          s.handle(ex);
        }
      });
      h.start();
      return s;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int getPort() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  /** The last verification code made for this mobile (what the SMS would carry), or null. */
  public String lastCode(String mobile) {
    synchronized (state) {
      return state.codes.get(mobile);
    }
  }

  /** Runs r while the server answers nothing: requests sent meanwhile wait until r returns. */
  public void holding(Runnable r) {
    synchronized (state) {
      r.run();
    }
  }

  public static void main(String[] args) {
    StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("Stand-in server: http://127.0.0.1:" + s.getPort() + "  (demo login 13800000000 / 123456)");
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      Req q = parse(ex);
      if (q.path.startsWith("/image/") && !q.path.equals("/image/upload")) {
        String name = q.path.substring(7);
        byte[] b;
        synchronized (state) {
          b = state.image(name);
        }
        send(ex, 200, b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png" : "image/jpeg", b);
        return;
      }
      JsonObject r;
      synchronized (state) {
        r = state.call(q);
      }
      if (r == null) {
        send(ex, 404, "application/json; charset=utf-8", json(State.fail(0, "接口不存在")));
        return;
      }
      if (q.newSid != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + q.newSid + "; Path=/");
      send(ex, 200, "application/json; charset=utf-8", json(r));
    } catch (Exception e) {
      e.printStackTrace();
      send(ex, 500, "application/json; charset=utf-8", json(State.fail(0, "服务器错误")));
    }
  }

  private static byte[] json(JsonObject o) {
    return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    OutputStream out = ex.getResponseBody();
    out.write(body);
    out.close();
  }

  private Req parse(HttpExchange ex) throws IOException {
    Req q = new Req();
    q.path = ex.getRequestURI().getPath();
    form(q.p, ex.getRequestURI().getRawQuery());
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    InputStream in = ex.getRequestBody();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
    byte[] body = bo.toByteArray();
    String ct = ex.getRequestHeaders().getFirst("Content-Type");
    Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
    if (ct != null && ct.startsWith("multipart/form-data") && bm.find()) multipart(q, body, bm.group(1));
    else if (body.length > 0) form(q.p, new String(body, StandardCharsets.UTF_8));
    q.host = ex.getRequestHeaders().getFirst("Host");
    List<String> cookies = ex.getRequestHeaders().get("Cookie");
    if (cookies != null) {
      for (String c : cookies) {
        for (String kv : c.split(";")) {
          if (kv.trim().startsWith("sid=")) q.sid = kv.trim().substring(4);
        }
      }
    }
    return q;
  }

  private static void form(Map<String, String> p, String s) throws IOException {
    if (s == null || s.isEmpty()) return;
    for (String kv : s.split("&")) {
      int i = kv.indexOf('=');
      if (i < 0) p.put(URLDecoder.decode(kv, "UTF-8"), "");
      else p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
    }
  }

  // multipart/form-data as loopj's SimpleMultipartEntity writes it: text params and file parts.
  private static void multipart(Req q, byte[] b, String boundary) {
    byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int i = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
    while (i >= 0) {
      int s = i + delim.length - 2;
      if (s + 1 >= b.length || (b[s] == '-' && b[s + 1] == '-')) break;
      int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
      int next = he < 0 ? -1 : indexOf(b, delim, he + 4);
      if (next < 0) break;
      String head = new String(b, s, he - s, StandardCharsets.UTF_8);
      byte[] part = Arrays.copyOfRange(b, he + 4, next);
      String name = attr(head, "name"), file = attr(head, "filename");
      if (name != null && file != null) q.files.put(name, part);
      else if (name != null) q.p.put(name, new String(part, StandardCharsets.UTF_8));
      i = next + 2;
    }
  }

  private static String attr(String head, String key) {
    Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
    return m.find() ? m.group(1) : null;
  }

  private static int indexOf(byte[] b, byte[] pat, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
      for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
      return i;
    }
    return -1;
  }

  /** One request: path, params (query + body), uploaded files, Host, session id. */
  static class Req {
    String path, host, sid, newSid;
    final Map<String, String> p = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    String str(String k) {
      String v = p.get(k);
      return v == null ? "" : v.trim();
    }

    double dbl(String k) {
      try {
        return Double.parseDouble(str(k));
      } catch (NumberFormatException e) {
        return 0;
      }
    }

    long num(String k) {
      return Math.round(dbl(k));
    }
  }
}
