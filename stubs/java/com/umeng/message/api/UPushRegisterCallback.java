// Stand-in for the Umeng push SDK's UPushRegisterCallback: hands the app its device token.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
