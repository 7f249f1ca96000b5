package com.selvira.heybropart1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import com.selvira.gninefile.DBconnect;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the tests: runs the main looper while the app's threads do their work. */
abstract class AppTest {
	static final String STORE = System.getProperty("heybro.store");
	static final String PUSH_LOG = System.getProperty("heybro.pushlog");

	/** The app's statics start as a new process has them. */
	@Before
	public void newProcess() {
		MainActivity.id = "";
		MainActivity.member_srl = "";
		MainActivity.mFriendData.clear();
		GCMIntentService.regid = null;
	}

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
		waitFor(() -> a.findViewById(R.id.ll_login) != null || a.findViewById(R.id.frame) != null);
		return a;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Types into a view of the latest dialog, clicks one of its buttons and waits for the view that comes next. */
	static Dialog answer(int edit, String text, int button, int next) throws InterruptedException {
		Dialog d = dialog();
		((EditText) d.findViewById(edit)).setText(text);
		d.findViewById(button).performClick();
		waitFor(() -> d.findViewById(next) != null || !d.isShowing());
		return d;
	}

	/** Runs SQL on the data server as the app does, a param for each ?; answers the first row's column, or the row count where col is null. */
	static String sql(String query, String col, Object... params) throws Exception {
		DBconnect db = new DBconnect(query, params);
		int count = db.SendHttpPost();
		return col == null ? String.valueOf(count) : db.getItems(col, 0);
	}

	/** Runs the main looper until the query's first row holds want in col. */
	static void waitForSql(String query, String col, String want, Object... params) throws InterruptedException {
		waitFor(() -> {
			try {
				return want.equals(sql(query, col, params));
			} catch (Exception e) {
				return false;
			}
		});
	}

	static String newId() {
		return "u" + Long.toString(System.nanoTime(), 36);
	}

	/** Signs up through the start-up screen's Join. */
	static void signUp(MainActivity a, String id, String pw) throws InterruptedException {
		a.findViewById(R.id.ll_join).performClick();
		answer(R.id.et_signid, id, R.id.ll_id_next, R.id.et_signpass);
		Dialog d = answer(R.id.et_signpass, pw, R.id.ll_submit, 0);
		waitFor(() -> !d.isShowing());
	}

	/** Logs in through the login screen, with auto-login as the switch stands. */
	static void logIn(MainActivity a, String id, String pw) {
		if (a.findViewById(R.id.ll_login) != null) a.findViewById(R.id.ll_login).performClick();
		((EditText) a.findViewById(R.id.et_id)).setText(id);
		((EditText) a.findViewById(R.id.et_pw)).setText(pw);
		a.findViewById(R.id.ll_login_check).performClick();
	}

	/** A new member, signed up and logged in: the friends screen is showing. */
	static MainActivity member(String id) throws InterruptedException {
		MainActivity a = startUp();
		signUp(a, id, "password");
		logIn(a, id, "password");
		waitFor(() -> a.findViewById(R.id.fl_friends_7) != null);
		return a;
	}
}
