// Stand-in for the camera SDK's small helpers.
package com.jwkj.utils;

import android.util.Log;

import java.io.File;

public class Utils {

	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** How many of the classes digits, letters and other symbols the password mixes (0..3). */
	public static int getPassWordStatus(String password) {
		boolean digit = false, letter = false, symbol = false;
		for (char c : password.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letter = true;
			} else {
				symbol = true;
			}
		}
		return (digit ? 1 : 0) + (letter ? 1 : 0) + (symbol ? 1 : 0);
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void sleepThread(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Log.e("Utils", "sleep interrupted", e);
		}
	}
}
