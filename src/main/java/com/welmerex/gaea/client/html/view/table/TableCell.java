/*
 * Plain data holder for one table cell: its identity, span, position, inner HTML and styling
 * strings. Spans default to 1, indexes to 0, strings to empty.
 */
package com.welmerex.gaea.client.html.view.table;

public class TableCell {

	public String id_ = "";
	public int colspan_ = 1;
	public int rowspan_ = 1;
	public int rowIndex = 0;
	public int cellIndex = 0;
	public String innerHTML_ = "";

	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public String width_ = "";
	public String height_ = "";
	public String class_ = "";

	public TableCell() {
		super();
	}

}
