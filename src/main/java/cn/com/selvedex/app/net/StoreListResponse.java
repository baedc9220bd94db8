/*
 * Wraps the store list reply and exposes data through getStoreList.
 */
package cn.com.selvedex.app.net;

import java.util.List;

import cn.com.selvedex.app.model.Store;
import totem.net.BaseResponse;

/**
 * Reply of /store/list and /store/list_by_scenic_key (and /merchant/store/list): the stores.
 */
public class StoreListResponse extends BaseResponse {
  private List<Store> data;

  public List<Store> getStoreList() {
    return data;
  }

  @Override
  public String toString() {
    // Logs the store count instead of the stores, with "null" telling a missing list apart from an
    // empty one.
    return "StoreListResponse{code=" + code + ", message='" + message + "', stores=" +
        (data == null ? "null" : String.valueOf(data.size())) + '}';
  }
}
