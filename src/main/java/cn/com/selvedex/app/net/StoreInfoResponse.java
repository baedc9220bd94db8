package cn.com.selvedex.app.net;

import cn.com.selvedex.app.model.StoreInfo;
import totem.net.BaseResponse;

/**
 * Reply of /store/info: the store detail.
 */
public class StoreInfoResponse extends BaseResponse {
  private StoreInfo data;

  public StoreInfo getStoreInfo() {
    return data;
  }
}
