/*
 * Covers launch: the loading screen and progress dialog, the guide shown once, the store version
 * check with its fallbacks, and IndexFragment's login tap. The version check reads a store page
 * whose address comes from the heybro.store system property. Tests change that address by
 * inserting a v parameter into STORE's query, and restoreStore puts it back after each test.
 */
package com.selvira.heybropart1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@After
	public void restoreStore() {
		System.setProperty("heybro.store", STORE);
	}

	@Test
	public void launchShowsLoadingScreenWithProgressDialog() {
		// Only create runs, so the activity is still on its loading layout.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
		assertNotNull(a.findViewById(R.id.imageView1));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.progressBar1));
	}

	@Test
	public void firstLaunchReachesStartUpAndOpensGuideOnce() throws Exception {
		MainActivity a = startUp();
		// The first launch starts the Guide activity.
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(Guide.class.getName(), guide.getComponent().getClassName());

		Guide g = Robolectric.buildActivity(Guide.class, guide).setup().get();
		ViewPager pager = g.findViewById(R.id.guide_pager);
		// Jumping to page 6 without animation brings the page that shows the end button.
		pager.setCurrentItem(6, false);
		waitFor(() -> lastPageButton(pager) != null);
		lastPageButton(pager).performClick();
		assertTrue(g.isFinishing());

		MainActivity again = startUp();
		// A second launch starts nothing, so the guide is remembered as seen.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void unreadableStorePageStillReachesStartUp() throws Exception {
		// Nothing listens on port 1, so the store page can't be read, yet start-up is still
		// reached.
		System.setProperty("heybro.store", "http://127.0.0.1:1/");
		startUp();
		// A version that is not a number must not stop start-up either. replace inserts the
		// parameter only where STORE has a ?.
		System.setProperty("heybro.store", STORE.replace("?", "?v=Varies+with+device&"));
		startUp();
	}

	@Test
	public void indexFragmentsLoginTapShowsTheLoginScreen() throws Exception {
		MainActivity a = startUp();
		// The fragment is tested on its own, on a fresh activity_main, and idling the looper runs
		// the commit.
		a.setContentView(R.layout.activity_main);
		IndexFragment f = new IndexFragment();
		a.getFragmentManager().beginTransaction().add(R.id.frame, f).commit();
		shadowOf(Looper.getMainLooper()).idle();
		f.getView().findViewById(R.id.ll_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(f.getView().findViewById(R.id.ll_login_check));
	}

	@Test
	public void higherPublishedVersionAsksAndOkOpensMarket() throws Exception {
		System.setProperty("heybro.store", STORE.replace("?", "?v=9.9.9&"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.newversion), shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.selvira.heybropart1", market.getDataString());
		// OK opens the market page for this package, and the start-up screen never appears.
		assertNull(a.findViewById(R.id.ll_login));
	}

	@Test
	public void lowerPublishedVersionGoesOnToStartUp() throws Exception {
		System.setProperty("heybro.store", STORE.replace("?", "?v=0.9.5&"));
		MainActivity a = startUp();
		assertNotNull(a.findViewById(R.id.ll_login));
		// A lower published version asks nothing and goes straight on.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static View lastPageButton(ViewPager pager) {
		// ViewPager keeps only nearby pages as children, so each is checked for a visible end
		// button.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View end = pager.getChildAt(i).findViewById(R.id.ll_guide_end);
			if (end.getVisibility() == View.VISIBLE) return end;
		}
		return null;
	}
}
