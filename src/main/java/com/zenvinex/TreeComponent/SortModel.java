package com.zenvinex.TreeComponent;

/**
 * One tree entry: a group (iscollapse) or an item under the entry whose id is its pid. Name,
 * phone, sort letter and icon are those of the index bar's row; jsonString is the entry as the
 * page gave it, handed back when it is tapped.
 */
public class SortModel extends com.welmerex.gaea.client.html.view.indexbar.SortModel {
	private String id = "";
	private String pid = "";
	private boolean iscollapse = false;
	private String jsonString;
	private String fhshort = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean getIscollapse() {
		return iscollapse;
	}

	public void setIscollapse(boolean iscollapse) {
		this.iscollapse = iscollapse;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	/** The short name the search also matches. */
	public String getFhshort() {
		return fhshort;
	}

	public void setFhshort(String fhshort) {
		this.fhshort = fhshort;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
