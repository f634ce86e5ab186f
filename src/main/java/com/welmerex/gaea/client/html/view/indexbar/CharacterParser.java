/*
 * One lazily created instance holds a single ICU transliterator, and getSelling walks the text in
 * runs. Each run of Han characters goes through the transliterator and loses its spaces, and every
 * other character is copied unchanged, so the output keeps the input's order.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin for sorting and searching: Han characters become toneless pinyin
 * syllables written without spaces ("张三" gives "zhangsan"); other characters are kept as they
 * are.
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final Transliterator hanToLatin;

	private CharacterParser() {
		// Latin-ASCII strips the tone marks that Han-Latin writes, so "zhāng" comes out as
		// "zhang".
		hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private static boolean isHan(char c) {
		// The check works on single chars, so a Han character outside the BMP, written as a
		// surrogate pair, is not seen as Han and is copied through as two chars.
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	/**
	 * The pinyin spelling of a text, in lower case for the Han characters; null gives "".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int end = i;
			while (end < chs.length() && isHan(chs.charAt(end))) {
				end++;
			}
			if (end > i) {
				// a run of Han characters is spelled as a whole, so words read right ("重庆" is
				// "chongqing"); the transliterator separates the syllables with spaces
				buffer.append(hanToLatin.transliterate(chs.substring(i, end)).replaceAll("\\s+", ""));
				i = end;
			} else {
				// Digits, Latin letters and punctuation are appended as they are and keep their
				// case.
				buffer.append(chs.charAt(i));
				i++;
			}
		}
		return buffer.toString();
	}
}
