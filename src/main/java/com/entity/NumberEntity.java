/*
 * Carries a status code and a nested counts object with two groups, PayInfo and Favorite, each
 * holding four int counters. Every field is read and written through a plain getter and setter
 * with no validation. Unset counters read 0 and unset objects read null. The toString methods
 * nest: NumberEntity prints its list through NumberList, which prints PayInfo and Favorite, so the
 * whole tree comes out as one string.
 */
package com.entity;

/**
 * Counts grouped under list: pay_info holds counts per order state and favorite holds counts of
 * saved items. The field names match the keys in the sample JSON below, so renaming a field breaks
 * that match.
 */
public class NumberEntity {

    /**
     * status : 0
     * list : {"pay_info":{"wait_pay":0,"wait_receive":0,"wait_comment":0,"in_refund":0},"favorite":{"article":0,"product":0,"company":0,"need":0}}
     */

    private int status;
    /**
     * pay_info : {"wait_pay":0,"wait_receive":0,"wait_comment":0,"in_refund":0}
     * favorite : {"article":0,"product":0,"company":0,"need":0}
     */

    private NumberList list;

    /**
     * Example: status 0 with list never set gives NumberEntity{status=0, list=null}, since string
     * concatenation prints a null reference as null.
     */
    @Override
    public String toString() {
        return "NumberEntity{" +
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

    public NumberList getList() {
        return list;
    }

    public void setList(NumberList list) {
        this.list = list;
    }

    /**
     * Only links the two counter groups; it has no counters of its own, and either group may be
     * null if its setter was never called.
     */
    public static class NumberList {
        /**
         * wait_pay : 0
         * wait_receive : 0
         * wait_comment : 0
         * in_refund : 0
         */

        private PayInfo pay_info;
        /**
         * article : 0
         * product : 0
         * company : 0
         * need : 0
         */

        private Favorite favorite;

        /**
         * A group that was never set prints as null here, e.g. NumberList{pay_info=null,
         * favorite=null} for a fresh instance.
         */
        @Override
        public String toString() {
            return "NumberList{" +
                    "pay_info=" + pay_info +
                    ", favorite=" + favorite +
                    '}';
        }

        public PayInfo getPay_info() {
            return pay_info;
        }

        public void setPay_info(PayInfo pay_info) {
            this.pay_info = pay_info;
        }

        public Favorite getFavorite() {
            return favorite;
        }

        public void setFavorite(Favorite favorite) {
            this.favorite = favorite;
        }
    }

    /**
     * Declared directly inside NumberEntity rather than inside NumberList, so code outside names
     * it NumberEntity.PayInfo even though NumberList holds it.
     */
    public static class PayInfo {
        private int wait_pay;
        private int wait_receive;
        private int wait_comment;
        private int in_refund;

        /**
         * With every counter at 0 this prints PayInfo{wait_pay=0, wait_receive=0, wait_comment=0,
         * in_refund=0}; the counters are never summed or checked against each other.
         */
        @Override
        public String toString() {
            return "PayInfo{" +
                    "wait_pay=" + wait_pay +
                    ", wait_receive=" + wait_receive +
                    ", wait_comment=" + wait_comment +
                    ", in_refund=" + in_refund +
                    '}';
        }

        public int getWait_pay() {
            return wait_pay;
        }

        public void setWait_pay(int wait_pay) {
            this.wait_pay = wait_pay;
        }

        public int getWait_receive() {
            return wait_receive;
        }

        public void setWait_receive(int wait_receive) {
            this.wait_receive = wait_receive;
        }

        public int getWait_comment() {
            return wait_comment;
        }

        public void setWait_comment(int wait_comment) {
            this.wait_comment = wait_comment;
        }

        public int getIn_refund() {
            return in_refund;
        }

        public void setIn_refund(int in_refund) {
            this.in_refund = in_refund;
        }
    }

    /**
     * Like PayInfo, this is a sibling of NumberList inside NumberEntity, with four independent int
     * counters that default to 0.
     */
    public static class Favorite {
        private int article;
        private int product;
        private int company;
        private int need;

        @Override
        public String toString() {
            return "Favorite{" +
                    "article=" + article +
                    ", product=" + product +
                    ", company=" + company +
                    ", need=" + need +
                    '}';
        }

        public int getArticle() {
            return article;
        }

        public void setArticle(int article) {
            this.article = article;
        }

        public int getProduct() {
            return product;
        }

        public void setProduct(int product) {
            this.product = product;
        }

        public int getCompany() {
            return company;
        }

        public void setCompany(int company) {
            this.company = company;
        }

        public int getNeed() {
            return need;
        }

        public void setNeed(int need) {
            this.need = need;
        }
    }
}
