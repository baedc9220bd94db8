/*
 * Holds five int credit figures, two of them percentages, with a getter and setter for each and a
 * toString that prints them all; it has no parcel or serialization support of its own.
 */
package cn.com.selvedex.app.model;

public class CreditData {
    private int user_capacity;
    private int user_valid_credit_amount;
    private int user_credit_amount;
    /**
     * Kept as an int, so only whole-number percentages can be held here; the same applies to
     * bike_percent.
     */
    private int user_percent;
    private int bike_percent;

    public int getUser_capacity() {
        return user_capacity;
    }

    public void setUser_capacity(int user_capacity) {
        this.user_capacity = user_capacity;
    }

    public int getUser_valid_credit_amount() {
        return user_valid_credit_amount;
    }

    public void setUser_valid_credit_amount(int user_valid_credit_amount) {
        this.user_valid_credit_amount = user_valid_credit_amount;
    }

    public int getUser_credit_amount() {
        return user_credit_amount;
    }

    public void setUser_credit_amount(int user_credit_amount) {
        this.user_credit_amount = user_credit_amount;
    }

    public int getUser_percent() {
        return user_percent;
    }

    public void setUser_percent(int user_percent) {
        this.user_percent = user_percent;
    }

    public int getBike_percent() {
        return bike_percent;
    }

    public void setBike_percent(int bike_percent) {
        this.bike_percent = bike_percent;
    }

    /**
     * Prints every field by name; a freshly constructed instance prints each one as 0, since no
     * constructor sets them.
     */
    @Override
    public String toString() {
        return "CreditData{" +
                "user_capacity=" + user_capacity +
                ", user_valid_credit_amount=" + user_valid_credit_amount +
                ", user_credit_amount=" + user_credit_amount +
                ", user_percent=" + user_percent +
                ", bike_percent=" + bike_percent +
                '}';
    }
}
