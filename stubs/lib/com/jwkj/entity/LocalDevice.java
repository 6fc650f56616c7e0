// Stand-in for the camera SDK's device found on the local network (the stand-in finds none).
package com.jwkj.entity;

public class LocalDevice {
}
