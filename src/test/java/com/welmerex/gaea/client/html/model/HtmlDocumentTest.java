package com.welmerex.gaea.client.html.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

/**
 * A page's markup turned by HtmlDocument into the element tree that HtmlPage builds its styles,
 * scripts and views from.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlDocumentTest {

	private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE html>\n"
			+ "<html>\n"
			+ "<head>\n"
			+ "\t<title>Demo &amp; more</title>\n"
			+ "\t<link rel=\"stylesheet\" type=\"text/css\" href=\"res:css/a.css\"/>\n"
			+ "\t<style>.big { color: #ff0000; }</style>\n"
			+ "\t<script><![CDATA[ var shown = 1 < 2 ? 'yes' : 'no'; function init() {} ]]></script>\n"
			+ "</head>\n"
			+ "<body onload=\"init()\">\n"
			+ "\t<div id=\"box\" class=\"big\" data-role=\"list\" data-target=\"panel\">\n"
			+ "\t\t<!-- a comment -->\n"
			+ "\t\t<div><font color=\"#00ff00\">Hello &lt;world&gt;</font></div>\n"
			+ "\t\t<input type=\"text\" name=\"user\" value=\"a &amp; b\"/>\n"
			+ "\t\t<a href=\"res:next.uixml\">next</a>\n"
			+ "\t\tsome text\n"
			+ "\t</div>\n"
			+ "</body>\n"
			+ "</html>\n";

	@Test
	public void pageBecomesTheTreeHtmlPageReads() {
		Context context = RuntimeEnvironment.getApplication();
		HtmlPage page = new HtmlPage("demo", "", "");
		HtmlDocument doc = new HtmlDocument(page);
		assertTrue(doc.loadXHtml(PAGE));

		Element html = doc.getRootElement();
		assertEquals(HtmlConst.TAG_HTML, html.getTagId());
		Element head = html.getElement(0);
		Element body = html.getElement(1);
		assertEquals(2, html.getElementCount());
		assertEquals(HtmlConst.TAG_HEAD, head.getTagId());
		assertSame(html, head.getParentElement());
		assertSame(doc, body.getDocument());
		assertEquals(HtmlConst.TAG_TITLE, head.getElement(0).getTagId());
		assertEquals("Demo & more", head.getElement(0).getElement(0).getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
		assertEquals("res:css/a.css", head.getElement(1).getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, ""));
		Element style = head.getElement(2);
		assertEquals(HtmlConst.TAG_STYLE, style.getTagId());
		Element script = head.getElement(3);
		assertEquals(HtmlConst.TAG_SCRIPT, script.getTagId());
		assertEquals("var shown = 1 < 2 ? 'yes' : 'no'; function init() {}",
				script.getElement(0).getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, ""));

		assertEquals(HtmlConst.TAG_BODY, body.getTagId());
		assertEquals("init()", body.getAttributes().getAttribute_Str(HtmlConst.ATTR_ONLOAD, ""));
		Element box = body.getElement(0);
		assertEquals(HtmlConst.TAG_DIV, box.getTagId());
		assertEquals("box", box.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, ""));
		assertEquals("panel", box.getAttributes().getData("target"));
		assertEquals("list", box.getAttributes().getAttribute_Str(HtmlConst.ATTR_DATAROLE, ""));
		assertEquals(4, box.getElementCount());
		Element font = box.getElement(0).getElement(0);
		assertEquals(HtmlConst.TAG_FONT, font.getTagId());
		assertSame(box.getElement(0), font.getParentElement());
		assertEquals("Hello <world>", font.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
		Element input = box.getElement(1);
		assertEquals(HtmlConst.TAG_INPUT, input.getTagId());
		assertEquals("a & b", input.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
		assertEquals("user", input.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, ""));
		Element a = box.getElement(2);
		assertEquals(HtmlConst.TAG_A, a.getTagId());
		assertEquals("next", a.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
		assertEquals(HtmlConst.TAG_TEXT, box.getElement(3).getTagId());
		assertEquals("some text", box.getElement(3).getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "").trim());
		assertEquals("<a href=\"res:next.uixml\">next</a>", a.toXml());

		// The steps of HtmlPage.loadXhtml that read the head and the body tag (the views need the
		// booted engine).
		FileUtils.writeFile(Utils.getAppIdFilePath("demo", "css/a.css"), ".small { color: #0000ff; }");
		page.document_ = doc;
		page.appendCss(context);
		page.appendJs(context);
		assertEquals("#ff0000", page.css_.getPropertyFromClass(".big").get("color"));
		assertEquals("#0000ff", page.css_.getPropertyFromClass(".small").get("color"));
		assertTrue(page.js_.parseScript("if (shown !== 'yes') throw new Error('page script not run');", false));
		assertFalse(page.js_.parseScript("if (notDefined !== 'yes') throw new Error('x');", false));
		assertEquals("init()", page.onload_);
	}

	@Test
	public void malformedPageIsRefused() {
		HtmlDocument doc = new HtmlDocument(null);
		assertFalse(doc.loadXHtml("<html><body><div></body></html>"));
		assertFalse(doc.loadXHtml("<html><body>"));
		assertFalse(doc.loadXHtml("<html><head><script>var a;</head></html>"));
		assertFalse(doc.loadXHtml("just text"));
		assertNull(doc.getRootElement());
	}
}
