/*
 * Robolectric tests open MainActivity on its user home tab against the stub server, which is
 * started once per class. They check four states: logged out, logged in, offline then online, and
 * a user kept without a session. They also check which screen each entry of the tab opens.
 * homeTab() builds the activity, and serverProfile() asks the server for /user/profile directly,
 * so expected counts come from the server rather than fixed numbers. cached() reads the profile
 * the tab stores in userInfo.json. Tests that log in wait for that file before comparing, so the
 * tab's own reply is in first.
 */
package cn.com.selvedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.TestSupport;
import cn.com.selvedex.app.activity.BikeListActivity;
import cn.com.selvedex.app.activity.CreditLimitActivity;
import cn.com.selvedex.app.activity.FeedBackActivity;
import cn.com.selvedex.app.activity.LoginActivity;
import cn.com.selvedex.app.activity.MainActivity;
import cn.com.selvedex.app.activity.MessageListActivity;
import cn.com.selvedex.app.activity.MyFinanceListActivity;
import cn.com.selvedex.app.activity.ProfileStoreActivity;
import cn.com.selvedex.app.activity.ScanActivity;
import cn.com.selvedex.app.activity.StoreListActivity;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.model.UserInfo;
import cn.com.selvedex.app.net.UserInfoResponse;
import stubserver.StartApp;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;

import static cn.com.selvedex.app.ScreenSupport.started;
import static cn.com.selvedex.app.ScreenSupport.text;
import static cn.com.selvedex.app.ScreenSupport.waitToast;
import static cn.com.selvedex.app.TestSupport.DEMO_MOBILE;
import static cn.com.selvedex.app.TestSupport.DEMO_PASSWORD;
import static cn.com.selvedex.app.TestSupport.login;
import static cn.com.selvedex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {
  @BeforeClass
  public static void server() {
    // Runs once before any test, so every test in the class talks to the same stub server.
    StartApp.startServer();
  }

  /** The tab asks for the user and profile more than once, and a test ends on the first reply. */
  @After
  public void settle() throws Exception {
    TestSupport.settle();
  }

  static MainActivity homeTab() {
    // Passes extra "index" 2, the tab whose views these tests read. setup() takes the activity
    // through create, start and resume, so the tab is built and shown when this returns.
    return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 2)).setup().get();
  }

  /** What the server answers /user/profile for the session user now. */
  static UserInfo serverProfile() throws Exception {
    // A one-element array lets the anonymous handler hand its result back, since a captured local
    // must be effectively final.
    final UserInfo[] info = new UserInfo[1];
    // On success the reply is parsed as UserInfoResponse and its user info kept. On failure
    // nothing is set, so info[0] stays null.
    HttpClient.get("/user/profile", new RequestParams("user_type", 1), new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        info[0] = JSONParser.fromJson(responseString, UserInfoResponse.class).getUserInfo();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
      }
    });
    // Blocks until the reply is parsed. A failed request never sets info[0], so the condition
    // itself never becomes true.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return info[0] != null;
      }
    });
    return info[0];
  }

  /**
   * Null when the tab has stored no profile; the kept-user test expects exactly that.
   */
  static UserInfo cached() {
    return FileUtils.readObjectFromJsonFile(Application.getInstance(), "userInfo.json", UserInfo.class);
  }

  @Test
  public void loggedOutShowsUnloggedAndTheLoginEntry() throws Exception {
    MainActivity activity = homeTab();
    assertEquals("未登录", text(activity, R.id.name));
    View login = activity.findViewById(R.id.login);
    assertEquals(View.VISIBLE, login.getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.shop_manager_auth).getVisibility());
    login.performClick();
    started(activity, LoginActivity.class);
  }

  @Test
  public void loggedInShowsTheNameAndTheCountsTheServerComputed() throws Exception {
    login(DEMO_MOBILE, DEMO_PASSWORD);
    MainActivity activity = homeTab();
    // Waiting for the cached file first means the tab has received and stored its own profile
    // before its text is compared.
    waitUntil(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        return cached() != null;
      }
    });
    // Counts are taken from a fresh request so the test holds for whatever data the server has; a
    // profile with bike 9 and store 2 must show "9辆" and "2家".
    UserInfo server = serverProfile();
    assertEquals(server.getBike() + "辆", text(activity, R.id.bike_count));
    assertEquals(server.getStore() + "家", text(activity, R.id.store_count));
    assertEquals("未读" + server.getMissedmessage() + "条", text(activity, R.id.message_count_store));
    // Comparing toString checks that the file the tab wrote holds the same profile the server
    // gives now.
    assertEquals(server.toString(), cached().toString());
    assertEquals(Application.getInstance().getUser(User.class).getNick_name(), text(activity, R.id.name));
    assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
  }

  @Test
  public void madeOfflineTheProfileAndGridShowOnceOnline() throws Exception {
    final User before = login(DEMO_MOBILE, DEMO_PASSWORD);
    ConnectivityManager net = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    // The real network info is kept so it can be put back after the offline part.
    NetworkInfo online = net.getActiveNetworkInfo();
    // With no active network, the tab is built as if offline.
    shadowOf(net).setActiveNetworkInfo(null);
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 2)).setup();
    assertEquals(View.GONE, home.get().findViewById(R.id.profile).getVisibility());
    shadowOf(net).setActiveNetworkInfo(online);
    // Once online again, a pause and resume gives the tab a lifecycle pass in which to react
    // before visibility is checked.
    home.pause().resume();
    assertEquals(View.VISIBLE, home.get().findViewById(R.id.profile).getVisibility());
    assertEquals(View.VISIBLE, home.get().findViewById(R.id.grid_content).getVisibility());
    waitUntil(new Callable<Boolean>() { // the user and profile it asked for are in
      @Override
      public Boolean call() {
        // "before" is compared by identity, so the wait ends only when Application holds a User
        // object other than the one login returned, along with a cached profile.
        return cached() != null && Application.getInstance().getUser(User.class) != before;
      }
    });
  }

  @Test
  public void eachEntryOpensItsScreen() throws Exception {
    login(DEMO_MOBILE, DEMO_PASSWORD);
    MainActivity activity = homeTab();
    // Each row pairs a view id with the activity its click must start; all clicks run in turn on
    // the same activity.
    Object[][] entries = {
        {R.id.profile, ProfileStoreActivity.class}, {R.id.store, StoreListActivity.class},
        {R.id.bike, BikeListActivity.class}, {R.id.account, MyFinanceListActivity.class},
        {R.id.home_message_list_store, MessageListActivity.class}, {R.id.home_quick_mark, ScanActivity.class},
        {R.id.feedback_store, FeedBackActivity.class}, {R.id.iv_homefragent_creditlimit, CreditLimitActivity.class}};
    for (Object[] e : entries) {
      activity.findViewById((Integer) e[0]).performClick();
      started(activity, (Class<?>) e[1]);
    }
    // This entry opens no screen; it is expected to switch the main pager back to its first page.
    activity.findViewById(R.id.rentBikeClick).performClick();
    assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
  }

  @Test
  public void aKeptUserWithoutASessionIsRefusedAndSeesNoCounts() throws Exception {
    // A user with only an id and a nick name is stored without logging in, so the app has a user
    // but no session.
    Application.getInstance().setUser(JSONParser.fromJson("{\"user_id\":10001,\"nick_name\":\"骑行老王\"}", User.class));
    MainActivity activity = homeTab();
    // The server refuses the profile request, so the tab shows the login toast, keeps its zero
    // counts and stores nothing.
    waitToast("请先登录");
    assertEquals("0辆", text(activity, R.id.bike_count));
    assertEquals(null, cached());
  }
}
