/*
 * Models one bike a store offers: ids, brand and series, frame size with its unit, type, colour,
 * price, rent per day and per hour, deposit, stock, available dates, images, model, address,
 * minimum rent time, amount, bike type id and a QR code string. Beyond plain getters and setters,
 * its job is to cross Android component boundaries as a Parcelable. writeToParcel flattens all 24
 * fields, and the Parcel constructor, reached through CREATOR, rebuilds them. Nested RemoteImage
 * entries ride along as a typed list.
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Bike implements Parcelable {
    /*
    	bike_id	bike的编号
    	store_id	bike所属的store的编号
    	brand_id	bike的品牌的编号
    	brand_name	bike的品牌的名称
    	series	bike的车型
    	frame_size	bike的 尺寸
    	frame_size_unit	bike尺寸的单位
    	type	自行车类型 默认是 0
    	color	bike的颜色
    	desc	备注
    	images	自行车图片列表
    */

    private long bike_id;
    private long store_id;
    private long brand_id;
    private String brand_name;
    private String series;
    /**
     * Not named in the field notes above, yet it is carried alongside store_id and is written to
     * and read from the parcel like the others.
     */
    private String store_name;
    /**
     * Holds the bare number only; its unit lives in frame_size_unit, so a size such as 17.5 means
     * nothing without that string beside it.
     */
    private double frame_size;
    private String frame_size_unit;
    private int type;
    private String color;
    /**
     * An int, while the rent and deposit figures below are longs; each keeps its own width through
     * the parcel (writeInt versus writeLong).
     */
    private int price;
    private long rent_per_day;
    private long rent_per_hour;
    private long deposit;
    private int stock;
    private String desc;
    /**
     * Parcelled with writeStringList, which marks a null list so that it comes back as null rather
     * than as an empty list.
     */
    private List<String> availableDate;
    /**
     * Each RemoteImage must itself be Parcelable, since the list is written with writeTypedList
     * and rebuilt through RemoteImage.CREATOR.
     */
    private List<RemoteImage> images;
    private String model;
    private String address;
    private int min_rent_time;
    private int amount;
    private long bike_type_id;
    private String qrcode;

    /**
     * Prints every field by name; availableDate and images print through their lists' own
     * toString, so the images appear in RemoteImage's format.
     */
    @Override
    public String toString() {
        return "Bike{" +
                "bike_id=" + bike_id +
                ", store_id=" + store_id +
                ", brand_id=" + brand_id +
                ", brand_name='" + brand_name + '\'' +
                ", series='" + series + '\'' +
                ", store_name='" + store_name + '\'' +
                ", frame_size=" + frame_size +
                ", frame_size_unit='" + frame_size_unit + '\'' +
                ", type=" + type +
                ", color='" + color + '\'' +
                ", price=" + price +
                ", rent_per_day=" + rent_per_day +
                ", rent_per_hour=" + rent_per_hour +
                ", deposit=" + deposit +
                ", stock=" + stock +
                ", desc='" + desc + '\'' +
                ", availableDate=" + availableDate +
                ", images=" + images +
                ", model='" + model + '\'' +
                ", address='" + address + '\'' +
                ", min_rent_time=" + min_rent_time +
                ", amount=" + amount +
                ", bike_type_id=" + bike_type_id +
                ", qrcode='" + qrcode + '\'' +
                '}';
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMin_rent_time() {
        return min_rent_time;
    }

    public void setMin_rent_time(int min_rent_time) {
        this.min_rent_time = min_rent_time;
    }

    public List<String> getAvailableDate() {
        return availableDate;
    }

    public void setAvailableDate(List<String> availableDate) {
        this.availableDate = availableDate;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }


    public long getRent_per_day() {
        return rent_per_day;
    }

    public void setRent_per_day(long rent_per_day) {
        this.rent_per_day = rent_per_day;
    }

    public long getRent_per_hour() {
        return rent_per_hour;
    }

    public void setRent_per_hour(long rent_per_hour) {
        this.rent_per_hour = rent_per_hour;
    }

    public long getDeposit() {
        return deposit;
    }

    public void setDeposit(long deposit) {
        this.deposit = deposit;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }



    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public long getBike_id() {
        return bike_id;
    }

    public void setBike_id(long bike_id) {
        this.bike_id = bike_id;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public long getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(long brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public double getFrame_size() {
        return frame_size;
    }

    public void setFrame_size(double frame_size) {
        this.frame_size = frame_size;
    }

    public String getFrame_size_unit() {
        return frame_size_unit;
    }

    public void setFrame_size_unit(String frame_size_unit) {
        this.frame_size_unit = frame_size_unit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<RemoteImage> getImages() {
        return images;
    }

    public void setImages(List<RemoteImage> images) {
        this.images = images;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Leaves every field at its Java default (0, 0.0 or null), so a Bike parcelled before any
     * setter runs carries zeros and nulls.
     */
    public Bike() {
        super();
    }

    public long getBike_type_id() {
        return bike_type_id;
    }

    public void setBike_type_id(long bike_type_id) {
        this.bike_type_id = bike_type_id;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted here; every field is written unconditionally, so the parcel layout is
     * the same for every call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes is the wire format: each write must sit at the same position as
        // its read in Bike(Parcel), or every later field is read from the wrong bytes.
        dest.writeLong(this.bike_id);
        dest.writeLong(this.store_id);
        dest.writeLong(this.brand_id);
        dest.writeString(this.brand_name);
        dest.writeString(this.series);
        dest.writeString(this.store_name);
        dest.writeDouble(this.frame_size);
        dest.writeString(this.frame_size_unit);
        dest.writeInt(this.type);
        dest.writeString(this.color);
        dest.writeInt(this.price);
        dest.writeLong(this.rent_per_day);
        dest.writeLong(this.rent_per_hour);
        dest.writeLong(this.deposit);
        dest.writeInt(this.stock);
        dest.writeString(this.desc);
        // A null availableDate is recorded as a null marker, not as an empty list.
        dest.writeStringList(this.availableDate);
        // writeTypedList writes each image through its own writeToParcel without a class name,
        // which is why the reading side must be given RemoteImage.CREATOR explicitly.
        dest.writeTypedList(this.images);
        dest.writeString(this.model);
        dest.writeString(this.address);
        dest.writeInt(this.min_rent_time);
        dest.writeInt(this.amount);
        dest.writeLong(this.bike_type_id);
        dest.writeString(this.qrcode);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; for example, the first three
     * longs become bike_id, store_id and brand_id, and swapping any two reads would silently
     * exchange their values.
     */
    protected Bike(Parcel in) {
        this.bike_id = in.readLong();
        this.store_id = in.readLong();
        this.brand_id = in.readLong();
        this.brand_name = in.readString();
        this.series = in.readString();
        this.store_name = in.readString();
        this.frame_size = in.readDouble();
        this.frame_size_unit = in.readString();
        this.type = in.readInt();
        this.color = in.readString();
        this.price = in.readInt();
        this.rent_per_day = in.readLong();
        this.rent_per_hour = in.readLong();
        this.deposit = in.readLong();
        this.stock = in.readInt();
        this.desc = in.readString();
        // createStringArrayList returns null when a null list was written, so availableDate can be
        // null after unparcelling.
        this.availableDate = in.createStringArrayList();
        // Uses RemoteImage.CREATOR to rebuild each element; a list written as null comes back as
        // null.
        this.images = in.createTypedArrayList(RemoteImage.CREATOR);
        this.model = in.readString();
        this.address = in.readString();
        this.min_rent_time = in.readInt();
        this.amount = in.readInt();
        this.bike_type_id = in.readLong();
        this.qrcode = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Bike objects from a Parcel; newArray
     * only allocates an array whose slots are all null.
     */
    public static final Parcelable.Creator<Bike> CREATOR = new Parcelable.Creator<Bike>() {
        @Override
        public Bike createFromParcel(Parcel source) {
            return new Bike(source);
        }

        @Override
        public Bike[] newArray(int size) {
            return new Bike[size];
        }
    };
}
