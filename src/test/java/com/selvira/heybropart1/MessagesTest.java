/*
 * Covers a friend's message screen and the push path. Messages are saved to the messages table and
 * sent as a push. Registration and incoming pushes are handled by GCMIntentService through the GCM
 * stubs. Pushes the app sends are read back from the file named by the heybro.pushlog property,
 * one JSON object per line. deliver plays the device's part: it broadcasts the intent, then runs
 * the service with the intent the receiver started.
 */
package com.selvira.heybropart1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

	static String message(MainActivity a, int id) {
		// The first child of a message slot is a TextView showing the message, or "+" when the
		// slot is empty.
		return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getText().toString();
	}

	/** Types text into the message dialog and waits until slot id shows want. */
	static void input(MainActivity a, String text, int id, String want) throws Exception {
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.et_addmsg)).setText(text);
		d.findViewById(R.id.tv_ok).performClick();
		// Both conditions matter: the dialog must have closed and the slot must show the expected
		// text.
		waitFor(() -> !d.isShowing() && message(a, id).equals(want));
	}

	/** Hands an intent of the push service to the app, as the device does: to the receiver, then the service. */
	static void deliver(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent);
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started;
		do {
			// GCMRegistrar's requests carry only a package and no component, so they are skipped
			// until the intent the receiver addressed by class name comes up.
			started = shadowOf(app).getNextStartedService(); // the app's own requests to the push service go first
		} while (started.getComponent() == null);
		// Robolectric records started services without running them, so the service is built with
		// that intent, and startCommand hands it to the IntentService's handling.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void messagesAreAddedEditedAndSentToTheFriend() throws Exception {
		String me = newId();
		MainActivity a = member(me);
		String friend = FriendsTest.newMember();
		// Giving the friend a regid gives the push a target that the test can check in the log.
		sql("UPDATE members SET regid=? WHERE id=?", null, "reg-" + friend, friend);
		FriendsTest.addFriend(a, 2, friend);
		a.findViewById(R.id.fl_friends_2).performClick();
		// Slot 3 getting children means the message screen has finished loading.
		waitFor(() -> a.findViewById(R.id.ll_msg_3) != null && ((ViewGroup) a.findViewById(R.id.ll_msg_3)).getChildCount() > 0);
		assertEquals(friend, ((TextView) a.findViewById(R.id.tv_msg_name)).getText().toString());

		a.findViewById(R.id.ll_msg_1).performClick();
		input(a, "hello", R.id.ll_msg_1, "hello");
		// A long press opens the edit dialog already holding the slot's current text.
		a.findViewById(R.id.ll_msg_1).performLongClick();
		assertEquals("hello", ((EditText) dialog().findViewById(R.id.et_addmsg)).getText().toString());
		input(a, "hey bro", R.id.ll_msg_1, "hey bro");
		a.findViewById(R.id.ll_msg_1).performLongClick();
		// Submitting empty text over a filled slot keeps its message.
		input(a, "", R.id.ll_msg_1, "hey bro");
		a.findViewById(R.id.ll_msg_2).performClick();
		// Submitting empty text on an empty slot leaves it showing "+".
		input(a, "", R.id.ll_msg_2, "+");
		assertEquals("hey bro", sql("select message_content from messages where I_member_srl=?", "message_content", FriendsTest.srl(me)));

		// Lines already in the log are counted first, so the wait below sees only the new push.
		long sent = Files.exists(Paths.get(PUSH_LOG)) ? Files.readAllLines(Paths.get(PUSH_LOG)).size() : 0;
		a.findViewById(R.id.ll_msg_1).performClick();
		// A plain tap on a filled message sends it and shows a "send" toast.
		assertEquals("send", ShadowToast.getTextOfLatestToast());
		waitFor(() -> pushes().size() > sent);
		JSONObject push = new JSONObject(pushes().get(pushes().size() - 1));
		assertEquals("reg-" + friend, push.getString("registration_id"));
		assertEquals("hey bro", push.getJSONObject("data").getString("msg"));
		assertEquals(me, push.getJSONObject("data").getString("title"));
		// position carries the message slot's number, here 1.
		assertEquals("1", push.getJSONObject("data").getString("position"));

		a.findViewById(R.id.ll_backmsg).performClick();
		waitFor(() -> a.findViewById(R.id.fl_friends_7) != null);
	}

	static List<String> pushes() {
		try {
			return Files.readAllLines(Paths.get(PUSH_LOG));
		} catch (Exception e) {
			// A missing or unreadable log counts as no pushes yet.
			return List.of();
		}
	}

	@Test
	public void registrationIsStoredAndPushesNotifyUntilLogOut() throws Exception {
		String me = newId();
		MainActivity a = member(me);
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-" + me);
		deliver(registration);
		// A registration id is stored for the logged-in member on the data server, and the write
		// is waited for because it happens in the background.
		waitForSql("select regid from members where id=?", "regid", "reg-" + me, me);

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "bro")
				.putExtra("msg", "hey").putExtra("ticker", "bro: hey").putExtra("position", "3");
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		deliver(push);
		// The incoming push shows exactly one notification, with the status-bar icon.
		waitFor(() -> shadowOf(nm).size() == 1);
		assertEquals(R.drawable.icon_status_bar_hippo, shadowOf(nm).getAllNotifications().get(0).icon);

		a.findViewById(R.id.ll_option).performClick();
		waitFor(() -> a.findViewById(R.id.ll_logout) != null);
		a.findViewById(R.id.ll_logout).performClick();
		waitFor(() -> a.findViewById(R.id.ll_join) != null);
		deliver(push);
		// Nothing appears when the push is ignored, so a fixed pause stands in for a wait. The
		// notification count must still be 1 after logging out.
		Thread.sleep(500);
		assertTrue(shadowOf(nm).size() == 1);
	}

	@Test
	public void aNewAccountCarriesTheRegistrationId() throws Exception {
		MainActivity a = startUp();
		String id = newId();
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-" + id));
		// A registration that arrives before any login is held in GCMIntentService.regid.
		waitFor(() -> ("reg-" + id).equals(GCMIntentService.regid));
		signUp(a, id, "password");
		// The account made afterwards carries that id in its regid column.
		assertEquals("reg-" + id, sql("select regid from members where id=?", "regid", id));
	}
}
