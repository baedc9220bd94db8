/*
 * Adds owner, brand, bike-count, opening-hour and bike-list fields to the store record and carries
 * them through a Parcel after the superclass's own values. writeToParcel and the Parcel
 * constructor must stay in step: each first hands off to Store, then handles the same five fields
 * in the same sequence. A field added to one but not the other shifts every later read.
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Store detail from /store/info: the Store fields plus owner, brands (comma-joined names),
 * bike count, opening hours and the store's bikes.
 */
public class StoreInfo extends Store {
  private String owner_name;
  private String main_brand;
  private int amount;
  private String opening_hour;
  private List<Bike> bikes;

  public StoreInfo() {
    super();
  }

  public String getOwner_name() {
    return owner_name;
  }

  public String getMain_brand() {
    return main_brand;
  }

  public int getAmount() {
    return amount;
  }

  public String getOpening_hour() {
    return opening_hour;
  }

  public List<Bike> getBikes() {
    return bikes;
  }

  @Override
  public String toString() {
    // Prints the bike count rather than the bikes, so a null list and an empty list both show as
    // 0.
    return "StoreInfo{" +
        "store_id=" + getStore_id() +
        ", name='" + getName() + '\'' +
        ", owner_name='" + owner_name + '\'' +
        ", main_brand='" + main_brand + '\'' +
        ", amount=" + amount +
        ", opening_hour='" + opening_hour + '\'' +
        ", bikes=" + (bikes == null ? 0 : bikes.size()) +
        '}';
  }

  /** Store's values first, then these five, in the order StoreInfo(Parcel) reads them. */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.owner_name);
    dest.writeString(this.main_brand);
    dest.writeInt(this.amount);
    dest.writeString(this.opening_hour);
    // A null list is written as a -1 length, and createTypedArrayList reads that back as null.
    dest.writeTypedList(this.bikes);
  }

  protected StoreInfo(Parcel in) {
    super(in);
    this.owner_name = in.readString();
    this.main_brand = in.readString();
    this.amount = in.readInt();
    this.opening_hour = in.readString();
    // An ArrayList, which StoreInfoActivity casts to.
    this.bikes = in.createTypedArrayList(Bike.CREATOR);
  }

  public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
    @Override
    public StoreInfo createFromParcel(Parcel source) {
      return new StoreInfo(source);
    }

    @Override
    public StoreInfo[] newArray(int size) {
      return new StoreInfo[size];
    }
  };
}
