/*
 * Plain data holder for one table row: its identity, index and styling strings, plus an ordered
 * list of TableCell objects that starts empty.
 */
package com.welmerex.gaea.client.html.view.table;

import java.util.ArrayList;

public class TableRow {

	public String id_ = "";
	public int rowIndex = 0;

	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public String display_ = "";
	public String class_ = "";

	public ArrayList<TableCell> tableCells = new ArrayList<TableCell>(0);

	public TableRow() {
		super();
	}

}
