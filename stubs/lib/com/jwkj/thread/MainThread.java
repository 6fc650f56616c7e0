// Stand-in for the camera SDK's background polling thread switch.
package com.jwkj.thread;

public class MainThread {

	private static volatile boolean openThread;

	public static void setOpenThread(boolean open) {
		openThread = open;
	}
}
