// Stand-in for the crash-report service: registers nothing, crashes go to the default handler.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {

	public static void register(Context context) {
		Log.d("PgyCrashManager", "register");
	}
}
