/*
 * Integer positions 0 through 11 for the fields of a preview cache value, so code can address each
 * field by a named constant; PARENTURL holds the last slot.
 */
package com.welmerex.gaea.client.html.view.preview;

//index从0开始
public class PreviewCacheValueIndex {
	public final static int UID = 0;
	public final static int URL = 1;
	public final static int PAGENUM = 2;
	public final static int TOTALPAGE = 3;
	public final static int PREVIEWTYPE = 4;
	public final static int SWITCHTYPE = 5;
	public final static int PATH = 6;
	public final static int PREVIEWFILENAME = 7;
	public final static int UPDATETIME = 8;
	public final static int FILEMD5 = 9;
	public final static int DATATYPE = 10;
	
	public final static int PARENTURL = 11;
}
