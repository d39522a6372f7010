// Stand-in for the online-payment (billing) service, which is not rebuilt: every payment answers unpaid.
// Only tests set paid to true.
package com.pay;

public class OnlinePay {
    public static boolean paid = false;

    /**
     * Pays amount online; true only when the payment went through.
     */
    public static boolean pay(String amount) {
        return paid;
    }
}
