package cn.com.selvedex.app.net;

import totem.net.BaseResponse;

/**
 * Reply of /merchant/livebike/createqrcode: the QR code content.
 */
public class QrCodeResponse extends BaseResponse {
  private String data;

  public String getData() {
    return data;
  }
}
