package cn.com.selvedex.app.model;

/**
 * An order state filter shown in a Spinner; the state text is also its label.
 */
public class OrderStateExplain {
  private String state;

  public OrderStateExplain(String state) {
    this.state = state;
  }

  public String getState() {
    return state;
  }

  @Override
  public String toString() {
    return state;
  }
}
