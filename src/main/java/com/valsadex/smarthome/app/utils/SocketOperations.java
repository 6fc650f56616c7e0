/*
 * Keeps one TCP connection to the gateway, opened on first use from the host and port in
 * preferences. setDevSta queues each command on a single daemon thread, so commands go out one at
 * a time in call order. When getSocket connects, it starts a reader thread for that socket. The
 * reader parses each line as JSON, updates the matching Device found through MyApplication's
 * MAC-and-port map, and broadcasts the change within the app. On failure, either thread calls
 * drop, which clears the shared socket field so the next command reconnects.
 */
package com.valsadex.smarthome.app.utils;

import android.content.Intent;
import android.util.Log;

import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.device.entity.Device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网关TCP通讯：发送控制命令，读取网关返回的设备状态
 */
public class SocketOperations {

	private static final String TAG = "SocketLog";

	//所有命令在同一个后台线程里按顺序发送
	private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// As daemons, these threads don't keep the process alive.
			Thread t = new Thread(r, "gw-sender");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Shared by the sender and reader threads; it is only read and written inside the synchronized
	 * getSocket and drop.
	 */
	private static Socket socket;

	/**
	 * 发送一条命令给网关（任意线程都可调用）
	 */
	public static void setDevSta(final String cmd) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				Socket s = null;
				try {
					s = getSocket();
					// Each command goes out as one newline-terminated line; a failed send is
					// logged and the command is not retried.
					s.getOutputStream().write((cmd + "\n").getBytes("UTF-8"));
					s.getOutputStream().flush();
				} catch (IOException e) {
					Log.i(TAG, "send failed: " + e);
					// s is null when connecting failed, and drop ignores null.
					drop(s);
				}
			}
		});
	}

	//第一次发送时才连接，连接断开后下一条命令重新连接
	private static synchronized Socket getSocket() throws IOException {
		if (socket == null) {
			MyApplication app = MyApplication.getInstance();
			// Stored gw_host and gw_port values take precedence over the defaults in string
			// resources.
			SharedPreferencesUtils spu_data = new SharedPreferencesUtils(app, "SmartHomeValsadexData");
			String host = spu_data.getString("gw_host", app.getString(R.string.gw_host));
			int port = Integer.parseInt(spu_data.getString("gw_port", app.getString(R.string.gw_port)));
			Socket s = new Socket();
			// Connecting waits at most 5000 ms; on timeout the field stays null, so the next
			// command tries again.
			s.connect(new InetSocketAddress(host, port), 5000);
			socket = s;
			startReader(s);
		}
		return socket;
	}

	private static synchronized void drop(Socket s) {
		if (s == null) {
			return;
		}
		// The field is cleared only if it still refers to this socket, so a late drop from an old
		// reader can't discard a newer connection.
		if (socket == s) {
			socket = null;
		}
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//读取网关返回的状态 {"mac":"..","port":"..","sta":".."}，更新设备并通知界面
	private static void startReader(final Socket s) throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String line;
					// readLine returns null when the gateway closes the stream, which ends the
					// loop.
					while ((line = reader.readLine()) != null) {
						Log.i(TAG, "gateway: " + line);
						String mac = JsonUtils.jsonStringToString(line, "mac");
						String port = JsonUtils.jsonStringToString(line, "port");
						String sta = JsonUtils.jsonStringToString(line, "sta");
						// A line that isn't JSON, or whose mac and port match no loaded device,
						// leaves device null and is skipped.
						Map<String, Device> ports = MyApplication.getInstance().getDeviceMapByMac().get(mac);
						Device device = ports == null ? null : ports.get(port);
						if (device == null) {
							continue;
						}
						// The shared Device object is changed from this background thread before
						// the broadcast goes out.
						device.setSta(sta);
						Intent intent = new Intent(ConstantUtils.ACTION_NAME.PUSH_DEV_STA);
						intent.putExtra("dev_id", device.getDev_id());
						intent.putExtra("port", port);
						intent.putExtra("sta", sta);
						BroadcastUtils.sendBroadcast(intent);
					}
				} catch (IOException e) {
					Log.i(TAG, "read failed: " + e);
				}
				// Reached after both a normal end of stream and a read error.
				drop(s);
			}
		}, "gw-reader");
		t.setDaemon(true);
		t.start();
	}
}
