package com.welmerex.gaea.client.html.js;

/**
 * One field of a form sent straight to a server: type_ 1 is a file (value_ its path), any other
 * a text value. For a multipart body, boundaryInfo_ collects the part's header. Every part uses
 * the one boundary the multipart Content-type names.
 */
public class DirectFormSubmitInfo {

	public int type_ = 0;

	public String name_ = "";

	public String value_ = "";

	public String boundary_ = "-----------------------7d91e4315304ba";

	public StringBuffer boundaryInfo_ = new StringBuffer();
}
