package cn.com.selvedex.app.net;

import cn.com.selvedex.app.model.UserInfo;
import totem.net.BaseResponse;

/**
 * Reply of /user/profile: the counts shown on the home tab.
 */
public class UserInfoResponse extends BaseResponse {
  private UserInfo data;

  public UserInfo getUserInfo() {
    return data;
  }
}
