package com.huawei.android.hms.agent.alipay.base;

/**
 * Stand-in for the payment wrapper's result callback.
 */
public interface PayCallBack {
    void paySuccess();

    void payFailure(String errorCode);
}
