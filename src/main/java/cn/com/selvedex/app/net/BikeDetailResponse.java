package cn.com.selvedex.app.net;

import cn.com.selvedex.app.model.Bike;
import totem.net.BaseResponse;

/**
 * Reply of the bike info, add and update calls: the bike.
 */
public class BikeDetailResponse extends BaseResponse {
  private Bike data;

  public Bike getBike() {
    return data;
  }
}
