package cn.com.selvedex.app.net;

import cn.com.selvedex.app.model.RemoteImage;
import totem.net.BaseResponse;

/**
 * Reply of /image/upload: the stored image.
 */
public class ImageResponse extends BaseResponse {
  private RemoteImage data;

  public RemoteImage getData() {
    return data;
  }
}
