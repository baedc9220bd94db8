package cn.com.selvedex.app.net;

import cn.com.selvedex.app.model.OrderDetial;
import totem.net.BaseResponse;

/**
 * Reply of /order/detail: the day-rent order.
 */
public class OrderDetialResponse extends BaseResponse {
  private OrderDetial data;

  public OrderDetial getData() {
    return data;
  }
}
