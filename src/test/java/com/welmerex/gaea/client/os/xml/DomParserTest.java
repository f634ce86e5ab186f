/*
 * Checks DomParser.parseXmlText on bad and good input. Every malformed, empty or null text yields
 * null; a good one yields a DomElement tree with decoded entities, CDATA text, empty defaults and
 * parent links.
 */
package com.welmerex.gaea.client.os.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings, config.xml and server answers all go through DomParser; its callers take a null root
 * for "not XML".
 */
@RunWith(RobolectricTestRunner.class)
public class DomParserTest {

	@Test
	public void malformedXmlGivesNoRoot() {
		assertNull(DomParser.parseXmlText("<setting><ip>127.0.0.1</ip><port>"));
		assertNull(DomParser.parseXmlText("<setting><ip>127.0.0.1</port></setting>"));
		// Two top-level elements do not make one document, so this also gives no root.
		assertNull(DomParser.parseXmlText("<a>1</a><b>2</b>"));
		assertNull(DomParser.parseXmlText("no xml at all"));
		assertNull(DomParser.parseXmlText(""));
		assertNull(DomParser.parseXmlText(null));
	}

	@Test
	public void textAttributesAndMixedContent() {
		// Whitespace before the declaration, a comment, CDATA, an empty element and loose text are
		// all accepted. The loose text becomes part of the root's own text.
		DomElement root = DomParser.parseXmlText("\n <?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!-- answer -->\n<list count=\"2\" b=\"x &amp; y\">\n"
				+ "\t<item><![CDATA[<b>one</b>]]></item>\n"
				+ "\t<item/>\n"
				+ "\tbetween\n"
				+ "</list>");
		assertEquals("list", root.getName());
		assertEquals("x & y", root.getAttribute("b"));
		// A missing attribute reads as an empty string, not null.
		assertEquals("", root.getAttribute("missing"));
		assertEquals(2, root.selectChildNodes("item").size());
		assertEquals("<b>one</b>", root.selectChildNode("item").getText());
		assertEquals("", root.selectChildNodes("item").get(1).getText());
		assertEquals("between", root.getText().trim());
		assertEquals(root, root.selectChildNode("item").pParent_);
	}
}
