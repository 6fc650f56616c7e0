/*
 * Holds a key string, a display name and a learned flag, and derives an integer from the key that
 * orders instances through compareTo, so sorting a list of them follows that derived value.
 */
package com.valsadex.smarthome.device.entity;

import android.support.annotation.NonNull;
import android.util.Log;

public class HWKeyCode implements Comparable<HWKeyCode>{
	private String key;
	private String key_name;
	private boolean isLearn;
	private int xh;

	public HWKeyCode(String key, String key_name, boolean isLearn) {
		super();
		this.key = key;
		this.key_name = key_name;
		this.isLearn = isLearn;
		try {
			// Takes the third '_'-separated part plus one, so "a_b_3" gives 4. A null key, fewer
			// than three parts or a non-integer part falls to 0.
			xh = Integer.valueOf(key.split("_")[2]) + 1;
		} catch (Exception e) {
			xh = 0;
		}
		Log.i("XHTest","xh == " + xh);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey_name() {
		return key_name;
	}

	public void setKey_name(String key_name) {
		this.key_name = key_name;
	}

	public boolean isLearn() {
		return isLearn;
	}

	public void setLearn(boolean isLearn) {
		this.isLearn = isLearn;
	}
	
	public int getXh() {
		return xh;
	}

	public void setXh(int xh) {
		this.xh = xh;
	}

	@Override
	public int compareTo(@NonNull HWKeyCode another) {
		return xh < another.getXh() ? -1 : (xh > another.getXh() ? 1 : 0);
	}
}
