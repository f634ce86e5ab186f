package com.welmerex.gaea.client.html.js;

/**
 * Start and end of a navigation handed to a map app: latitudes and longitudes as text, the end's
 * name, and the coordinate type (for example "gcj02" or "bd09ll").
 */
public class NaviInfo {

	public String start_lat = "";

	public String start_lon = "";

	public String end_lat = "";

	public String end_lon = "";

	public String end_name = "";

	public String coordType = "";
}
