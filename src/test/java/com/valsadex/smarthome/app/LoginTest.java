package com.valsadex.smarthome.app;

import android.content.Context;
import android.content.Intent;

import com.pgyersdk.update.PgyUpdateManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valsadex.smarthome.AppTestBase;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.app.activity.LoginActivity;
import com.valsadex.smarthome.app.activity.MainActivity;
import com.valsadex.smarthome.app.activity.ScanActivity;
import com.valsadex.smarthome.stub.StubNet;
import com.valsadex.smarthome.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-in from the launcher screen to the home or scan screen, its failures and the update check.
 */
public class LoginTest extends AppTestBase {

	@Test
	public void weChatLoginOpensHomeScreen() throws Exception {
		LoginActivity login = login("sample-code");
		Intent next = waitForStart(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(GW_MAC, app.getGw_mac());
		assertTrue(StubNet.api.hasWeixinUser(UNIONID));
		assertTrue(app.getSharedPreferences("SmartHomeValsadexData", Context.MODE_PRIVATE).getBoolean("register", false));
	}

	/** no gateway -> scan screen; unknown code -> login_failed; api_is_unionid without rows -> get_gw_message_failed */
	@Test
	public void loginFailuresAreShown() throws Exception {
		StubNet.api.addWeChatUser("nogw-code", "oNoGateway0123456789abcdef", "Nobody");
		Intent next = waitForStart(login("nogw-code"));
		assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Nobody", next.getStringExtra("nickname"));

		login("unknown-code");
		waitForToast(R.string.login_failed);

		// a quote in the unionid breaks the api_param JSON, so the server answers without rows
		StubNet.api.addWeChatUser("quote-code", "oQuote\"Union0123456789abcdef", "Quote");
		login("quote-code");
		waitForToast(R.string.get_gw_message_failed);
	}

	/** a WeChat token or user-info request, or an API check, that the network drops ends the login with a toast */
	@Test
	public void loginNetworkFailuresAreShown() throws Exception {
		Object[][] cases = {{"sns/oauth2/access_token", R.string.login_failed}, {"sns/userinfo", R.string.login_failed},
				{"appapi.php", R.string.get_gw_message_failed}};
		for (Object[] c : cases) {
			ShadowToast.reset();
			failRequests((String) c[0]);
			login("sample-code");
			waitForToast((Integer) c[1]);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void newerPublishedVersionIsNamedOnStart() {
		PgyUpdateManager.publish("9.9");
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals(app.getString(R.string.new_version, "9.9"), ShadowToast.getTextOfLatestToast());
		assertTrue(app.isNewVersion());

		PgyUpdateManager.publish(null);
		ShadowToast.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(app.isNewVersion());
	}

	/** the user taps WeChat login, WeChat answers with the code through WXEntryActivity, the login screen resumes */
	private LoginActivity login(String code) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		controller.get().findViewById(R.id.btn_wx_login).performClick();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = code;
		entry.onResp(resp);
		assertEquals(code, LoginActivity.WX_CODE);
		assertTrue(entry.isFinishing());
		controller.pause().resume();
		return controller.get();
	}

	private Intent waitForStart(final LoginActivity login) throws Exception {
		waitFor(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	private void waitForToast(int text) throws Exception {
		waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}
}
