/* Stand-in for the Baidu Location SDK (com.baidu.location): the options of a location request (kept, not acted on). */
package com.baidu.location;

public class LocationClientOption {
  boolean openGps;
  boolean needAddress;
  String coorType;

  public void setOpenGps(boolean openGps) {
    this.openGps = openGps;
  }

  public void setIsNeedAddress(boolean needAddress) {
    this.needAddress = needAddress;
  }

  public void setCoorType(String coorType) {
    this.coorType = coorType;
  }
}
