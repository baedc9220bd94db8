package cn.com.selvedex.app.model;

/**
 * A bike type; type_id is what Bike.type holds. toString() is the Spinner label.
 */
public class BikeType {
  private int type_id;
  private String type_name;

  public int getType_id() {
    return type_id;
  }

  @Override
  public String toString() {
    return type_name;
  }
}
