/*
 * Models the profile reply: a status plus one ListBean that groups member info, a list of settings
 * and a list of state counts. The three bean types are declared directly inside UserInfo and not
 * inside ListBean, so they are referred to as UserInfo.MemberInfoBean and so on. A caller reads
 * getList() once and then each part, and any part may be null.
 */
package com.entity;

import java.util.List;

/**
 * 我的: 会员信息, 设置地址和角标数量
 */
public class UserInfo {

    private int status;
    /**
     * One object and not an array; null until set.
     */
    private ListBean list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * member_info is a single bean, while settings and state_nums are lists.
         */
        private MemberInfoBean member_info;
        private List<SettingsBean> settings;
        private List<StateNumsBean> state_nums;

        public MemberInfoBean getMember_info() {
            return member_info;
        }

        public void setMember_info(MemberInfoBean member_info) {
            this.member_info = member_info;
        }

        public List<SettingsBean> getSettings() {
            return settings;
        }

        public void setSettings(List<SettingsBean> settings) {
            this.settings = settings;
        }

        public List<StateNumsBean> getState_nums() {
            return state_nums;
        }

        public void setState_nums(List<StateNumsBean> state_nums) {
            this.state_nums = state_nums;
        }
    }

    public static class MemberInfoBean {
        private String name;
        private String head_pic;
        private String nick_name;
        private String email;
        private String company_name;
        private String company_address;
        /**
         * balance is text such as "100.00", so arithmetic on it needs parsing, and it is null when
         * it was never set.
         */
        private String balance;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCompany_address() {
            return company_address;
        }

        public void setCompany_address(String company_address) {
            this.company_address = company_address;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }

    public static class SettingsBean {
        /**
         * An int, unlike every other id field in this package, which are all strings; an unset
         * value reads as 0.
         */
        private int id;
        /**
         * Each setting pairs its id with a url, and nothing here checks the url's form.
         */
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class StateNumsBean {
        private String title;
        /**
         * num is text, so showing a value only above zero means parsing it first; "0" and "" are
         * different strings.
         */
        private String num;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
