// Stands in for a device launch: the start command's runner, which starts the stand-in servers, opens the launcher activity under Robolectric and prints the screen.
package com.valsadex.smarthome.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Prints the launcher screen's views and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	static final String UNIONID = "oSampleUnion0123456789abcdef";
	static final String GW_MAC = "00124B0001A2B3C4";

	@Test
	public void start() {
		try {
			Context context = RuntimeEnvironment.getApplication();
			StubNet.start(context);
			addSampleData(StubNet.api);
			System.out.println("API stand-in on 127.0.0.1:" + StubNet.api.port()
					+ ", gateway stand-in on 127.0.0.1:" + StubNet.gateway.port());

			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher =
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			for (int i = 0; i < 5; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			shadowOf(Looper.getMainLooper()).idle();

			View decor = activity.getWindow().getDecorView();
			System.out.println("Screen of " + launcher.getName() + ":");
			print(decor, 0);
			save(decor, new File("target", "start-screen.png"));
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		} finally {
			StubNet.stop();
		}
	}

	/** a WeChat user with a gateway, two rooms, devices (some security ones), a camera and records */
	public static void addSampleData(ApiServer api) {
		api.addWeChatUser("sample-code", UNIONID, "Sample User");
		api.addGateway(UNIONID, "1", GW_MAC, "Home");
		api.addRoom(GW_MAC, "1", "Living room", "1");
		api.addRoom(GW_MAC, "2", "Bedroom", "2");
		api.addDevice(GW_MAC, false, "4", "00124B0000000004", "01", "Ceiling light", "ZB_KG", "1", "00");
		api.addDevice(GW_MAC, false, "5", "00124B0000000005", "02", "Bedside socket", "ZB_CZ", "2", "01");
		api.addDevice(GW_MAC, true, "1", "A1B2C3D4", "01", "Front door sensor", "AQ_MC", "1", "01");
		api.addDevice(GW_MAC, true, "2", "A1B2C3D5", "01", "Hall motion sensor", "AQ_HW", "1", "00");
		Map<String, String> siren = new HashMap<>();
		siren.put("dev_id", "3");
		siren.put("dev_mac", "00124B0000000003");
		siren.put("dev_port", "01");
		siren.put("dev_mc", "Siren");
		siren.put("type", "ZB_SIREN");
		siren.put("room_id", "2");
		siren.put("sta", "00");
		siren.put("signal", "3");
		siren.put("a1", "01");
		siren.put("a2", "01");
		siren.put("a3", "00");
		siren.put("a4", "00");
		api.addDevice(GW_MAC, true, siren);
		api.addCamera(GW_MAC, "1", "3000001", "Living room camera", "123456", "1", "ip_cam");
		api.addMessage(GW_MAC, "2", "A1B2C3D4", "Front door sensor", "Door opened", "2024-05-01 08:30:00");
		api.addMessage(GW_MAC, "2", "A1B2C3D5", "Hall motion sensor", "Motion detected", "2024-05-01 08:31:10");
	}

	/** each visible view: class, id name, text */
	public static void print(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++) sb.append("  ");
		sb.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
				sb.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		}
		System.out.println(sb);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
		}
	}

	public static void save(View decor, File file) throws Exception {
		// A device window takes its size from the screen; here a decor view that was never laid
		// out is measured and laid out at a fixed 480 by 800 pixels before drawing.
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
