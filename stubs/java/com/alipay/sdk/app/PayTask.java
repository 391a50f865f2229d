package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. Alipay is a billing service outside this project, and the
 * served SDK calls its own servers, which are not to be reached from here: this stand-in takes the
 * payment order and answers, as the SDK does when it cannot reach the service, that nothing was
 * paid (resultStatus 6002).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order string; blocks as the SDK does, and answers in the SDK's result form. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6002};memo={网络连接出错，支付服务不可用};result={}";
    }
}
