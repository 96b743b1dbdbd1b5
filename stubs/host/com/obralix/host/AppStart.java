/*
 * The host's part: a stand-in host that starts the app as Android would, under Robolectric, with
 * YouTubeServer serving. It is not a test of the suite. It opens the launcher activity, follows it
 * to the tabs and the first tab's screen, prints each screen's texts and list rows and writes a
 * screenshot of each to target/.
 */
package com.obralix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obralix.activity.TabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure f : result.getFailures())
			System.out.println("FAILED: " + f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		YouTubeServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Assert.assertNotNull("no launcher activity", launch);
		@SuppressWarnings("unchecked")
		Class<Activity> splashClass = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
		show("1-splash", splash);

		// the splash's background task runs on a real thread, its 2 s timer on the paused main looper
		Intent next = null;
		for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
			// Each pass advances the paused looper's clock 100 ms, so the 2 s timer fires after
			// about 20 passes, whatever real time passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		Assert.assertNotNull("the splash started nothing", next);
		System.out.println("splash started " + next.getComponent().getClassName());

		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, next).setup().get();
		settle();
		// Robolectric's TabHost keeps the tabs off screen: move their indicators to the tab bar, as Android shows them
		TabHost host = tabs.getTabHost();
		for (int i = 0; ; i++) {
			host.setCurrentTab(i);
			try {
				View indicator = shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorAsView();
				((ViewGroup) indicator.getParent()).removeView(indicator);
				host.getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			} catch (IndexOutOfBoundsException e) {
				break;
			}
		}
		host.setCurrentTab(0);
		host.getTabWidget().setCurrentTab(0);
		show("2-tabs", tabs);

		// Robolectric's TabHost starts no tab content: start the current tab's intent here
		TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
		Intent content = shadowOf(spec).getContentAsIntent();
		System.out.println("current tab \"" + texts(shadowOf(spec).getIndicatorAsView()) + "\": " + content.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<Activity> contentClass = (Class<Activity>) Class.forName(content.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(contentClass, content).setup().get();
		settle();
		show("3-home", home);
	}

	/** Lets background tasks and their posts to the main looper finish. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Lays out at a fixed 320x470, where Android sizes the decor view to the device window.
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 470);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof ListView) {
			Adapter adapter = ((ListView) v).getAdapter();
			// Prints every adapter row, not only those a device screen would show.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				System.out.println("  row " + i + ": " + texts(adapter.getView(i, null, (ListView) v)));
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		}
	}

	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (t.length() > 0)
				sb.append(sb.length() > 0 ? " | " : "").append(t);
		}
		return sb.toString();
	}
}
