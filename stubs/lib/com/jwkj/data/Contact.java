// Stand-in for the camera SDK's contact (one camera of the active account).
package com.jwkj.data;

import java.io.Serializable;
import java.net.InetAddress;

public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String contactId;
	public String contactName;
	public String contactPassword;
	public int contactType;
	public int messageCount;
	public String activeUser;
	// set when the device was found on the local network (the stand-in never finds one)
	public InetAddress ipadressAddress;
	public boolean isClickGetDefenceState;
}
