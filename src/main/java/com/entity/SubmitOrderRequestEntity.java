/*
 * Holds a status code and one nested Entity. The getters and setters store and return references
 * with no checks, and the two toString methods combine into one readable string.
 */
package com.entity;

/**
 * Response to an order submission: a status plus paymoney, orderid and balance, following the
 * sample below.
 */
public class SubmitOrderRequestEntity {
    /**
     * status : 0
     * list : {"paymoney":0,"orderid":"Order-1","balance":"0.00"}
     */

    private int status;
    /**
     * paymoney : 0
     * orderid : Order-1
     * balance : 0.00
     */

    private Entity list;

    /**
     * Prints the nested Entity through its own toString, or null when setList was never called.
     */
    @Override
    public String toString() {
        return "SubmitOrderRequestEntity{" +
                "status=" + status +
                ", list=" + list +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Entity getList() {
        return list;
    }

    public void setList(Entity list) {
        this.list = list;
    }

    public static class Entity {
        /**
         * paymoney is an int while balance is a String, so only balance can keep a decimal amount,
         * e.g. the sample's 0.00 keeps both places as text.
         */
        private int paymoney;
        private String orderid;
        private String balance;

        /**
         * Quotes the two strings, e.g. Entity{paymoney=0, orderid='Order-1', balance='0.00'} for
         * the sample above; a null orderid prints as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "Entity{" +
                    "paymoney=" + paymoney +
                    ", orderid='" + orderid + '\'' +
                    ", balance='" + balance + '\'' +
                    '}';
        }

        public int getPaymoney() {
            return paymoney;
        }

        public void setPaymoney(int paymoney) {
            this.paymoney = paymoney;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
