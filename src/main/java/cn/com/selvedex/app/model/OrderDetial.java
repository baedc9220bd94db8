/*
 * A read-only data holder: parsing or unparcelling fills the fields, and only getters expose them.
 * writeToParcel and the Parcel constructor form a pair that must stay aligned field by field.
 * CREATOR is the entry point Android uses to rebuild the object from an intent extra, such as
 * ScanActivity's "orderDetial_1".
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Day-rent order detail from /order/detail. The times except cancel_time and pay_countdown_time
 * are epoch millis kept as text (get_time / return_time null or "0" = not yet). Parcelable: the
 * User goes in as Serializable, Bike and Store as Parcelables.
 */
public class OrderDetial implements Parcelable {
  private long order_id;
  private String order_no;
  private int status;
  private long user_id;
  /**
   * The nested user, bike and store may be absent; a null passes through the parcel and comes back
   * as null.
   */
  private User user;
  private Bike bike;
  private Store store;
  private String start_time;
  private String end_time;
  private String create_time;
  private String get_time;
  private String return_time;
  /** 0 = never cancelled */
  private long cancel_time;
  /** ms left to pay */
  private long pay_countdown_time;
  private String desc;
  private int rent_price;
  private int deposit_price;
  private int credit_deposit_price;
  private int total_price;
  private String deal_code;

  public OrderDetial() {
    super();
  }

  public long getOrder_id() {
    return order_id;
  }

  public String getOrder_no() {
    return order_no;
  }

  public int getStatus() {
    return status;
  }

  public long getUser_id() {
    return user_id;
  }

  public User getUser() {
    return user;
  }

  public Bike getBike() {
    return bike;
  }

  public Store getStore() {
    return store;
  }

  public String getStart_time() {
    return start_time;
  }

  public String getEnd_time() {
    return end_time;
  }

  public String getCreate_time() {
    return create_time;
  }

  public String getGet_time() {
    return get_time;
  }

  public String getReturn_time() {
    return return_time;
  }

  public long getCancelTime() {
    return cancel_time;
  }

  public long getPayCountdownTime() {
    return pay_countdown_time;
  }

  public String getDesc() {
    return desc;
  }

  public int getRent_price() {
    return rent_price;
  }

  public int getDeposit_price() {
    return deposit_price;
  }

  public int getCredit_deposit_price() {
    return credit_deposit_price;
  }

  public int getTotal_price() {
    return total_price;
  }

  public String getDeal_code() {
    return deal_code;
  }

  @Override
  public String toString() {
    // Prints every field, including the nested user, bike and store through their own toString.
    return "OrderDetial{" +
        "order_id=" + order_id +
        ", order_no='" + order_no + '\'' +
        ", status=" + status +
        ", user_id=" + user_id +
        ", start_time='" + start_time + '\'' +
        ", end_time='" + end_time + '\'' +
        ", create_time='" + create_time + '\'' +
        ", get_time='" + get_time + '\'' +
        ", return_time='" + return_time + '\'' +
        ", cancel_time=" + cancel_time +
        ", pay_countdown_time=" + pay_countdown_time +
        ", desc='" + desc + '\'' +
        ", rent_price=" + rent_price +
        ", deposit_price=" + deposit_price +
        ", credit_deposit_price=" + credit_deposit_price +
        ", total_price=" + total_price +
        ", deal_code='" + deal_code + '\'' +
        ", user=" + user +
        ", bike=" + bike +
        ", store=" + store +
        '}';
  }

  @Override
  public int describeContents() {
    // The object holds no file descriptors, so this returns 0.
    return 0;
  }

  /** OrderDetial(Parcel) reads the same 20 values in the same order and types. */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here is the wire format. Adding or moving a write without the matching read, for
    // example a new int after status, makes user_id read those bytes and shifts every later value.
    dest.writeLong(this.order_id);
    dest.writeString(this.order_no);
    dest.writeInt(this.status);
    dest.writeLong(this.user_id);
    // Depends on User and everything it holds being Serializable, or the write fails.
    dest.writeSerializable(this.user);
    dest.writeParcelable(this.bike, 0);
    dest.writeParcelable(this.store, 0);
    dest.writeString(this.start_time);
    dest.writeString(this.end_time);
    dest.writeString(this.create_time);
    dest.writeString(this.get_time);
    dest.writeString(this.return_time);
    dest.writeLong(this.cancel_time);
    dest.writeLong(this.pay_countdown_time);
    dest.writeString(this.desc);
    dest.writeInt(this.rent_price);
    dest.writeInt(this.deposit_price);
    dest.writeInt(this.credit_deposit_price);
    dest.writeInt(this.total_price);
    dest.writeString(this.deal_code);
  }

  /**
   * Protected: CREATOR below is the way in from a Parcel.
   */
  protected OrderDetial(Parcel in) {
    this.order_id = in.readLong();
    this.order_no = in.readString();
    this.status = in.readInt();
    this.user_id = in.readLong();
    this.user = (User) in.readSerializable();
    // The class loader lets Android find the nested class's CREATOR when reading it back.
    this.bike = in.readParcelable(Bike.class.getClassLoader());
    this.store = in.readParcelable(Store.class.getClassLoader());
    this.start_time = in.readString();
    this.end_time = in.readString();
    this.create_time = in.readString();
    this.get_time = in.readString();
    this.return_time = in.readString();
    this.cancel_time = in.readLong();
    this.pay_countdown_time = in.readLong();
    this.desc = in.readString();
    this.rent_price = in.readInt();
    this.deposit_price = in.readInt();
    this.credit_deposit_price = in.readInt();
    this.total_price = in.readInt();
    this.deal_code = in.readString();
  }

  /**
   * Android looks up this public static field by name to unparcel; newArray supplies typed arrays
   * of the class.
   */
  public static final Parcelable.Creator<OrderDetial> CREATOR = new Parcelable.Creator<OrderDetial>() {
    @Override
    public OrderDetial createFromParcel(Parcel source) {
      return new OrderDetial(source);
    }

    @Override
    public OrderDetial[] newArray(int size) {
      return new OrderDetial[size];
    }
  };
}
