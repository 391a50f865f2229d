/*
 * Inherits all push handling from MeizuPushReceiver; it declares no members of its own.
 */
package com.zenvivo.ypd.activity;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
