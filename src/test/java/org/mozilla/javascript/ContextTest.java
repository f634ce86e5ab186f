/*
 * Exercises the script engine on a real HtmlPage: setUp builds the page and its JScript, links
 * them and registers Probe in the global scope. Probe's jsFunction_, jsGet_ and jsSet_ members
 * become script methods and properties. The tests check calls both ways, conversion of values
 * across the bridge, and work queued to the main looper that needs idling. They also check error
 * reporting and that each page keeps its own context. All assertions read script values back
 * through callFunction on the context.
 */
package org.mozilla.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSHashMap;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.util.Log;

/**
 * The script engine as a page uses it: JScript on a real HtmlPage, with its window, the host
 * classes it registers, and a small host class of the test's own for the generic bridge rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextTest {

	/** A host class the way the project writes them. */
	public static class Probe extends ScriptableObject {
		/**
		 * Starts empty; the label setter stores whatever the script assigns in upper case.
		 */
		public String label_ = "";
		public int count_;
		public boolean flag_;
		public List<Object> seen_ = new ArrayList<Object>();

		public Probe() {
		}

		@Override
		public String getClassName() {
			return "Probe";
		}

		/**
		 * Every argument goes through Context.toNumber, so the string '4' counts as 4: sum(1, 2.5,
		 * '4') is 7.5.
		 */
		public double jsFunction_sum(Object[] args) {
			double sum = 0;
			for (Object arg : args) {
				sum += Context.toNumber(arg);
			}
			return sum;
		}

		public String jsGet_label() {
			return label_;
		}

		public void jsSet_label(String label) {
			// The test assigns 'abc' and reads 'ABC' both from this field and from p.label in
			// script.
			label_ = label.toUpperCase();
		}

		/**
		 * Calls the script callback with element and index; the test's callback calls back into
		 * p.sum, so this is re-entered while still running.
		 */
		public void jsFunction_each(NativeArray items, Function callback) {
			for (int i = 0; i < items.getLength(); i++) {
				callback.call(new Object[] { items.get(i), i });
			}
		}

		public int jsGet_count() {
			return count_;
		}

		/**
		 * From script, '12' arrives as 12 and 7.9 as 7, as the test's c1 and c2 show.
		 */
		public void jsSet_count(int count) {
			count_ = count;
		}

		/**
		 * Has no getter; the test reads flag_ directly and expects 'true' to become true.
		 */
		public void jsSet_flag(boolean flag) {
			flag_ = flag;
		}

		/**
		 * Static, so script calls it on the constructor: Probe.twice(21) gives 42.
		 */
		public static int jsFunction_twice(Object[] args) {
			return 2 * Context.toInteger(args[0]);
		}

		/**
		 * Returns native values for the test to check on the script side. "long" gives 1L << 40 =
		 * 1099511627776, which the script reads back as a double. Any other word gives null, which
		 * the script sees as null.
		 */
		public Object jsFunction_give(String what) {
			if (what.equals("array")) {
				return new NativeArray(new Object[] { 1, "b", new Probe() });
			} else if (what.equals("date")) {
				return new NativeDate(86400000L);
			} else if (what.equals("json")) {
				return new NativeJson("{\"a\":[1,2]}", 0);
			} else if (what.equals("long")) {
				return 1L << 40;
			}
			return null;
		}

		/**
		 * Records each argument as it arrived in Java. The test shows, for example, that undefined
		 * arrives as "".
		 */
		public void jsFunction_take(Object[] args) {
			for (Object arg : args) {
				seen_.add(arg);
			}
		}
	}

	private HtmlPage page_;
	private JScript js_;

	@Before
	public void setUp() {
		// The context must be set before the HtmlPage is made.
		GaeaMain.setContext(Robolectric.buildActivity(Activity.class).setup().get());
		page_ = new HtmlPage();
		js_ = new JScript(page_);
		// Page and script refer to each other, as the tests' own second page also does.
		page_.js_ = js_;
		// Registering in glob_ makes new Probe() and Probe.twice available to this page's scripts.
		ScriptableObject.defineClass(js_.glob_, Probe.class);
	}

	@Test
	public void pageScriptCallsHostObjectsAndJavaCallsItBack() throws Exception {
		// The second argument is false throughout; parseScript returns true when the script ran
		// without error.
		assertTrue(js_.parseScript("var p = new Probe();\n"
				+ "var total = p.sum(1, 2.5, '4');\n"
				+ "p.label = 'abc';\n"
				+ "var label = p.label;\n"
				+ "var seen = [];\n"
				+ "p.each([3, 'x', true], function(e, i) { seen.push(i + ':' + typeof e + ':' + e + ':' + p.sum(i, 10)); });\n"
				+ "var map = new HashMap(); map.put('probe', p);\n"
				+ "var ticks = [];\n"
				+ "setTimeout(function() { ticks.push('function'); }, 10);\n"
				+ "setTimeout(\"ticks.push('source')\", 10);\n"
				+ "clearTimeout(setTimeout(function() { ticks.push('cleared'); }, 10));\n"
				+ "function greet(who, n) { return last = 'hi ' + who + n + ' ' + getParameter('from'); }", false));

		Context cx = js_.getContext();
		Probe p = (Probe) cx.callFunction("p");
		assertEquals("ABC", p.label_);
		assertEquals(7.5, cx.callFunction("total"));
		assertEquals("ABC", cx.callFunction("label"));
		// For the first element, e is 3 and i is 0, and p.sum(0, 10) is 10, giving
		// "0:number:3:10".
		assertEquals("0:number:3:10,1:string:x:11,2:boolean:true:12", cx.callFunction("seen.join(',')"));
		assertSame(p, ((JSHashMap) cx.callFunction("map")).hashmap.get("probe"));
		page_.pageParameters_.put("from", "home");
		assertEquals("hi bob2 home", cx.callFunction("greet('bob', 2)"));

		// script functions Java calls later on the page thread, by value and by name
		Function later = (Function) cx.callFunction("(function(s) { last = s + ':' + typeof s; })");
		// callJSFunction only queues the call, so last is unchanged until the main looper is
		// idled.
		assertTrue(js_.callJSFunction(later, new Object[] { "later" }));
		ShadowLooper.idleMainLooper();
		assertEquals("later:string", cx.callFunction("last"));
		js_.callJSFunction("greet", new Object[] { "ann", 3 });
		ShadowLooper.idleMainLooper();
		assertEquals("hi ann3 home", cx.callFunction("last"));

		// a handler runs with its control as this
		cx.evaluateString(js_.glob_, "last = this.label", "", 0, p);
		// The evaluation above passed p as this, so this.label read the getter and gave 'ABC'.
		assertEquals("ABC", cx.callFunction("last"));

		// the window's timers call back into the script
		for (int i = 0; i < 40 && !Integer.valueOf(2).equals(cx.callFunction("ticks.length")); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		// Sorted because the two timers may fire in either order.
		assertEquals("function,source", cx.callFunction("ticks.sort().join()"));
	}

	@Test
	public void scriptErrorsReachOnJsError() {
		// Switched off again in finally, so later tests run with logging off.
		Log.setLoggable(true);
		try {
			assertFalse(js_.parseScript("var before = 1;\n\nnosuch();", false));
			// onJsError logs the error with the line it is on; logs are off until switched on
			assertTrue(ShadowLog.getLogsForTag("SpiderMonkey").get(0).msg.startsWith("ReferenceError: identifier 'nosuch' undefined (:3)"));
			try {
				// A syntax error comes back to Java as a RuntimeException whose message names
				// SyntaxError.
				js_.getContext().evaluateString(js_.glob_, "function (", "", 0);
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("SyntaxError"));
			}
			// Reading a property of an undefined name gives null instead of throwing.
			assertNull(js_.getContext().callFunction("nosuch.x"));
			// a throwing callback Java calls is reported and the context keeps working
			ShadowLog.clear();
			// The callback's error is logged under the same tag, and the later callFunction shows
			// that the context still answers.
			Function bad = (Function) js_.getContext().callFunction("(function() { throw new Error('boom'); })");
			bad.call(new Object[0]);
			assertTrue(ShadowLog.getLogsForTag("SpiderMonkey").toString().contains("boom"));
			assertEquals(1, js_.getContext().callFunction("before"));
		} finally {
			Log.setLoggable(false);
		}
	}

	@Test
	public void valuesKeepTheirTypesAcrossTheBridge() {
		Context cx = js_.getContext();
		assertTrue(js_.parseScript("var p = new Probe();\n"
				+ "p.count = '12'; var c1 = p.count; p.count = 7.9; var c2 = p.count;\n"
				+ "p.flag = 'true';\n"
				+ "var twice = Probe.twice(21);\n"
				+ "var arr = p.give('array'); var date = p.give('date'); var json = p.give('json'); var big = p.give('long');\n"
				+ "var nothing = p.give('none');\n"
				+ "p.take(1, 1.5, 'é\\u4e2d\\ud83d\\ude00', false, null, undefined, p, [p, 2], {k: 1});", false));
		Probe p = (Probe) cx.callFunction("p");
		// The setter took '12' as the int 12, and 7.9 truncated to 7.
		assertEquals(12, cx.callFunction("c1"));
		assertEquals(7, cx.callFunction("c2"));
		assertTrue(p.flag_);
		assertEquals(42, cx.callFunction("twice"));
		assertEquals("true 3 1 b true function", cx.callFunction("Array.isArray(arr) + ' ' + arr.length + ' ' + arr[0] + ' ' + arr[1] + ' ' + (arr[2] instanceof Probe) + ' ' + typeof arr[2].sum"));
		assertEquals(86400000, cx.callFunction("date.getTime()"));
		assertEquals(2, cx.callFunction("json.a[1]"));
		// 2 to the power 40 comes back as a double, not an int.
		assertEquals(1099511627776.0, cx.callFunction("big"));
		assertEquals(true, cx.callFunction("nothing === null"));

		List<Object> seen = p.seen_;
		assertEquals(1, seen.get(0));
		assertEquals(1.5, seen.get(1));
		assertEquals("é\u4e2d\ud83d\ude00", seen.get(2));
		assertEquals(false, seen.get(3));
		assertNull(seen.get(4));
		// undefined arrives as an empty string, unlike null just before it.
		assertEquals("", seen.get(5));
		assertSame(p, seen.get(6));
		NativeArray arr = (NativeArray) seen.get(7);
		assertSame(p, arr.get(0));
		assertEquals(2, arr.get(1));
		// The object literal arrives as an object whose JSON is {"k":1} but whose string form is
		// [object Object].
		assertEquals("{\"k\":1}", Context.jsonToString(seen.get(8)));
		assertEquals("[object Object]", Context.toString(seen.get(8)));
	}

	@Test
	public void jsonWithQuotesInItsValuesReachesTheScriptWhole() {
		assertTrue(js_.parseScript("function keep(a, b, c) { last = [a.n, a.q, b.n, b.q, c.n, c.q].join('|'); }", false));
		// An apostrophe and escaped quotes; each of the three NativeJson constructors must hand
		// the script both values intact.
		String json = "{\"n\":\"O'Neil\",\"q\":\"say \\\"hi\\\"\"}";
		js_.getContext().callFunction("keep", new Object[] { new NativeJson(json), new NativeJson(json, 0), new NativeJson(json, true) });
		assertEquals("O'Neil|say \"hi\"|O'Neil|say \"hi\"|O'Neil|say \"hi\"", js_.getContext().callFunction("last"));
	}

	@Test
	public void eachPageHasItsOwnContextAndCanReachAnothersWindow() {
		HtmlPage other = new HtmlPage();
		JScript otherJs = new JScript(other);
		other.js_ = otherJs;
		other.pageParameters_.put("from", "other");
		page_.pageParameters_.put("from", "mine");
		assertTrue(otherJs.parseScript("var x = 'other';", false));
		assertTrue(js_.parseScript("var x = 'mine';\n"
				+ "function ask(w) { last = x + ' ' + w.getParameter('from') + ' ' + getParameter('from'); }", false));

		// Passes the other page's global object: w.getParameter reads that page's parameters while
		// a bare getParameter reads this page's.
		js_.getContext().callFunction("ask", new Object[] { otherJs.glob_ });
		assertEquals("mine other mine", js_.getContext().callFunction("last"));
		assertEquals("other", otherJs.getContext().callFunction("x"));

		// After destroy and a looper turn, the other context's handle no longer resolves, while
		// this page's context and its x are untouched.
		otherJs.onDestroyed();
		ShadowLooper.idleMainLooper();
		assertNull(Context.getContextByHandle(otherJs.getContext().contextId_));
		assertEquals("mine", js_.getContext().callFunction("x"));
	}
}
