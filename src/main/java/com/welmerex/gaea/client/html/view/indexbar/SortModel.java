/*
 * A plain row holder. The four display strings sit behind getters and setters and start as "". The
 * link and icon fields are public for direct access, and target defaults to "_blank".
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.graphics.drawable.Drawable;

/**
 * One row of the index bar: its group letter (the side-bar key), the group text shown in the
 * section header, the title and second line, and the icon and link the row opens.
 */
public class SortModel {
	private String name = "";
	private String phone = "";
	/**
	 * PinyinComparator orders rows by this value and calls equals on it, so it must not be null.
	 */
	private String sortLetters = "";
	private String showLetters = "";

	public String icon = "";
	public String href = "";
	public String target = "_blank";
	public String urltype = "";
	public String filename = "";
	// the decoded icon, once loaded; isNetImageError marks a failed download
	public Drawable localDrawable;
	public boolean isNetImageError;
	// set once the icon download has been asked for
	public boolean imageRequest;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getShowLetters() {
		return showLetters;
	}

	public void setShowLetters(String showLetters) {
		this.showLetters = showLetters;
	}
}
