/*
 * Holds the top-up record reply: an int status and rows with id, state, pay_money and add_time,
 * all as text. It only stores and returns references.
 */
package com.entity;

import java.util.List;

/**
 * 充值记录
 */
public class TopUpEntity {

    private int status;
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private String id;
        /**
         * state is a raw string, and turning it into a label is left to callers.
         */
        private String state;
        private String pay_money;
        /**
         * add_time stays text in whatever format was set, so sorting rows by it as strings works
         * only if that format orders correctly.
         */
        private String add_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
