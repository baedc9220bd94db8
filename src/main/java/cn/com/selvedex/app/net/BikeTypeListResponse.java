/*
 * Wraps the bike-type list reply; getData returns the data field directly, null when it was never
 * set.
 */
package cn.com.selvedex.app.net;

import java.util.List;

import cn.com.selvedex.app.model.BikeType;
import totem.net.BaseResponse;

/**
 * Reply of /bike/type/list: the bike types.
 */
public class BikeTypeListResponse extends BaseResponse {
  private List<BikeType> data;

  public List<BikeType> getData() {
    return data;
  }
}
