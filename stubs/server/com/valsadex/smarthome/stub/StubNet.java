// Stand-in network for tests and the start command: starts the API/WeChat and gateway stand-ins and points the app at them.
package com.valsadex.smarthome.stub;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StubNet {

	public static ApiServer api;
	public static GatewayServer gateway;

	/** listens on a free port of 127.0.0.1 and serves each connection on its own daemon thread */
	static ServerSocket listen(final String name, final Consumer<Socket> serve) throws IOException {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread c = new Thread(new Runnable() {
							@Override
							public void run() {
								serve.accept(s);
							}
						}, name + "-conn");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, name);
		t.setDaemon(true);
		t.start();
		return server;
	}

	/** a client that sends every request to http://127.0.0.1:port, same path and query */
	public static OkHttpClient redirectingClient(final int port) {
		return new OkHttpClient.Builder()
				.addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request request = chain.request();
						HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
						return chain.proceed(request.newBuilder().url(url).build());
					}
				})
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.build();
	}

	/** starts both stand-ins, gives OkHttpUtils the redirecting client and writes the gateway setting */
	public static void start(Context context) throws IOException {
		api = new ApiServer();
		gateway = new GatewayServer();
		OkHttpUtils.initClient(redirectingClient(api.port()));
		context.getSharedPreferences("SmartHomeValsadexData", Context.MODE_PRIVATE).edit()
				.putString("gw_host", "127.0.0.1")
				.putString("gw_port", String.valueOf(gateway.port()))
				.commit();
	}

	public static void stop() {
		if (api != null) api.close();
		if (gateway != null) gateway.close();
		api = null;
		gateway = null;
	}
}
