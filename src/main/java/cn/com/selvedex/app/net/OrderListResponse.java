/*
 * Adds Parcelable support to the order-list reply so it can be rebuilt on the receiving screen.
 * writeToParcel and the Parcel constructor must handle code, message and data in the same
 * sequence.
 */
package cn.com.selvedex.app.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import cn.com.selvedex.app.model.OrderList;
import totem.net.BaseResponse;

/**
 * Reply of /order/list and /liveorder/list: the orders. Parcelable, as it travels in an Intent;
 * the parcel carries code, message and data.
 */
public class OrderListResponse extends BaseResponse implements Parcelable {
  private ArrayList<OrderList> data;

  public OrderListResponse() {
    super();
  }

  public ArrayList<OrderList> getData() {
    return data;
  }

  @Override
  public int describeContents() {
    // 0: the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.code);
    dest.writeString(this.message);
    dest.writeTypedList(this.data);
  }

  protected OrderListResponse(Parcel in) {
    // The implicit no-argument super constructor runs first, and these reads then overwrite
    // whatever it set.
    this.code = in.readInt();
    this.message = in.readString();
    this.data = in.createTypedArrayList(OrderList.CREATOR);
  }

  public static final Parcelable.Creator<OrderListResponse> CREATOR = new Parcelable.Creator<OrderListResponse>() {
    @Override
    public OrderListResponse createFromParcel(Parcel source) {
      return new OrderListResponse(source);
    }

    @Override
    public OrderListResponse[] newArray(int size) {
      return new OrderListResponse[size];
    }
  };
}
