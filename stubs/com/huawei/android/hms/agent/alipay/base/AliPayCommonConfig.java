package com.huawei.android.hms.agent.alipay.base;

import android.app.Activity;

/**
 * Stand-in for the payment service, which cannot be reached here. It answers unpaid: every order
 * fails with Alipay's "cancelled" code 6001. Only a test may put a paying service in its place.
 */
public class AliPayCommonConfig {
    public static AliPayCommonConfig sharedCommonConfig = new AliPayCommonConfig();

    public void pay(String plan, double price, Activity activity, PayCallBack callBack) {
        callBack.payFailure("6001");
    }
}
