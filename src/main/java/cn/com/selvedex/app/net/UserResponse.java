package cn.com.selvedex.app.net;

import cn.com.selvedex.app.model.User;
import totem.net.BaseResponse;

/**
 * Reply of /user/register, /user/login and /user/detail: the user.
 */
public class UserResponse extends BaseResponse {
  private User data;

  public User getUser() {
    return data;
  }
}
