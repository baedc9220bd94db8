/*
 * Holds a short summary of one order: ids, store name and logo, bike brand and series, total
 * price, get_time as a string, status, one bike image, amount and user_tele. It can cross Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor handle the twelve
 * fields, with the two RemoteImage fields nested as parcelables that carry their class name.
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderList implements Parcelable {
    private long order_id;
    private String order_no;
    private String store_name;
    private RemoteImage store_logo;
    private String brand_name;
    private String brand_series;
    /**
     * A long, unlike the int total_price in OrderDetailHour.
     */
    private long total_price;
    /**
     * Kept as text, whereas OrderDetailHour holds get_time as a long.
     */
    private String get_time;
    private int status;
    private RemoteImage bikeImage;
    private int amount;
    private String user_tele;

    @Override
    public String toString() {
        return "OrderList{" +
                "order_id=" + order_id +
                ", order_no='" + order_no + '\'' +
                ", store_name='" + store_name + '\'' +
                ", store_logo=" + store_logo +
                ", brand_name='" + brand_name + '\'' +
                ", brand_series='" + brand_series + '\'' +
                ", total_price=" + total_price +
                ", get_time='" + get_time + '\'' +
                ", status=" + status +
                ", bikeImage=" + bikeImage +
                ", amount=" + amount +
                ", user_tele='" + user_tele + '\'' +
                '}';
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUser_tele() {
        return user_tele;
    }

    public void setUser_tele(String user_tele) {
        this.user_tele = user_tele;
    }

    /**
     * Returns the same static CREATOR instance Android uses to unparcel OrderList, for code that
     * prefers a getter to the field.
     */
    public static Creator<OrderList> getCREATOR() {
        return CREATOR;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public long getTotal_price() {
        return total_price;
    }

    public void setTotal_price(long total_price) {
        this.total_price = total_price;
    }

    public String getBrand_series() {
        return brand_series;
    }

    public void setBrand_series(String brand_series) {
        this.brand_series = brand_series;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public RemoteImage getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(RemoteImage store_logo) {
        this.store_logo = store_logo;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public RemoteImage getBikeImage() {
        return bikeImage;
    }

    /**
     * Despite the plural parameter name, this takes and stores a single image.
     */
    public void setBikeImage(RemoteImage bikeImages) {
        this.bikeImage = bikeImages;
    }

    /**
     * Leaves every field at 0 or null until the setters fill them.
     */
    public OrderList() {
        super();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted; the nested images are always written with flag 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.order_id);
        dest.writeString(this.order_no);
        dest.writeString(this.store_name);
        // writeParcelable records the object's class name before its contents, or a null marker
        // when store_logo is null, so the reading side can rebuild either case.
        dest.writeParcelable(this.store_logo, 0);
        dest.writeString(this.brand_name);
        dest.writeString(this.brand_series);
        dest.writeLong(this.total_price);
        dest.writeString(this.get_time);
        dest.writeInt(this.status);
        dest.writeParcelable(this.bikeImage, 0);
        dest.writeInt(this.amount);
        dest.writeString(this.user_tele);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; for example, the fourth read
     * yields store_logo and the tenth yields bikeImage.
     */
    protected OrderList(Parcel in) {
        this.order_id = in.readLong();
        this.order_no = in.readString();
        this.store_name = in.readString();
        // Passes RemoteImage's class loader so the class name stored by writeParcelable can be
        // resolved; returns null if null was written.
        this.store_logo = in.readParcelable(RemoteImage.class.getClassLoader());
        this.brand_name = in.readString();
        this.brand_series = in.readString();
        this.total_price = in.readLong();
        this.get_time = in.readString();
        this.status = in.readInt();
        this.bikeImage = in.readParcelable(RemoteImage.class.getClassLoader());
        this.amount = in.readInt();
        this.user_tele = in.readString();
    }

    /**
     * Android looks up this static field to rebuild OrderList objects; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
        @Override
        public OrderList createFromParcel(Parcel source) {
            return new OrderList(source);
        }

        @Override
        public OrderList[] newArray(int size) {
            return new OrderList[size];
        }
    };
}
