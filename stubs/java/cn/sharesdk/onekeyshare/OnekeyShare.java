/* Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): show() records what would be
 * shared (see getLastShown()) and shows nothing. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
  private static OnekeyShare lastShown;
  private String title, titleUrl, text, imageUrl, imagePath, url, comment, site, siteUrl;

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
    this.titleUrl = titleUrl;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setSite(String site) {
    this.site = site;
  }

  public void setSiteUrl(String siteUrl) {
    this.siteUrl = siteUrl;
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

  public String getImagePath() {
    return imagePath;
  }

  public String getUrl() {
    return url;
  }
}
