// Stand-in for the Umeng push SDK's UPushSettingCallback: the same success/failure result as
// IUmengCallback, under the newer name that the enable/disable callers use.
package com.umeng.message.api;

import com.umeng.message.IUmengCallback;

public interface UPushSettingCallback extends IUmengCallback {
}
