/*
 * Holds the full detail of one rental order: ids, several price and deposit figures, rent lengths
 * in days, hours and rent_time, a set of long timestamps, a status code, and the Store, Bike and
 * User it concerns. It is a plain mutable holder with one getter and setter per field. Because it
 * implements neither Parcelable nor Serializable, it cannot be placed in an Intent or Bundle the
 * way Bike and OrderList can.
 */
package cn.com.selvedex.app.model;

/**
 * 订单 hour
 */

public class OrderDetailHour {
    /**
     * Numeric key of the order; order_no below is a separate string, so one cannot stand in for
     * the other.
     */
    private long order_id;
    private String order_no;
    private int credit_deposit_price;
    private int amount;
    private int debt_price;
    /**
     * cancel_time and the other long time fields stay 0 until set, so 0 is what a caller sees for
     * a time that was never assigned.
     */
    private long cancel_time;
    private int rent_price;
    private long end_time;
    private int actual_rent_days;
    private long create_time;
    private long start_time;
    private long return_time;
    private long user_id;
    private int actual_rent_hours;
    private int rent_time;
    /**
     * An int here, while OrderList keeps its total_price as a long, so copying a large value from
     * there into here would need a narrowing cast.
     */
    private int total_price;

    /**
     * Prints store, bike and user through their own toString, so the output grows with them; a set
     * Bike alone adds its 24 fields. The order of fields in the string differs from the
     * declaration order and affects nothing else.
     */
    @Override
    public String toString() {
        return "OrderDetailHour{" +
                "rent_time=" + rent_time +
                ", desc='" + desc + '\'' +
                ", get_time=" + get_time +
                ", status=" + status +
                ", rent_price=" + rent_price +
                ", order_id=" + order_id +
                ", debt_price=" + debt_price +
                ", total_price=" + total_price +
                ", order_no='" + order_no + '\'' +
                ", credit_deposit_price=" + credit_deposit_price +
                ", amount=" + amount +
                ", cancel_time=" + cancel_time +
                ", end_time=" + end_time +
                ", actual_rent_days=" + actual_rent_days +
                ", create_time=" + create_time +
                ", start_time=" + start_time +
                ", return_time=" + return_time +
                ", user_id=" + user_id +
                ", actual_rent_hours=" + actual_rent_hours +
                ", deposit_price=" + deposit_price +
                ", store=" + store +
                ", bike=" + bike +
                ", user=" + user +
                '}';
    }

    public int getRent_time() {
        return rent_time;
    }

    public void setRent_time(int rent_time) {
        this.rent_time = rent_time;
    }

    /**
     * Declared below the methods but ordinary instance fields all the same; like those above, they
     * start at 0 or null.
     */
    private int deposit_price;
    private String desc;
    /**
     * A long here, whereas OrderList holds get_time as a String, so moving the value between the
     * two classes needs a conversion.
     */
    private long get_time;
    private int status;
    /**
     * store, bike and user are plain references: the setters store the object passed in without
     * copying, so later changes to that object show through this order.
     */
    private Store store;
    private Bike bike;
    private User user;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getGet_time() {
        return get_time;
    }

    public void setGet_time(long get_time) {
        this.get_time = get_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRent_price() {
        return rent_price;
    }

    public void setRent_price(int rent_price) {
        this.rent_price = rent_price;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public int getDebt_price() {
        return debt_price;
    }

    public void setDebt_price(int debt_price) {
        this.debt_price = debt_price;
    }

    public int getTotal_price() {
        return total_price;
    }

    public void setTotal_price(int total_price) {
        this.total_price = total_price;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getCredit_deposit_price() {
        return credit_deposit_price;
    }

    public void setCredit_deposit_price(int credit_deposit_price) {
        this.credit_deposit_price = credit_deposit_price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(long cancel_time) {
        this.cancel_time = cancel_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getActual_rent_days() {
        return actual_rent_days;
    }

    public void setActual_rent_days(int actual_rent_days) {
        this.actual_rent_days = actual_rent_days;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getReturn_time() {
        return return_time;
    }

    public void setReturn_time(long return_time) {
        this.return_time = return_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getActual_rent_hours() {
        return actual_rent_hours;
    }

    public void setActual_rent_hours(int actual_rent_hours) {
        this.actual_rent_hours = actual_rent_hours;
    }

    public int getDeposit_price() {
        return deposit_price;
    }

    public void setDeposit_price(int deposit_price) {
        this.deposit_price = deposit_price;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * Returns null until setBike has been called with a bike.
     */
    public Bike getBike() {
        return bike;
    }

    public void setBike(Bike bike) {
        this.bike = bike;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
