package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An image kept on the server: name (server file name), url (full size), thumb. Parcelable for
 * Bike and OrderList, Serializable because User is Java-serialized and holds two of them.
 */
public class RemoteImage implements Parcelable, Serializable {
  private String name;
  private String url;
  private String thumb;

  public RemoteImage() {
    super();
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public String getThumb() {
    return thumb;
  }

  @Override
  public String toString() {
    return "RemoteImage{name='" + name + "', url='" + url + "', thumb='" + thumb + "'}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.url);
    dest.writeString(this.thumb);
  }

  protected RemoteImage(Parcel in) {
    this.name = in.readString();
    this.url = in.readString();
    this.thumb = in.readString();
  }

  public static final Parcelable.Creator<RemoteImage> CREATOR = new Parcelable.Creator<RemoteImage>() {
    @Override
    public RemoteImage createFromParcel(Parcel source) {
      return new RemoteImage(source);
    }

    @Override
    public RemoteImage[] newArray(int size) {
      return new RemoteImage[size];
    }
  };
}
