// Stand-in for the camera SDK's globals: the active account's contact id.
package com.jwkj.global;

public class NpcCommon {
	public static String mThreeNum;
}
