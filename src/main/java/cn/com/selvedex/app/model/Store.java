/*
 * A read-only holder: JSON or a parcel fills the fields, and only getters expose them. The parcel
 * layout has twelve values, ending with the logo image and the city code. writeToParcel and the
 * Parcel constructor must list them in the same order and with the same types.
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rental store. latitude/longitude are GCJ-02. Parcelable: it travels as the "store" extra and
 * inside OrderDetial's parcel. toString() is the Spinner label, so it returns the name.
 */
public class Store implements Parcelable {
  private long store_id;
  private String name;
  private double latitude;
  private double longitude;
  private String province;
  private String city;
  private String district;
  private String street;
  private String telephone;
  private String main_business;
  private RemoteImage logo;
  /**
   * Has no getter here but still travels in the parcel, as the last value.
   */
  private String city_code;

  public Store() {
    super();
  }

  public long getStore_id() {
    return store_id;
  }

  public String getName() {
    return name;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getProvince() {
    return province;
  }

  public String getCity() {
    return city;
  }

  public String getDistrict() {
    return district;
  }

  public String getStreet() {
    return street;
  }

  public String getTelephone() {
    return telephone;
  }

  public String getMain_business() {
    return main_business;
  }

  public RemoteImage getLogo() {
    return logo;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /** Store(Parcel) reads the same values in the same order; StoreInfo appends its own after them. */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.store_id);
    dest.writeString(this.name);
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
    dest.writeString(this.province);
    dest.writeString(this.city);
    dest.writeString(this.district);
    dest.writeString(this.street);
    dest.writeString(this.telephone);
    dest.writeString(this.main_business);
    // A null logo is written as a null marker and read back as null.
    dest.writeParcelable(this.logo, 0);
    dest.writeString(this.city_code);
  }

  protected Store(Parcel in) {
    this.store_id = in.readLong();
    this.name = in.readString();
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.province = in.readString();
    this.city = in.readString();
    this.district = in.readString();
    this.street = in.readString();
    this.telephone = in.readString();
    this.main_business = in.readString();
    // The class loader lets Android locate RemoteImage's CREATOR for the nested logo.
    this.logo = in.readParcelable(RemoteImage.class.getClassLoader());
    this.city_code = in.readString();
  }

  /**
   * Android requires this public static field, under this name, to rebuild a Store from a parcel.
   */
  public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
    @Override
    public Store createFromParcel(Parcel source) {
      return new Store(source);
    }

    @Override
    public Store[] newArray(int size) {
      return new Store[size];
    }
  };
}
