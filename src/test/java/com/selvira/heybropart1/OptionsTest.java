/*
 * Tests the options screen reached from the friends screen. It covers the shown id, the share
 * chooser, and a sound switch that outlasts the activity. It also covers logout, account deletion,
 * and how the back key walks back through the screens. Results are checked on screen, in
 * Robolectric's record of started activities, and in the data server's tables.
 */
package com.selvira.heybropart1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends AppTest {

	static void options(MainActivity a) throws InterruptedException {
		a.findViewById(R.id.ll_option).performClick();
		waitFor(() -> a.findViewById(R.id.ll_backoption) != null);
	}

	static int soundIcon(MainActivity a) {
		// getCreatedFromResId gives the resource the ImageView's drawable was loaded from, so
		// icons are compared by resource id.
		return shadowOf(((ImageView) a.findViewById(R.id.iv_sound)).getDrawable()).getCreatedFromResId();
	}

	static String count(String table, String srl) throws Exception {
		// Counts the rows where the member stands on either side. table is joined into the SQL
		// text, so only fixed table names are passed.
		return sql("select * from " + table + " where I_member_srl=? or U_member_srl=?", null, srl, srl);
	}

	@Test
	public void optionsShowMyIdShareAndKeepTheSoundSwitch() throws Exception {
		String me = newId();
		MainActivity a = member(me);
		options(a);
		assertEquals(me, ((TextView) a.findViewById(R.id.show_name)).getText().toString());

		a.findViewById(R.id.ll_share).performClick();
		// Share starts a chooser that wraps the real intent, and its EXTRA_TEXT begins with the
		// invite text and my id in brackets.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(a.getString(R.string.invite_no1) + " [ " + me + " ]"));

		assertEquals(R.drawable.icon_speak_on, soundIcon(a));
		a.findViewById(R.id.ll_sound).performClick();
		assertEquals(R.drawable.icon_speak_off, soundIcon(a));

		// A new activity still shows the sound off, so the switch is stored beyond the activity.
		MainActivity next = startUp();
		waitFor(() -> next.findViewById(R.id.ll_option) != null);
		options(next);
		assertEquals(R.drawable.icon_speak_off, soundIcon(next));
	}

	@Test
	public void logOutClearsTheRegistrationAndTheAutoLogin() throws Exception {
		String me = newId();
		MainActivity a = member(me);
		// A regid is set first, so that logout clearing it shows in the table.
		sql("UPDATE members SET regid=? WHERE id=?", null, "reg-" + me, me);
		options(a);
		a.findViewById(R.id.ll_logout).performClick();
		waitFor(() -> a.findViewById(R.id.ll_join) != null);
		// Logout resets regid to the empty string in the background, hence waitForSql.
		waitForSql("select regid from members where id=?", "regid", "", me);
		// The next start stops at the join screen, so auto-login was cleared.
		assertTrue(startUp().findViewById(R.id.ll_join) != null);
	}

	@Test
	public void deleteAccountOnceConfirmedRemovesTheMemberFriendsAndMessages() throws Exception {
		String me = newId();
		MainActivity a = member(me);
		String srl = FriendsTest.srl(me);
		// These rows point at me from the other side, so the check proves deletion covers both
		// columns.
		sql("insert into friends(I_member_srl,U_member_srl,position,reg_date) VALUES(999999,?,1,NOW())", null, srl);
		sql("insert into messages(message_content,I_member_srl,U_member_srl,reg_date) VALUES('hi',?,999999,NOW())", null, srl);
		options(a);

		a.findViewById(R.id.ll_deluser).performClick();
		Dialog d = dialog();
		d.findViewById(R.id.tv_cancle).performClick();
		waitFor(() -> !d.isShowing());
		// Cancelling the confirmation leaves the member row in place.
		assertEquals("1", sql("select * from members where member_srl=?", null, srl));

		a.findViewById(R.id.ll_deluser).performClick();
		Dialog ok = dialog();
		ok.findViewById(R.id.tv_ok).performClick();
		a.onBackPressed(); // the options are left before the deletion ends
		waitFor(() -> a.findViewById(R.id.ll_join) != null);
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		// The deletion still finishes and shows its success toast after the options screen is
		// gone.
		assertEquals(a.getString(R.string.signoutsuccese), toast.getText().toString());
		assertEquals("0", sql("select * from members where member_srl=?", null, srl));
		assertEquals("0", count("friends", srl));
		assertEquals("0", count("messages", srl));
	}

	@Test
	public void backKeyGoesBackAScreen() throws Exception {
		MainActivity start = startUp();
		start.findViewById(R.id.ll_login).performClick();
		// Back from the login screen returns to the start-up screen with Join.
		start.onBackPressed();
		assertTrue(start.findViewById(R.id.ll_join) != null);

		MainActivity a = member(newId());
		FriendsTest.addFriend(a, 1, FriendsTest.newMember());
		options(a);
		a.onBackPressed();
		waitFor(() -> a.findViewById(R.id.fl_friends_1) != null);
		a.findViewById(R.id.fl_friends_1).performClick();
		a.onBackPressed(); // the messages are left before they have loaded
		waitFor(() -> a.findViewById(R.id.fl_friends_1) != null);
		a.findViewById(R.id.fl_friends_1).performClick();
		waitFor(() -> a.findViewById(R.id.ll_msg_3) != null && ((ViewGroup) a.findViewById(R.id.ll_msg_3)).getChildCount() > 0);
		a.onBackPressed();
		waitFor(() -> a.findViewById(R.id.fl_friends_1) != null);
		a.onBackPressed();
		// Back on the friends screen finishes the activity.
		assertTrue(a.isFinishing());
	}
}
