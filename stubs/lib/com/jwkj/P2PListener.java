// Stand-in for the camera SDK's call/monitor listener; the stand-in link raises no call events.
package com.jwkj;

public class P2PListener {
}
