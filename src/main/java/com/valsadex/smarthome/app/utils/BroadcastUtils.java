/*
 * Wraps LocalBroadcastManager bound to the application context, so intents sent and receivers
 * registered through it stay inside this process; SocketOperations uses sendBroadcast to push
 * device states to screens.
 */
package com.valsadex.smarthome.app.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.valsadex.smarthome.MyApplication;

/**
 * 应用内广播工具
 */
public class BroadcastUtils {

	public static void sendBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
	}

	/**
	 * The manager holds each receiver until it is passed to unregisterReceiver.
	 */
	public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(receiver);
	}
}
