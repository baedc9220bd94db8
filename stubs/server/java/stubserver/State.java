// Stands in for the app's server: its data (users, codes, sessions, stores, brands, bike types,
// bikes, day and hourly orders, messages, images) and every endpoint, each answer computed from
// this state and the request. Day bikes and hourly bikes share one id space (bike_id ==
// bike_type_id), so the one bike editor (/merchant/livebike/*) edits either kind.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class State {
  static final String[] TIMES = {"create_time", "start_time", "end_time", "get_time", "return_time", "cancel_time"};
  static final String[] USER_STR = {"nick_name", "real_name", "mobile", "qq", "weixin", "email", "avatar", "id_image", "id_no"};
  static final String[] USER_NUM = {"gender", "age", "id_status", "iscreditauthorization"};
  // order_status filter codes sent by the lists (1 = all): 2 待支付, 3 待提车, 4 待还车, 5 待退款,
  // 6 已逾期, 7 已完成, 8 未完成. Cancelled orders get 102, which the lists drop.
  static final int[][] FILTERS = {null, null, {10}, {20, 80}, {30, 60, 65, 66}, {40, 50, 70}, {60}, {85, 90, 95},
      {10, 20, 30, 60, 65, 66, 80}};
  static final long HOUR = 3600000L;

  final List<JsonObject> users, stores, brands, types, bikes, orders, liveorders, messages;
  final Map<String, String> codes = new HashMap<>();
  final Map<String, Long> sessions = new HashMap<>();
  final Map<String, byte[]> images = new HashMap<>();
  final Random rnd = new Random();

  State(JsonObject seed) {
    users = list(seed, "users");
    stores = list(seed, "stores");
    brands = list(seed, "brands");
    types = list(seed, "bike_types");
    bikes = list(seed, "bikes");
    orders = list(seed, "orders");
    liveorders = list(seed, "liveorders");
    messages = list(seed, "messages");
    long now = System.currentTimeMillis();
    for (JsonObject u : users) userDefaults(u);
    for (JsonObject b : bikes) {
      def(b, "desc", "");
      def(b, "qrcode", qrcode(b));
    }
    SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
    day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    for (JsonObject o : all()) {
      boolean hour = liveorders.contains(o);
      for (String k : TIMES) {
        JsonElement e = o.get(k);
        o.addProperty(k, e == null ? 0 : now + (long) (e.getAsDouble() * HOUR));
      }
      JsonObject b = find(bikes, "bike_id", n(o, "bike_id"));
      o.addProperty("store_id", n(b, "store_id"));
      long days = (n(o, "end_time") - n(o, "start_time")) / (24 * HOUR) + 1;
      def(o, "order_no", (hour ? "H" : "D") + day.format(new Date(n(o, "create_time"))) + n(o, "order_id"));
      def(o, "deal_code", String.valueOf(100000 + rnd.nextInt(900000)));
      def(o, "desc", "");
      def(o, "rent_time", 0);
      for (String k : new String[] {"credit_deposit_price", "debt_price"}) def(o, k, 0);
      def(o, "rent_price", hour ? n(b, "rent_per_hour") * n(o, "rent_time") * n(o, "amount") : n(b, "rent_per_day") * days * n(o, "amount"));
      def(o, "deposit_price", Math.max(0, n(b, "deposit") * n(o, "amount") - n(o, "credit_deposit_price")));
      def(o, "total_price", n(o, "rent_price") + n(o, "deposit_price") + n(o, "debt_price"));
    }
  }

  // ---- routing ----

  JsonObject call(StubServer.Req q) {
    switch (q.path) {
      case "/user/send_code": return sendCode(q);
      case "/user/verify_code": return codeOk(q) ? ok("验证成功", null) : fail(1003, "验证码错误");
      case "/user/register": return register(q);
      case "/user/login": return login(q);
      case "/user/detail": return userDetail(q);
      case "/user/profile": return profile(q);
      case "/store/list": return storeList(q, false);
      case "/store/list_by_scenic_key": return storeList(q, true);
      case "/store/info": return storeInfo(q);
      case "/merchant/store/list": return merchantStores(q);
      case "/brand/list": return ok("成功", arr(brands));
      case "/bike/type/list": return ok("成功", arr(types));
      case "/merchant/bike/list": return bikeList(q, false);
      case "/merchant/livebike/list": return bikeList(q, true);
      case "/merchant/bike/info": return bikeInfo(q, "bike_id");
      case "/merchant/livebike/info": return bikeInfo(q, "bike_type_id");
      case "/merchant/livebike/add": return bikeSave(q, true);
      case "/merchant/livebike/update": return bikeSave(q, false);
      case "/merchant/livebike/delete": return bikeAction(q, true);
      case "/merchant/livebike/createqrcode": return bikeAction(q, false);
      case "/order/list": return orderList(q, orders);
      case "/liveorder/list": return orderList(q, liveorders);
      case "/order/detail": return orderDetail(q, orders);
      case "/liveorder/detail": return orderDetail(q, liveorders);
      case "/order/verify_code": return dayAction(q);
      case "/liveorder/verify_code": return hourAction(q);
      case "/image/upload": return upload(q);
      default: return null;
    }
  }

  // ---- users ----

  JsonObject sendCode(StubServer.Req q) {
    String m = q.str("mobile");
    if (!m.matches("1\\d{10}")) return fail(1001, "手机号格式不正确");
    if (q.num("type") == 0 && find(users, "mobile", m) != null) return fail(1002, "该手机号已注册,请直接登录");
    String c = String.valueOf(1000 + rnd.nextInt(9000));
    codes.put(m, c);
    System.out.println("[SMS] 验证码 " + m + ": " + c);
    return ok("验证码已发送", null);
  }

  boolean codeOk(StubServer.Req q) {
    String c = codes.get(q.str("mobile"));
    return c != null && !q.str("verify_code").isEmpty() && q.num("verify_code") == Long.parseLong(c);
  }

  JsonObject register(StubServer.Req q) {
    String m = q.str("mobile");
    if (find(users, "mobile", m) != null) return fail(1002, "该手机号已注册,请直接登录");
    if (!codeOk(q)) return fail(1003, "验证码错误");
    JsonObject u = new JsonObject();
    u.addProperty("user_id", nextId(users, "user_id"));
    u.addProperty("mobile", m);
    u.addProperty("nick_name", "用户" + m.substring(m.length() - 4));
    u.addProperty("password", q.str("password"));
    userDefaults(u);
    users.add(u);
    codes.remove(m);
    startSession(q, u);
    return ok("注册成功", user(u, q));
  }

  JsonObject login(StubServer.Req q) {
    JsonObject u = find(users, "mobile", q.str("mobile"));
    if (u == null) return fail(1001, "该手机号未注册");
    if (!s(u, "password").equals(q.str("password"))) return fail(1002, "密码错误,请重新输入");
    startSession(q, u);
    return ok("登录成功", user(u, q));
  }

  static void userDefaults(JsonObject u) {
    for (String k : USER_STR) def(u, k, "");
    for (String k : USER_NUM) def(u, k, 0);
  }

  void startSession(StubServer.Req q, JsonObject u) {
    q.newSid = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
    sessions.put(q.newSid, n(u, "user_id"));
  }

  JsonObject me(StubServer.Req q) {
    Long id = q.sid == null ? null : sessions.get(q.sid);
    return id == null ? null : find(users, "user_id", id);
  }

  JsonObject userDetail(StubServer.Req q) {
    long id = q.num("user_id");
    JsonObject u = id > 0 ? find(users, "user_id", id) : me(q);
    if (u == null) return id > 0 ? fail(1004, "用户不存在") : needLogin(q);
    return ok("成功", user(u, q));
  }

  JsonObject profile(StubServer.Req q) {
    JsonObject u = me(q);
    if (u == null) return needLogin(q);
    long uid = n(u, "user_id"), bikeCount = 0, renting = 0, unread = 0;
    List<JsonObject> own = owned(uid);
    for (JsonObject b : bikes) if (!b.has("deleted") && own.contains(find(stores, "store_id", n(b, "store_id")))) bikeCount += n(b, "stock");
    for (JsonObject o : all()) if (visible(o, uid) && (n(o, "status") == 30 || n(o, "status") == 60)) renting++;
    for (JsonObject m : messages) if (n(m, "user_id") == uid && !m.get("read").getAsBoolean()) unread++;
    JsonObject r = new JsonObject();
    r.addProperty("store", own.size());
    r.addProperty("bike", bikeCount);
    r.addProperty("order_rent", renting);
    r.addProperty("missedmessage", unread);
    return ok("成功", r);
  }

  // ---- stores, brands, bikes ----

  JsonObject storeList(StubServer.Req q, boolean scenic) {
    String city = q.str("city_code"), kw = q.str("keyword");
    List<JsonObject> l = new ArrayList<>();
    for (JsonObject s : stores) {
      if (scenic ? n(s, "scenic_id") != q.num("scenic_id") : !city.isEmpty() && !city.equals(s(s, "city_code"))) continue;
      String text = s(s, "name") + s(s, "district") + s(s, "street") + s(s, "main_business");
      if (kw.isEmpty() || text.contains(kw)) l.add(s);
    }
    final String[] c = q.str("center").split(",");
    if (c.length == 2) {
      Collections.sort(l, new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
          return Double.compare(dist(a, c), dist(b, c));
        }
      });
    }
    int size = q.num("page_size") > 0 ? (int) q.num("page_size") : 10, from = (int) Math.max(0, q.num("page_index") - 1) * size;
    JsonArray r = new JsonArray();
    for (int i = from; i < l.size() && i < from + size; i++) r.add(store(l.get(i), q));
    return ok("成功", r);
  }

  static double dist(JsonObject s, String[] c) {
    double dy = d(s, "latitude") - Double.parseDouble(c[0]), dx = (d(s, "longitude") - Double.parseDouble(c[1])) * Math.cos(Math.toRadians(d(s, "latitude")));
    return dx * dx + dy * dy;
  }

  JsonObject storeInfo(StubServer.Req q) {
    JsonObject s = find(stores, "store_id", q.num("store_id"));
    if (s == null) return fail(1004, "车店不存在");
    JsonObject r = store(s, q), owner = find(users, "user_id", n(s, "owner_id"));
    Set<String> brandNames = new LinkedHashSet<>();
    JsonArray list = new JsonArray();
    long amount = 0;
    for (JsonObject b : bikes) {
      if (b.has("deleted") || n(b, "store_id") != n(s, "store_id")) continue;
      brandNames.add(brandName(b));
      amount += n(b, "stock");
      list.add(bike(b, q));
    }
    r.addProperty("owner_name", owner == null ? "" : s(owner, "real_name").isEmpty() ? s(owner, "nick_name") : s(owner, "real_name"));
    r.addProperty("main_brand", String.join(",", brandNames));
    r.addProperty("amount", amount);
    r.add("bikes", list);
    return ok("成功", r);
  }

  JsonObject merchantStores(StubServer.Req q) {
    JsonObject u = me(q);
    if (u == null) return needLogin(q);
    JsonArray r = new JsonArray();
    for (JsonObject s : owned(n(u, "user_id"))) r.add(store(s, q));
    return ok("成功", r);
  }

  JsonObject bikeList(StubServer.Req q, boolean live) {
    JsonObject u = me(q);
    if (u == null) return needLogin(q);
    List<JsonObject> own = owned(n(u, "user_id"));
    long sid = q.num("store_id");
    JsonArray r = new JsonArray();
    for (JsonObject b : bikes) {
      if (b.has("deleted") || b.get("live").getAsBoolean() != live || (sid > 0 && n(b, "store_id") != sid)) continue;
      if (own.contains(find(stores, "store_id", n(b, "store_id")))) r.add(bike(b, q));
    }
    return ok("成功", r);
  }

  JsonObject bikeInfo(StubServer.Req q, String key) {
    JsonObject b = find(bikes, "bike_id", q.num(key));
    return b == null ? fail(1004, "车辆不存在") : ok("成功", bike(b, q));
  }

  /** The bike named by bike_type_id if it is in one of the session user's stores, else null. */
  JsonObject ownBike(StubServer.Req q) {
    JsonObject u = me(q), b = find(bikes, "bike_id", q.num("bike_type_id"));
    if (u == null || b == null || b.has("deleted")) return null;
    return owned(n(u, "user_id")).contains(find(stores, "store_id", n(b, "store_id"))) ? b : null;
  }

  JsonObject bikeSave(StubServer.Req q, boolean add) {
    JsonObject u = me(q);
    if (u == null) return needLogin(q);
    JsonObject b = add ? new JsonObject() : ownBike(q);
    if (b == null) return fail(1004, "车辆不存在");
    JsonObject st = find(stores, "store_id", q.num("store_id"));
    if (st == null || n(st, "owner_id") != n(u, "user_id")) return fail(1005, "请选择所属车店");
    if (add) {
      b.addProperty("bike_id", nextId(bikes, "bike_id"));
      b.addProperty("live", true);
    }
    for (String k : new String[] {"series", "color", "desc", "frame_size_unit"}) b.addProperty(k, q.str(k));
    for (String k : new String[] {"store_id", "brand_id", "type", "price", "rent_per_day", "rent_per_hour", "deposit", "stock", "min_rent_time"}) b.addProperty(k, q.num(k));
    b.addProperty("frame_size", q.dbl("frame_size"));
    JsonArray im = new JsonArray();
    for (String name : q.str("images").split(",")) if (!name.trim().isEmpty()) im.add(name.trim());
    b.add("images", im);
    if (add) {
      b.addProperty("qrcode", qrcode(b));
      bikes.add(b);
    }
    return ok("保存成功", bike(b, q));
  }

  /** Deletes the bike, or makes it a new QR code. */
  JsonObject bikeAction(StubServer.Req q, boolean delete) {
    JsonObject b = ownBike(q);
    if (b == null) return me(q) == null ? needLogin(q) : fail(1004, "车辆不存在");
    if (delete) {
      b.addProperty("deleted", true); // kept for the orders that name it
      return ok("删除成功", null);
    }
    b.addProperty("qrcode", qrcode(b));
    return ok("成功", new com.google.gson.JsonPrimitive(s(b, "qrcode")));
  }

  String qrcode(JsonObject b) {
    return "http://www.rental-app.example/bar_code?content=bike_type_id=" + n(b, "bike_id") + "&store_id=" + n(b, "store_id")
        + "&token=" + Integer.toHexString(rnd.nextInt());
  }

  // ---- orders ----

  JsonObject orderList(StubServer.Req q, List<JsonObject> src) {
    JsonObject u = me(q);
    if (u == null) return needLogin(q);
    int code = (int) q.num("order_status");
    int[] f = code > 0 && code < FILTERS.length ? FILTERS[code] : null;
    long last = q.num("last_id"), size = q.num("page_size") > 0 ? q.num("page_size") : 10;
    List<JsonObject> l = new ArrayList<>(src);
    Collections.sort(l, new Comparator<JsonObject>() {
      @Override
      public int compare(JsonObject a, JsonObject b) {
        return Long.compare(n(b, "order_id"), n(a, "order_id"));
      }
    });
    JsonArray r = new JsonArray();
    for (JsonObject o : l) {
      if (r.size() >= size || !visible(o, n(u, "user_id")) || (last > 0 && n(o, "order_id") >= last)) continue;
      int st = (int) n(o, "status");
      if (f != null && !contains(f, st)) continue;
      JsonObject b = find(bikes, "bike_id", n(o, "bike_id")), s = find(stores, "store_id", n(o, "store_id"));
      JsonObject i = new JsonObject();
      for (String k : new String[] {"order_id", "order_no", "total_price", "get_time", "status", "amount"}) i.add(k, o.get(k));
      i.addProperty("store_name", s(s, "name"));
      i.addProperty("brand_name", brandName(b));
      i.addProperty("brand_series", s(b, "series"));
      JsonArray bi = b.getAsJsonArray("images");
      i.add("bikeImage", img(bi.size() > 0 ? bi.get(0).getAsString() : "", q));
      i.addProperty("user_tele", s(find(users, "user_id", n(o, "user_id")), "mobile"));
      r.add(i);
    }
    return ok("成功", r);
  }

  JsonObject orderDetail(StubServer.Req q, List<JsonObject> src) {
    JsonObject o = find(src, "order_id", q.num("order_id"));
    if (o == null) return fail(1004, "订单不存在");
    JsonObject r = o.deepCopy();
    r.add("user", user(find(users, "user_id", n(o, "user_id")), q));
    r.add("bike", bike(find(bikes, "bike_id", n(o, "bike_id")), q));
    r.add("store", store(find(stores, "store_id", n(o, "store_id")), q));
    // An hourly order whose bike is still out reports the time so far: it ends now.
    if (src == liveorders && (n(o, "status") == 30 || n(o, "status") == 60)) r.addProperty("return_time", System.currentTimeMillis());
    long left = n(o, "create_time") + HOUR / 2 - System.currentTimeMillis();
    r.addProperty("pay_countdown_time", n(o, "status") == 10 ? Math.max(0, left) : 0);
    return ok("成功", r);
  }

  /** Day order actions: 10 pickup (20 → 30), 20 return (30/60 → 40), 100 cancel (10/20/80 → 102). */
  JsonObject dayAction(StubServer.Req q) {
    if (me(q) == null) return needLogin(q);
    JsonObject o = find(orders, "order_id", q.num("order_id"));
    if (o == null) return fail(1004, "订单不存在");
    int st = (int) n(o, "status"), action = (int) q.num("action");
    long now = System.currentTimeMillis();
    if (action == 10) {
      if (st != 20) return fail(1006, "当前订单状态不能提车");
      o.addProperty("status", 30);
      o.addProperty("get_time", now);
      return ok("提车成功", null);
    } else if (action == 20) {
      if (st != 30 && st != 60) return fail(1006, "当前订单状态不能还车");
      o.addProperty("status", 40);
      o.addProperty("return_time", now);
      return ok("还车成功", null);
    } else if (action == 100) {
      if (st != 10 && st != 20 && st != 80) return fail(1006, "当前订单状态不能取消");
      o.addProperty("status", 102);
      o.addProperty("cancel_time", now);
      return ok("订单已取消", null);
    }
    return fail(1001, "不支持的操作");
  }

  /** Hourly order return (action 20, from 30/60): bills the hours used; overtime → 65 with debt, else 90. */
  JsonObject hourAction(StubServer.Req q) {
    if (me(q) == null) return needLogin(q);
    JsonObject o = find(liveorders, "order_id", q.num("order_id"));
    if (o == null) return fail(1004, "订单不存在");
    if (q.num("action") != 20) return fail(1001, "不支持的操作");
    int st = (int) n(o, "status");
    if (st != 30 && st != 60) return fail(100001, "订单状态已变更,请刷新");
    long now = System.currentTimeMillis(), used = now - n(o, "get_time") - HOUR / 6;
    long h = used / HOUR, m = used % HOUR / 60000, charged = Math.max(1, m <= 10 ? h : h + 1);
    long over = Math.max(0, charged - n(o, "rent_time"));
    long debt = over * n(find(bikes, "bike_id", n(o, "bike_id")), "rent_per_hour") * n(o, "amount");
    o.addProperty("return_time", now);
    o.addProperty("debt_price", debt);
    o.addProperty("total_price", n(o, "rent_price") + n(o, "deposit_price") + debt);
    o.addProperty("status", over > 0 ? 65 : 90);
    return ok("还车成功", null);
  }

  /** The app lists orders as the merchant (user_type 1): those of the user's stores. */
  boolean visible(JsonObject o, long uid) {
    return n(find(stores, "store_id", n(o, "store_id")), "owner_id") == uid;
  }

  // ---- images ----

  JsonObject upload(StubServer.Req q) {
    byte[] b = q.files.get("file");
    if (b == null || b.length == 0) return fail(1001, "请选择图片");
    String name = Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(rnd.nextInt(0x10000)) + ".jpg";
    images.put(name, b);
    return ok("上传成功", img(name, q));
  }

  /** An uploaded image, or for a seed name a plain PNG tile drawn in a colour taken from the name. */
  byte[] image(String name) throws IOException {
    byte[] b = images.get(name);
    if (b != null) return b;
    BufferedImage bi = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
    int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
    for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) bi.setRGB(x, y, rgb);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(bi, "png", out);
    return out.toByteArray();
  }

  // ---- JSON as the app's models read it ----

  static JsonObject img(String name, StubServer.Req q) {
    if (name.isEmpty()) name = "default.png";
    JsonObject r = new JsonObject();
    r.addProperty("name", name);
    r.addProperty("url", "http://" + q.host + "/image/" + name);
    r.addProperty("thumb", "http://" + q.host + "/image/" + name + "?size=thumb");
    return r;
  }

  static JsonObject user(JsonObject u, StubServer.Req q) {
    JsonObject r = u.deepCopy();
    r.remove("password");
    r.add("avatar", img(s(u, "avatar"), q));
    r.add("id_image", img(s(u, "id_image"), q));
    return r;
  }

  static JsonObject store(JsonObject s, StubServer.Req q) {
    JsonObject r = s.deepCopy();
    r.add("logo", img(s(s, "logo"), q));
    return r;
  }

  JsonObject bike(JsonObject b, StubServer.Req q) {
    JsonObject r = b.deepCopy(), s = find(stores, "store_id", n(b, "store_id"));
    r.remove("live");
    r.remove("deleted");
    r.addProperty("bike_type_id", n(b, "bike_id"));
    r.addProperty("brand_name", brandName(b));
    r.addProperty("store_name", s(s, "name"));
    r.addProperty("address", s(s, "province").equals(s(s, "city")) ? s(s, "city") + s(s, "district") + s(s, "street")
        : s(s, "province") + s(s, "city") + s(s, "district") + s(s, "street"));
    JsonArray im = new JsonArray();
    for (JsonElement e : b.getAsJsonArray("images")) im.add(img(e.getAsString(), q));
    r.add("images", im);
    return r;
  }

  String brandName(JsonObject b) {
    JsonObject br = find(brands, "brand_id", n(b, "brand_id"));
    return br == null ? "其它" : s(br, "name");
  }

  // ---- helpers ----

  static JsonObject ok(String msg, JsonElement data) {
    JsonObject r = new JsonObject();
    r.addProperty("code", 1);
    r.addProperty("message", msg);
    if (data != null) r.add("data", data);
    return r;
  }

  static JsonObject fail(int code, String msg) {
    JsonObject r = new JsonObject();
    r.addProperty("code", code);
    r.addProperty("message", msg);
    return r;
  }

  /** Not logged in; list paths still carry an empty data list. */
  static JsonObject needLogin(StubServer.Req q) {
    JsonObject r = fail(1005, "请先登录");
    if (q.path.endsWith("/list")) r.add("data", new JsonArray());
    return r;
  }

  List<JsonObject> all() {
    List<JsonObject> l = new ArrayList<>(orders);
    l.addAll(liveorders);
    return l;
  }

  List<JsonObject> owned(long uid) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonObject s : stores) if (n(s, "owner_id") == uid) l.add(s);
    return l;
  }

  static List<JsonObject> list(JsonObject seed, String key) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
    return l;
  }

  static JsonArray arr(List<JsonObject> l) {
    JsonArray r = new JsonArray();
    for (JsonObject o : l) r.add(o.deepCopy());
    return r;
  }

  static JsonObject find(List<JsonObject> l, String key, Object value) {
    for (JsonObject o : l) {
      JsonElement e = o.get(key);
      if (e != null && (value instanceof String ? e.getAsString().equals(value) : e.getAsLong() == ((Number) value).longValue())) return o;
    }
    return null;
  }

  static long nextId(List<JsonObject> l, String key) {
    long max = 0;
    for (JsonObject o : l) max = Math.max(max, n(o, key));
    return max + 1;
  }

  static boolean contains(int[] a, int v) {
    for (int x : a) if (x == v) return true;
    return false;
  }

  static long n(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? 0 : Math.round(e.getAsDouble());
  }

  static double d(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
  }

  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  static void def(JsonObject o, String k, Object v) {
    if (o.has(k)) return;
    if (v instanceof Number) o.addProperty(k, (Number) v);
    else o.addProperty(k, (String) v);
  }
}
