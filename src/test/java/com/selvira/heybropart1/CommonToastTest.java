/*
 * Checks that CommonToast in mode 1 shows the given text in a toast anchored to the bottom. The
 * offsets are random, so only their ranges are asserted: x from 20 to 119 and y from 20 to 269.
 */
package com.selvira.heybropart1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;
import com.selvira.gninefile.CommonToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonToastTest {

	@Test
	public void positiveModeShowsTheTextAtARandomOffset() {
		new CommonToast(RuntimeEnvironment.getApplication(), 1).showToast("hey", Toast.LENGTH_SHORT);
		Toast t = ShadowToast.getLatestToast();
		assertEquals("hey", ((TextView) t.getView().findViewById(R.id.text)).getText().toString());
		assertEquals(Gravity.BOTTOM, t.getGravity());
		assertTrue(t.getXOffset() >= 20 && t.getXOffset() < 120);
		assertTrue(t.getYOffset() >= 20 && t.getYOffset() < 270);
	}
}
