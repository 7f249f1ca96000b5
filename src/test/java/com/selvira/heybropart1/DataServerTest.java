/*
 * Checks DBconnect's round trip to the data server. Values passed for each ? are stored and read
 * back unchanged, including Korean text, a quote and a backslash. The same DBconnect, given a new
 * query with setQuery, answers zero rows for an id that doesn't exist.
 */
package com.selvira.heybropart1;

import static org.junit.Assert.assertEquals;

import com.selvira.gninefile.DBconnect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataServerTest extends AppTest {

	@Test
	public void sqlSentThroughDBconnectAnswersItsRowsWithItsValuesAsParams() throws Exception {
		String id = "한글" + System.nanoTime();
		new DBconnect("insert into members(id,pw,regid,reg_date) VALUES(?,?,'',NOW())", id, "it's \\secret").SendHttpPost();
		DBconnect db = new DBconnect("select id,pw,regid from members where id=?", id);
		assertEquals(1, db.SendHttpPost());
		assertEquals(id, db.getItems("id", 0));
		assertEquals("it's \\secret", db.getItems("pw", 0));
		db.setQuery("select id from members where id=?", "no such " + id);
		assertEquals(0, db.SendHttpPost());
	}
}
