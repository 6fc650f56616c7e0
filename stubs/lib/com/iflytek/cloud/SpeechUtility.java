// Stand-in for the speech service's setup class: keeps nothing, only logs the params it gets.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		Log.d("SpeechUtility", "createUtility " + params);
		return new SpeechUtility();
	}
}
