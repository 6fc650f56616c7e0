// Stand-in for the home gateway's TCP port: takes the app's JSON device commands and answers each with the device's new state.
package com.valsadex.smarthome.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One command per line: {"cmd":"set","mac","port","sta"} or {"cmd":"rf","mac","sta"} (port "01").
 * Answer: {"mac","port","sta"} plus newline.
 */
public class GatewayServer {

	private final ServerSocket server;
	private final List<Socket> sockets = new ArrayList<>();
	private final List<String> commands = new ArrayList<>();
	private final Map<String, String> states = new HashMap<>(); // mac + "/" + port -> sta

	public GatewayServer() throws IOException {
		server = StubNet.listen("gateway-stub", this::serve);
	}

	public int port() {
		return server.getLocalPort();
	}

	/** every command line received, in order */
	public synchronized List<String> commands() {
		return new ArrayList<>(commands);
	}

	/** the device's state as last set, null when never set */
	public synchronized String state(String mac, String port) {
		return states.get(mac + "/" + port);
	}

	public synchronized void close() {
		try {
			server.close();
			for (Socket s : sockets) s.close();
		} catch (IOException e) {
			// ignore
		}
	}

	private void serve(Socket s) {
		synchronized (this) {
			sockets.add(s);
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				String answer = command(line);
				if (answer != null) {
					out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
		} catch (IOException e) {
			// connection closed
		}
	}

	private synchronized String command(String line) {
		commands.add(line);
		try {
			JSONObject c = new JSONObject(line);
			String cmd = c.optString("cmd");
			String port;
			if ("set".equals(cmd)) {
				port = c.getString("port");
			} else if ("rf".equals(cmd)) {
				port = "01";
			} else {
				return null;
			}
			String mac = c.getString("mac");
			String sta = c.getString("sta");
			states.put(mac + "/" + port, sta);
			return new JSONObject().put("mac", mac).put("port", port).put("sta", sta).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
