/*
 * Keeps the array's elements in a plain Java list. The accessors read that list by position, and
 * toStringArray converts each element through Context.toString.
 */
package org.mozilla.javascript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A script array on the Java side. One made in Java becomes a new script array the first time it
 * is passed to a script; one passed from a script holds its elements as they were then.
 */
public class NativeArray extends ScriptableObject {

	/**
	 * Each constructor gives this field a new ArrayList of its own, so the caller's array or list
	 * is copied rather than shared.
	 */
	public List<Object> arrayList_;

	public NativeArray() {
		arrayList_ = new ArrayList<Object>();
	}

	public NativeArray(Object[] items) {
		arrayList_ = new ArrayList<Object>(Arrays.asList(items));
	}

	public NativeArray(List<?> items) {
		arrayList_ = new ArrayList<Object>(items);
	}

	public int getLength() {
		return arrayList_.size();
	}

	public Object get(int index) {
		return arrayList_.get(index);
	}

	public String[] toStringArray() {
		String[] strings = new String[arrayList_.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = Context.toString(arrayList_.get(i));
		}
		return strings;
	}
}
