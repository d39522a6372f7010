/*
 * Holds one company profile response: an int status and a single ListEntity with contact details,
 * all plain fields with getters and setters and no checks.
 */
package com.entity;

/**
 * Company profile for the company tab.
 */
public class AboutCompanyEntity {
    private int status;
    /**
     * Despite the name, this holds one object, not a list; it is null until setList is called.
     */
    private ListEntity list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ListEntity getList() {
        return list;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    /**
     * All five fields are strings stored exactly as set, so any of them may be null and callers
     * must check before display.
     */
    public static class ListEntity {
        private String mobile_phone;
        private String telephone;
        private String address;
        private String desc;
        private String web;

        public String getMobile_phone() {
            return mobile_phone;
        }

        public void setMobile_phone(String mobile_phone) {
            this.mobile_phone = mobile_phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getWeb() {
            return web;
        }

        public void setWeb(String web) {
            this.web = web;
        }
    }
}
