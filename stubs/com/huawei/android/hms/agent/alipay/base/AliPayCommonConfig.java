package com.huawei.android.hms.agent.alipay.base;

import android.app.Activity;

/**
 * Stand-in for the payment service, which cannot be reached here. It answers unpaid: every order
 * fails with Alipay's "cancelled" code 6001. Only a test's own call to setPaid makes it pay.
 */
public class AliPayCommonConfig {
    public static AliPayCommonConfig sharedCommonConfig = new AliPayCommonConfig();

    private boolean paid;

    void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(String plan, double price, Activity activity, PayCallBack callBack) {
        if (paid) {
            callBack.paySuccess();
        } else {
            callBack.payFailure("6001");
        }
    }
}
