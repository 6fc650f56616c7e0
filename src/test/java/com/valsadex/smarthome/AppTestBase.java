package com.valsadex.smarthome;

import android.os.AsyncTask;
import android.os.Looper;

import com.p2p.core.network.NetManager;
import com.valsadex.smarthome.app.activity.LoginActivity;
import com.valsadex.smarthome.app.utils.MD5Utils;
import com.valsadex.smarthome.stub.StartApp;
import com.valsadex.smarthome.stub.StubNet;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in servers, filled with StartApp's sample data.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	protected static final String UNIONID = "oSampleUnion0123456789abcdef";
	protected static final String GW_MAC = "00124B0001A2B3C4";

	protected MyApplication app;

	@Before
	public void startStandIns() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		StubNet.start(app);
		StartApp.addSampleData(StubNet.api);
		LoginActivity.isWXLogin = false;
	}

	/** lets the camera tasks this test started end before the next test starts */
	@After
	public void stopStandIns() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		StubNet.stop();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** idles the main looper until the condition holds, while background threads and stand-ins answer */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** from now on a request whose URL holds part fails as a dropped connection does; the others reach the stand-ins */
	protected void failRequests(final String part) {
		OkHttpUtils.initClient(StubNet.redirectingClient(StubNet.api.port()).newBuilder().addInterceptor(chain -> {
			if (chain.request().url().toString().contains(part)) throw new IOException("connection dropped");
			return chain.proceed(chain.request());
		}).build());
	}

	/** the state after a login with a gateway: the camera-cloud account registered as LoginActivity does */
	protected void signedIn() {
		app.setUnionid(UNIONID);
		app.setGw_mac(GW_MAC);
		String pwd = MD5Utils.getMD5(UNIONID + "SALT_PLACEHOLDER").substring(0, 10);
		NetManager.getInstance(app).register("1", UNIONID.substring(UNIONID.length() - 22) + "@163.com",
				"", "", pwd, pwd, "", "1");
	}
}
