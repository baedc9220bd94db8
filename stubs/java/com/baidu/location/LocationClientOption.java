// Stands in for the Baidu Location SDK (com.baidu.location), written from its callers in the app.
package com.baidu.location;

/** The options of a location request (not acted on). */
public class LocationClientOption {
  public void setOpenGps(boolean openGps) {
  }

  public void setIsNeedAddress(boolean needAddress) {
  }

  public void setCoorType(String coorType) {
  }
}
