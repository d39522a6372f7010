/*
 * Holds one order's details as nine strings: order and goods ids, quantity, unit and total price,
 * picture, state, amount paid and a relative url, each with a plain getter and setter.
 */
package com.entity;

public class OrderInfoEntity {
    /**
     * orderid : 20160319N4000002
     * goodid : 4
     * nums : 1
     * totalprice : 0.01
     * unitprice : 0.0100
     * state : 已付款
     * paymoney : 0
     * url : shop/orderinfo/?id=20160319N4000002
     */

    private String orderid;
    /**
     * Every value is kept as text, as in the sample above where nums is 1 and unitprice 0.0100, so
     * callers must parse before doing arithmetic, and trailing zeros are kept exactly as given.
     */
    private String goodid;
    private String nums;
    private String totalprice;
    private String unitprice;
    /**
     * gpic is absent from the sample above; like every field here it stays null until its setter
     * is called.
     */
    private String gpic;
    private String state;
    private String paymoney;
    /**
     * Holds a relative path in the sample above, not a full address, so it has to be joined to a
     * base address before it can be loaded.
     */
    private String url;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public void setGpic(String gpic) {
        this.gpic = gpic;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getGoodid() {
        return goodid;
    }

    public String getNums() {
        return nums;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public String getGpic() {
        return gpic;
    }

    public String getState() {
        return state;
    }

    public String getPaymoney() {
        return paymoney;
    }

    public String getUrl() {
        return url;
    }
}
