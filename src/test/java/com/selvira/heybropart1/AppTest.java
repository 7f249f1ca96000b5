package com.selvira.heybropart1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** Shared by the tests: runs the main looper while the app's threads do their work. */
abstract class AppTest {
	static final String STORE = System.getProperty("heybro.store");

	/** Runs the main looper until cond holds; fails after 20 s. */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Launches the app as it starts and waits for the start-up screen. */
	static MainActivity startUp() throws InterruptedException {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.ll_login) != null);
		return a;
	}
}
