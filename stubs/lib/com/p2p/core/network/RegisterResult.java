// Stand-in for the camera cloud's register answer.
package com.p2p.core.network;

public class RegisterResult {
	public String error_code;
}
