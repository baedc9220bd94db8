/*
 * Wraps the brand list reply; getData hands back the data field itself, not a copy.
 */
package cn.com.selvedex.app.net;

import java.util.List;

import cn.com.selvedex.app.model.Brand;
import totem.net.BaseResponse;

/**
 * Reply of /brand/list: the brands.
 */
public class BrandListResponse extends BaseResponse {
  private List<Brand> data;

  public List<Brand> getData() {
    return data;
  }
}
