/*
 * Example host: a stand-in for the lock-screen program that loads this theme. It does the host's
 * part under Robolectric and no more: creates RootView, starts it with the host's keys, resumes it,
 * sends a few events, and saves the lock screen as drawn to target/lockscreen.png. It is no test.
 *
 * Run: mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evrotia.goscreenlock.theme.cjptrip.getjar.view.RootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleHost {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RootView root = new RootView(context);
		Bundle start = new Bundle();
		start.putInt("istime24", 0);
		start.putString("dateformat", "Default");
		start.putInt("call", 2);
		start.putInt("sms", 1);
		start.putBoolean("isquake", true);
		start.putBoolean("isfullscreen", true);
		start.putBoolean("isweatherserviceopened", true);
		start.putString("cityname", "Shanghai");
		start.putInt("weathertype", 2);
		start.putFloat("currtemperature", 72f);
		start.putFloat("hightemperature", 80f);
		start.putFloat("lowtemperature", 64f);
		root.onStart(start);
		root.onResume();
		root.onMonitor(event("call", 3));
		root.onMonitor(event("sms", 5));
		shadowOf(Looper.getMainLooper()).idle();

		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream("target/lockscreen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("lock screen (" + width + "x" + height + ") saved to target/lockscreen.png");
		root.onPause();
		root.onDestroy();
	}

	private static Bundle event(String type, int param) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		return bundle;
	}
}
