/*
 * Compares only the group-letter strings. Equal letters tie, "#" sorts after every other letter,
 * and the rest follow String.compareTo, so "A" < "B" < "Z" < "#".
 */
package com.welmerex.gaea.client.html.view.indexbar;

import java.util.Comparator;

/**
 * Orders rows by their group letter, with the "#" group (names that start with no letter) last.
 * Rows of one group keep their order, as Collections.sort is stable.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		}
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
