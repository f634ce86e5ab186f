/*
 * Checks LinkeHashMap as a multimap. Keys match whatever their case, repeated keys keep every
 * value in insertion order, and an empty key is not stored, which is why size is 3.
 */
package com.welmerex.gaea.client.os;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * Form fields and response headers go through LinkeHashMap: a key may stand several times
 * (checkboxes of one name, Set-Cookie lines) and each value keeps its place.
 */
public class LinkeHashMapTest {

	@Test
	public void repeatedKeysKeepTheirOrderAndAllValues() {
		LinkeHashMap map = new LinkeHashMap();
		map.put("Set-Cookie", "a=1");
		map.put("Content-Type", "text/html");
		// Double quotes in a value are expected back as single quotes, b="2" becoming b='2'.
		map.put("set-cookie", "b=\"2\"");
		map.put("", "dropped");

		assertEquals(3, map.size());
		assertEquals("Content-Type", map.keyAt(1));
		assertEquals("a=1", map.get("SET-COOKIE"));
		assertEquals(2, map.keyNumber("Set-Cookie"));
		assertEquals(Arrays.<Object> asList("a=1", "b='2'"), map.getValuesByKey("Set-Cookie"));
		assertEquals("", map.getValueByKey("set-Cookie"));
	}
}
