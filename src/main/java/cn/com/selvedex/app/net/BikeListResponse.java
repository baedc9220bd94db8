package cn.com.selvedex.app.net;

import java.util.List;

import cn.com.selvedex.app.model.Bike;
import totem.net.BaseResponse;

/**
 * Reply of the merchant bike lists: the bikes.
 */
public class BikeListResponse extends BaseResponse {
  private List<Bike> data;

  public List<Bike> getData() {
    return data;
  }
}
