/*
 * Holds shared values: a changeable platform name and a price configuration URL.
 */
package com.huawei.android.hms.agent.pay.constant;

public class Constant {
    public static String FLATFORM = "googlePlay";
    public static final String PRICE_URL = "https://prices.example/vip/config";
}
