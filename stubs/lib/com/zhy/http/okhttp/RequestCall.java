// Stand-in for the okhttputils library: one built request, run by the OkHttp client given to
// OkHttpUtils.initClient, either synchronously or with a callback answered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

	private final Call call;

	RequestCall(String url) {
		// Needs OkHttpUtils.initClient first; okhttputils would build a default client instead.
		call = OkHttpUtils.getClient().newCall(new Request.Builder().url(url).build());
	}

	public Response execute() throws IOException {
		return call.execute();
	}

	/**
	 * Ids are always 0; okhttputils passes the request's id and tolerates a null callback.
	 */
	public <T> void execute(final Callback<T> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, e, 0);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("request failed, response code: " + response.code());
					}
					final T result = callback.parseNetworkResponse(response, 0);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, 0);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, e, 0);
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}
}
