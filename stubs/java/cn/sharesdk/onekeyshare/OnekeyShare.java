// Stands in for ShareSDK (cn.sharesdk.*), written from its callers in the app.
package cn.sharesdk.onekeyshare;

import android.content.Context;

/** One-click share: show() records what would be shared (see getLastShown()) and shows nothing. */
public class OnekeyShare {
  private static OnekeyShare lastShown;
  private String title, text, imageUrl;

  /** The last share passed to show(), or null. */
  public static OnekeyShare getLastShown() {
    return lastShown;
  }

  public void disableSSOWhenAuthorize() {
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTitleUrl(String titleUrl) {
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setImagePath(String imagePath) {
  }

  public void setUrl(String url) {
  }

  public void setComment(String comment) {
  }

  public void setSite(String site) {
  }

  public void setSiteUrl(String siteUrl) {
  }

  public void show(Context context) {
    lastShown = this;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }

  public String getImageUrl() {
    return imageUrl;
  }
}
