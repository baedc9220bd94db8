/*
 * Carries six int counts (store, bike, account, feedback, order_rent and missedmessage) and passes
 * them between Android components as a Parcelable. writeToParcel writes the six ints in
 * declaration order, and the private Parcel constructor, reached only through CREATOR, reads them
 * back in that order.
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单数量 model
 */
public class UserInfo implements Parcelable {
    private int store;
    private int bike;
    private int account;
    private int feedback;
    private int order_rent;
    private int missedmessage;

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public int getBike() {
        return bike;
    }

    public void setBike(int bike) {
        this.bike = bike;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getOrder_rent() {
        return order_rent;
    }

    public void setOrder_rent(int order_rent) {
        this.order_rent = order_rent;
    }

    public int getMissedmessage() {
        return missedmessage;
    }

    public void setMissedmessage(int missedmessage) {
        this.missedmessage = missedmessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The six writes are the whole parcel layout; adding a count means adding a write here and a
     * read at the same position in UserInfo(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.store);
        dest.writeInt(this.bike);
        dest.writeInt(this.account);
        dest.writeInt(this.feedback);
        dest.writeInt(this.order_rent);
        dest.writeInt(this.missedmessage);
    }

    /**
     * Every count starts at 0 until its setter runs.
     */
    public UserInfo() {
        super();
    }

    /**
     * The position of each read decides the field; for example, the second int read becomes bike,
     * so reordering these lines would swap counts without any error.
     */
    private UserInfo(Parcel in) {
        this.store = in.readInt();
        this.bike = in.readInt();
        this.account = in.readInt();
        this.feedback = in.readInt();
        this.order_rent = in.readInt();
        this.missedmessage = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild UserInfo from a Parcel; newArray only
     * allocates an array whose entries are null.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Prints all six counts by name; a fresh instance shows them all as 0.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "store=" + store +
                ", bike=" + bike +
                ", account=" + account +
                ", feedback=" + feedback +
                ", order_rent=" + order_rent +
                ", missedmessage=" + missedmessage +
                '}';
    }
}
