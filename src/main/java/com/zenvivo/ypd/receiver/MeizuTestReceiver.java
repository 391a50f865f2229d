/*
 * Empty subclass that registers the SDK's push receiver under this app's package.
 */
package com.zenvivo.ypd.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
