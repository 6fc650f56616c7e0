// Stand-in for the okhttputils library: static entry point that hands every request to OkHttp.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpClient client;

	public static void initClient(OkHttpClient okHttpClient) {
		client = okHttpClient;
	}

	static OkHttpClient getClient() {
		return client;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}
}
