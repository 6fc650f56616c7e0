// Stand-in for the app update service: holds the latest version a run or test has published
// (none until publish is called).
package com.pgyersdk.update;

public class PgyUpdateManager {

	private static volatile String latestVersion;

	public static void publish(String versionName) {
		latestVersion = versionName;
	}

	public static String getLatestVersion() {
		return latestVersion;
	}
}
