/*
 * Test helpers that act as the host toward RootView under Robolectric. start creates the view,
 * hands it the start bundle, measures and lays it out at ScreenConfig's screen size, then runs the
 * main looper so that posted work finishes before a test looks at the tree. find and first search
 * the view tree to reach its parts by class.
 */
package com.evrotia.goscreenlock.theme.cjptrip.getjar.view;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives RootView as the host does, and finds the parts of the lock screen it builds.
 */
public final class LockScreenHost {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The keys the host sends, with its own weather service on.
	 */
	public static Bundle startBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("istime24", 1);
		bundle.putInt("call", 2);
		bundle.putInt("sms", 1);
		bundle.putBoolean("isquake", true);
		bundle.putBoolean("isfullscreen", true);
		bundle.putBoolean("isweatherserviceopened", true);
		bundle.putString("cityname", "Shanghai");
		bundle.putInt("weathertype", 2);
		bundle.putFloat("currtemperature", 72f);
		return bundle;
	}

	/**
	 * The size is read after onStart, so it is whatever ScreenConfig holds once the start has run.
	 */
	public static RootView start(Bundle bundle) {
		RootView root = new RootView(app());
		root.onStart(bundle);
		int width = ScreenConfig.screenWidth;
		int height = ScreenConfig.screenHeight;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		idle();
		return root;
	}

	public static Bundle event(String type, int param) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putInt("param", param);
		return bundle;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; the event is recycled after dispatch, so
		// a view must not keep it.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Pre-order: a view before its children, children in index order, so results follow the layout
	 * tree; first takes element 0 and throws when nothing matches.
	 */
	public static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	public static <T extends View> T first(View view, Class<T> type) {
		return find(view, type).get(0);
	}
}
