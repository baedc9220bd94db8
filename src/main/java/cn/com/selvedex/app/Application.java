package cn.com.selvedex.app;

import cn.com.selvedex.app.model.CityInfo;
import cn.com.selvedex.app.model.User;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import totem.net.HttpClient;
import totem.util.FileUtils;

/**
 * Holds the signed-in user (in memory and in user.json in the files dir, so wiping that dir logs
 * out) and the current city; sets up the image loader and the HTTP client.
 */
public class Application extends android.app.Application {
  private static final String USER_FILE = "user.json";
  private static Application instance;
  private static CityInfo cityInfo = getDefaultCityInfo();
  private User user;

  public static Application getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    // A system property overrides the server address of the string resource.
    String url = System.getProperty("selvedex.server.url");
    HttpClient.init(this, url != null ? url : getString(R.string.server_url));
  }

  public <T> T getUser(Class<T> cls) {
    if (user == null) {
      user = FileUtils.readObjectFromJsonFile(this, USER_FILE, User.class);
    }
    return cls.cast(user);
  }

  /** null logs out: the stored file goes too. */
  public void setUser(User user) {
    this.user = user;
    if (user == null) {
      deleteFile(USER_FILE);
    } else {
      FileUtils.writeObjectToJsonFile(this, USER_FILE, user);
    }
  }

  public static CityInfo getCityInfo() {
    return cityInfo;
  }

  /** Beijing, with no fix yet. */
  public static CityInfo getDefaultCityInfo() {
    return new CityInfo("010", "131", 0, 0);
  }
}
