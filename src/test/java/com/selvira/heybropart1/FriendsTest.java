/*
 * Exercises the friend slots on the friends screen: adding a friend by id, the add dialog's error
 * cases, and block, unblock and delete by long press. newMember creates members straight in the
 * members table. The friends table is queried through AppTest.sql to check what the app wrote. An
 * empty slot holds a TextView showing "+", and a filled one holds a layout whose second child
 * shows the friend's name.
 */
package com.selvira.heybropart1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {
	/**
	 * Index 0 is a placeholder, so SLOTS[n] is slot n for n from 1 to 7.
	 */
	static final int[] SLOTS = {0, R.id.fl_friends_1, R.id.fl_friends_2, R.id.fl_friends_3, R.id.fl_friends_4,
			R.id.fl_friends_5, R.id.fl_friends_6, R.id.fl_friends_7};

	/** The text a slot shows: "+", or the friend's name. */
	static String slot(MainActivity a, int n) {
		ViewGroup fl = a.findViewById(SLOTS[n]);
		if (fl.getChildAt(0) instanceof TextView) return ((TextView) fl.getChildAt(0)).getText().toString();
		// Otherwise the first child is a layout, and the name is in its child at index 1.
		return ((TextView) ((ViewGroup) fl.getChildAt(0)).getChildAt(1)).getText().toString();
	}

	static String srl(String id) throws Exception {
		// member_srl is the key the friends and messages tables use for a member.
		return sql("select member_srl from members where id=?", "member_srl", id);
	}

	static String newMember() throws Exception {
		String id = newId();
		// With col null, sql returns the row count. The member gets an empty regid.
		sql("insert into members(id,pw,regid,reg_date) VALUES(?,'password','',NOW())", null, id);
		return id;
	}

	/** Taps slot n's "+" and waits for the add dialog. */
	static Dialog tapPlus(MainActivity a, int n) throws InterruptedException {
		a.findViewById(SLOTS[n]).performClick();
		waitFor(() -> dialog().findViewById(R.id.et_addid) != null);
		return dialog();
	}

	static void addFriend(MainActivity a, int n, String friend) throws Exception {
		tapPlus(a, n);
		// A next of 0 names no view here, so answer waits for the add dialog to close.
		answer(R.id.et_addid, friend, R.id.tv_add, 0);
		waitFor(() -> slot(a, n).equals(friend));
	}

	@Test
	public void addedFriendFillsMySlotAndIStandInTheFriendsFirstFreeSlot() throws Exception {
		String friend = newMember();
		// The friend's position 1 is already taken by a row pointing at member 999999, so their
		// first free slot is 2.
		sql("insert into friends(I_member_srl,U_member_srl,position,reg_date) VALUES(?,999999,1,NOW())", null, srl(friend));
		String me = newId();
		MainActivity a = member(me);
		assertEquals("+", slot(a, 3));
		addFriend(a, 3, friend);
		// Adding the friend also puts me into the friend's own list, at that first free position.
		assertEquals("2", sql("select position from friends where I_member_srl=? and U_member_srl=?", "position", srl(friend), srl(me)));
		// A row with U_member_srl 0 holds a slot while its add dialog is open. None may remain
		// after a successful add.
		assertEquals("0", sql("select * from friends where U_member_srl=0 and I_member_srl=?", null, srl(me)));
	}

	@Test
	public void addErrorsAndCancelFreesTheSlot() throws Exception {
		String me = newId();
		MainActivity a = member(me);
		String friend = newMember();
		addFriend(a, 1, friend);
		String full = newMember();
		// Filling all seven positions of this member's list makes adding him fail with the
		// friendfull error.
		for (int p = 1; p <= 7; p++) {
			sql("insert into friends(I_member_srl,U_member_srl,position,reg_date) VALUES(?,999999,?,NOW())", null, srl(full), p);
		}

		Dialog d = tapPlus(a, 2);
		// An unknown id and my own id each bring an error with a cancel button, and cancel returns
		// to the id field.
		for (String wrong : new String[] {me + "nobody", me}) {
			answer(R.id.et_addid, wrong, R.id.tv_add, R.id.ll_cancle);
			d.findViewById(R.id.ll_cancle).performClick();
			assertNotNull(d.findViewById(R.id.et_addid));
		}
		answer(R.id.et_addid, friend, R.id.tv_add, R.id.tv_errormsg);
		assertEquals(a.getString(R.string.He_she_has_already_been_added), ((TextView) d.findViewById(R.id.tv_errormsg)).getText().toString());
		d.findViewById(R.id.ll_cancle).performClick();
		assertNotNull(d.findViewById(R.id.et_addid));
		answer(R.id.et_addid, full, R.id.tv_add, R.id.tv_errormsg);
		assertEquals(a.getString(R.string.friendfull), ((TextView) d.findViewById(R.id.tv_errormsg)).getText().toString());
		d.findViewById(R.id.ll_cancle).performClick();
		// After the errors the placeholder row for the open dialog is still there, exactly once.
		assertEquals("1", sql("select * from friends where U_member_srl=0 and I_member_srl=?", null, srl(me)));
		// Cancelling the add dialog itself deletes the placeholder row and leaves the slot showing
		// "+" again.
		d.findViewById(R.id.tv_cancle).performClick();
		waitFor(() -> !d.isShowing());
		assertEquals("0", sql("select * from friends where U_member_srl=0 and I_member_srl=?", null, srl(me)));
		assertEquals("+", slot(a, 2));
	}

	@Test
	public void blockUnblockAndDeleteByLongPress() throws Exception {
		String me = newId();
		MainActivity a = member(me);
		String friend = newMember();
		addFriend(a, 4, friend);
		FrameLayout fl = a.findViewById(SLOTS[4]);
		String row = "select ban from friends where I_member_srl=? and U_member_srl=?";

		// The first pass blocks: the dialog offers block, the slot gains a second child and ban
		// becomes "true". The second pass unblocks and goes back to one child and "false".
		for (String ban : new String[] {"true", "false"}) {
			fl.performLongClick();
			Dialog d = dialog();
			TextView tv = d.findViewById(R.id.tv_ban);
			assertEquals(a.getString(ban.equals("true") ? R.string.block : R.string.unblock), tv.getText().toString());
			tv.performClick();
			waitFor(() -> !d.isShowing());
			assertEquals(ban.equals("true") ? 2 : 1, fl.getChildCount());
			assertEquals(ban, sql(row, "ban", srl(me), srl(friend)));
		}

		fl.performLongClick();
		Dialog d = dialog();
		d.findViewById(R.id.tv_delfriend).performClick();
		waitFor(() -> !d.isShowing());
		assertEquals("+", slot(a, 4));
		// Deleting a friend removes the rows in both directions, mine and the friend's.
		assertEquals("0", sql("select * from friends where (I_member_srl=? and U_member_srl=?) or (I_member_srl=? and U_member_srl=?)", null,
				srl(me), srl(friend), srl(friend), srl(me)));
	}
}
