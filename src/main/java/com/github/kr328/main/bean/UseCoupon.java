/*
 * Bean for the coupon response. All three amounts stay strings exactly as the response sends them
 * and may be null when a key is absent, and nothing here computes total from the others.
 */
package com.github.kr328.main.bean;

/**
 * The panel's price breakdown for an accepted coupon.
 */
public class UseCoupon {
    private String balance_price;
    private String coupon_price;
    private String total;

    public String getBalance_price() {
        return balance_price;
    }

    public void setBalance_price(String balance_price) {
        this.balance_price = balance_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
