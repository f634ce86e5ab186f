/*
 * Puts one host value into Global's MAM intent values and one open parameter for app calc into
 * AppMAMEngine.openParams. It then checks that processUrl appends both to the URL as a query
 * string, host value first, and writes the same appended text into the given StringBuffer.
 */
package com.welmerex.gaea.export.ExmobiApp;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welmerex.gaea.client.os.Global;

/**
 * An HTML5 app opened with its URL encoded gets the host's intent values and the parameters its
 * open request gave it appended to its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ExmobiUtilTest {

	@Test
	public void hostValuesAndAppParametersArePairsApart() {
		Global.getGlobal().mamIntentValue.put("user", "ann");
		HashMap<String, String> calc = new HashMap<String, String>();
		calc.put("room", "4");
		AppMAMEngine.openParams = new HashMap<String, HashMap<String, String>>();
		AppMAMEngine.openParams.put("calc", calc);

		StringBuffer appended = new StringBuffer();
		assertEquals("http://localhost/calc.html?user=ann&room=4",
				ExmobiUtil.processUrl("http://localhost/calc.html", appended, "calc"));
		// The buffer receives only the added part, starting with '?', because the URL had no query
		// of its own.
		assertEquals("?user=ann&room=4", appended.toString());
	}
}
