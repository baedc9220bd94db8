package cn.com.selvedex.app.model;

/**
 * A bike brand. selected is list UI state only, transient so it stays out of JSON.
 * toString() is the Spinner label.
 */
public class Brand {
  private long brand_id;
  private String name;
  private transient boolean selected;

  public long getBrand_id() {
    return brand_id;
  }

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  public String toString() {
    return name;
  }
}
