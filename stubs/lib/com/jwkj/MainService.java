// Stand-in for the camera SDK's background service (started by CameraOperation.connect()).
package com.jwkj;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MainService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MainService", "started: " + (intent == null ? null : intent.getAction()));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
