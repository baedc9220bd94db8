package cn.com.selvedex.app.model;

/**
 * The city (or scenic area) the store list is for; built by the app, not parsed.
 * city_code is the telephone area code ("010"), bike_store_city_code the Baidu city code the
 * server's /store/list takes as city_code ("131"). latitude/longitude are the bd09ll fix
 * (0 = unknown). A city uses /store/list; a scenic area (isCity false) uses scenic_id.
 */
public class CityInfo {
  private String city_code;
  private String bike_store_city_code;
  private double latitude;
  private double longitude;
  private boolean isCity = true;
  private long scenic_id;

  public CityInfo(String city_code, String bike_store_city_code, double latitude, double longitude) {
    this.city_code = city_code;
    this.bike_store_city_code = bike_store_city_code;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public String getCityCode() {
    return city_code;
  }

  public String getBikeStoreCityCode() {
    return bike_store_city_code;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public boolean isCity() {
    return isCity;
  }

  public long getScenic_id() {
    return scenic_id;
  }
}
