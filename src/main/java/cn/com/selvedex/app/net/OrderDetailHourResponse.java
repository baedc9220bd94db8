package cn.com.selvedex.app.net;

import cn.com.selvedex.app.model.OrderDetailHour;
import totem.net.BaseResponse;

/**
 * Reply of /liveorder/detail: the hourly order.
 */
public class OrderDetailHourResponse extends BaseResponse {
  private OrderDetailHour data;

  public OrderDetailHour getData() {
    return data;
  }
}
