package cn.com.selvedex.app.model;

import java.io.Serializable;

/**
 * The signed-in merchant user. Serializable: it travels as a Serializable extra and inside
 * OrderDetial's parcel. Read from /user/login, /user/register and /user/detail.
 */
public class User implements Serializable {
  private long user_id;
  private String nick_name;
  private String real_name;
  private String mobile;
  /** 1 = male */
  private int gender;
  private int age;
  private String qq;
  private String weixin;
  private String email;
  private RemoteImage avatar;
  /** 0 none, 10 under review, 20 verified, 30 failed */
  private int id_status;
  private RemoteImage id_image;
  private String id_no;
  /** 1 = authorised */
  private int iscreditauthorization;

  /** Login and detail replies both carry user_id, so either one counts as logged in. */
  public boolean isLogin() {
    return user_id > 0;
  }

  public long getUser_id() {
    return user_id;
  }

  public String getNick_name() {
    return nick_name;
  }

  public String getReal_name() {
    return real_name;
  }

  public String getMobile() {
    return mobile;
  }

  public int getGender() {
    return gender;
  }

  public int getAge() {
    return age;
  }

  public String getQq() {
    return qq;
  }

  public String getWeixin() {
    return weixin;
  }

  public String getEmail() {
    return email;
  }

  public RemoteImage getAvatar() {
    return avatar;
  }

  public int getId_status() {
    return id_status;
  }

  public RemoteImage getId_image() {
    return id_image;
  }

  public String getId_no() {
    return id_no;
  }

  public int getIscreditauthorization() {
    return iscreditauthorization;
  }

  @Override
  public String toString() {
    return "User{" +
        "user_id=" + user_id +
        ", nick_name='" + nick_name + '\'' +
        ", real_name='" + real_name + '\'' +
        ", mobile='" + mobile + '\'' +
        ", gender=" + gender +
        ", age=" + age +
        ", qq='" + qq + '\'' +
        ", weixin='" + weixin + '\'' +
        ", email='" + email + '\'' +
        ", avatar=" + avatar +
        ", id_status=" + id_status +
        ", id_image=" + id_image +
        ", id_no='" + id_no + '\'' +
        ", iscreditauthorization=" + iscreditauthorization +
        '}';
  }
}
