/*
 * Drives MainActivity's sign-up, login and auto-login screens under Robolectric through AppTest's
 * helpers. Each test checks the result both on screen and in the data server's members table, read
 * through DBconnect. Every test starts a fresh activity with startUp and a time-based id from
 * newId, so runs never reuse an existing member. waitFor idles the main looper until the app's
 * background work shows its result.
 */
package com.selvira.heybropart1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;
import com.selvira.gninefile.DBconnect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	@Test
	public void signUpMakesTheAccountAndSaysSo() throws Exception {
		MainActivity a = startUp();
		String id = newId();
		signUp(a, id, "password");
		// The toast's own layout holds its message in R.id.text, so the text is read from that
		// view.
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals(a.getString(R.string.signupsuccese), toast.getText().toString());
		DBconnect db = new DBconnect("select pw from members where id=?", id);
		// SendHttpPost returns the row count, so exactly 1 means the sign-up stored one member
		// with this id.
		assertEquals(1, db.SendHttpPost());
		assertEquals("password", db.getItems("pw", 0));
	}

	@Test
	public void takenIdAndShortPasswordShowTheirErrorsAndGoBack() throws Exception {
		MainActivity a = startUp();
		String id = newId();
		signUp(a, id, "password");

		a.findViewById(R.id.ll_join).performClick();
		// Reusing the id just signed up must keep the dialog on its id step: the password field
		// never appears, and an error with ll_cancle shows instead.
		Dialog d = answer(R.id.et_signid, id, R.id.ll_id_next, R.id.ll_cancle);
		assertNull(d.findViewById(R.id.et_signpass));
		// Cancelling the error returns the dialog to the id field.
		d.findViewById(R.id.ll_cancle).performClick();
		assertNotNull(d.findViewById(R.id.et_signid));

		answer(R.id.et_signid, newId(), R.id.ll_id_next, R.id.et_signpass);
		// The five-character password "short" is rejected the same way, and cancel goes back to
		// the password field.
		answer(R.id.et_signpass, "short", R.id.ll_submit, R.id.ll_cancle);
		d.findViewById(R.id.ll_cancle).performClick();
		assertNotNull(d.findViewById(R.id.et_signpass));
	}

	@Test
	public void unknownIdAndWrongPasswordShowTheirErrors() throws Exception {
		MainActivity a = startUp();
		String id = newId();
		signUp(a, id, "password");

		logIn(a, id + "x", "password");
		// An unknown id opens an error dialog; the wait lasts until its cancel button has been
		// laid out.
		waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.ll_cancle) != null);
		dialog().findViewById(R.id.ll_cancle).performClick();
		waitFor(() -> a.findViewById(R.id.ll_join) != null);

		logIn(a, id, "wrongpassword");
		waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.ll_cancle) != null);
		// The error text is the first child of the cancel button's parent layout.
		assertEquals(a.getString(R.string.The_password_is_wrong),
				((TextView) ((android.view.ViewGroup) dialog().findViewById(R.id.ll_cancle).getParent()).getChildAt(0)).getText().toString());
		// With no R.id.frame, the wrong password never got past the login screen.
		assertNull(a.findViewById(R.id.frame));
	}

	@Test
	public void autoLoginOnLogsInByItselfNextStart() throws Exception {
		String id = newId();
		// member logs in with the auto-login switch left as it starts, so the next startUp logs in
		// on its own.
		member(id);
		MainActivity next = startUp();
		waitFor(() -> next.findViewById(R.id.fl_friends_7) != null);
		assertEquals(id, MainActivity.id);
	}

	@Test
	public void autoLoginOffKeepsNothing() throws Exception {
		MainActivity a = startUp();
		String id = newId();
		signUp(a, id, "password");
		a.findViewById(R.id.ll_login).performClick();
		TextView sw = a.findViewById(R.id.tv_autologin);
		// One tap turns auto-login off, which the switch marks with white text.
		sw.performClick();
		assertEquals(Color.WHITE, sw.getCurrentTextColor());
		logIn(a, id, "password");
		waitFor(() -> a.findViewById(R.id.fl_friends_7) != null);
		MainActivity next = startUp();
		assertNotNull(next.findViewById(R.id.ll_login));
		// After a login with auto-login off, the stored broid is the empty string, so nothing is
		// kept for the next start.
		assertEquals("", a.getSharedPreferences("HEYBROData", 0).getString("broid", null));
	}
}
